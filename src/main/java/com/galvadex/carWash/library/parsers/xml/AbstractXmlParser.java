package com.galvadex.carWash.library.parsers.xml;

import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.library.types.DroidType;

import org.xmlpull.v1.XmlPullParser;

/**
 * XmlParser 的基类：parse 接收一个停在元素上的 XmlPullParser，交给 parseInner 解析
 */
public abstract class AbstractXmlParser<T extends DroidType> implements XmlParser<T>, DontProguard {

    @Override
    public DroidType parse(Object input) throws Exception {
        return parseInner((XmlPullParser) input);
    }

    /**
     * 解析当前元素，parser 停在其 START_TAG 上，返回时应停在对应的 END_TAG 上
     */
    public abstract T parseInner(XmlPullParser parser) throws Exception;
}
