/*
 * String identifiers for distribution channels, gathered in one place so callers compare against a
 * shared set of values.
 */
package com.galvadex.carWash.data;

/**
 * 渠道号
 */
public class Channel {

	/**
	 * 默认渠道
     */
	public static final String OFFICIAL = "official";

	/**
	 * 首次发行
     */
	public static final String FIRST_PUBLISH = "";

	/**
	 * 360渠道
     */
	public static final String _360 = "360";

	/**
	 * 华为商店
     */
	public static final String HUAWEI = "huawei";

	public static final String NULL = "";
}
