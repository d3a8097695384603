package com.galvadex.carWash.library.types;

import com.galvadex.carWash.library.base.DontProguard;

/**
 * jsonBean需要继承该接口，这样实现了对这些类混淆策略的屏蔽。保证对应的json数据能解析正确
 */
public interface DroidType extends DontProguard{

}
