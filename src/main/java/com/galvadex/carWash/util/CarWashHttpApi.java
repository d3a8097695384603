/*
 * Holds shared request constants and the API base URL; fullCalendarUrl builds a full address by
 * putting that base in front of a relative path such as URL_TEST.
 */
package com.galvadex.carWash.util;

public class CarWashHttpApi {
    static final String TAG = "UMCHttpApi";

    public static final int COMEFROM = 1;

    static final String CONTENTTYPE_VALUE = "application/xml; charset=utf-8"; //Content-Type请求头的值

    static final String ACCEPT_VALUE = "text/javascript"; //Accept请求头的值

    public static final String URL_UMCAPP_UPDATE = "http://mpost.mail.10086.cn/WebService/jpdyMobile/appIsUpdate.do"; //应用程序升级

    public static final String URL_TEST = "/test";

    private static String mApiBaseUrl = "https://api.carwash.example";

    /**
     * Plain concatenation with no slash handling, so a path must start with "/" because the base
     * has no trailing slash.
     */
    public static String fullCalendarUrl(String url) {
        return mApiBaseUrl + url;
    }
}
