/*
 * Holds the WeChat app id and a static current pay request, which WXPayEntryActivity clears.
 */
package com.galvadex.carWash.wxapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class Constants {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static PayReq mCurPayReq;
}
