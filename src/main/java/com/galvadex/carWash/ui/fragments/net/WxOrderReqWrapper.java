/*
 * Requests a payment order from the same /pay/getorder endpoint as OrderReqWrapper, but always
 * with platform PAY_WEIXIN. The success reply is parsed into a WxOrderResponse rather than kept as
 * a String. Callers pass only the user id and meal id to setReq, and read back appid, partnerid,
 * prepayid, noncestr, timestamp and sign through the response getters, plus a fixed package
 * string.
 */
package com.galvadex.carWash.ui.fragments.net;

import android.content.Context;

import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.net.BaseResponse;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.net.volley.CalReqWrapper;
import com.galvadex.carWash.util.CarWashHttpApi;

import java.lang.reflect.Type;
import java.util.Map;

public class WxOrderReqWrapper extends CalReqWrapper {
    /**
     * Has the same value, 2, as OrderReqWrapper.PAY_WEIXIN, but the two constants are separate, so
     * changing one leaves the other as it is.
     */
    public static final int PAY_WEIXIN = 2;

    WxOrderRequest request;

    public WxOrderReqWrapper(Context context, CalListener listener, CalListenerError listenerError) {
        super(context, listener, listenerError);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/pay/getorder");
    }

    @Override
    protected Object getRequestObject() {
        return request;
    }

    @Override
    protected int getRequestType() {
        return com.android.volley.Request.Method.GET;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        codeRespTypeMaps.put(RespCode.SUCCESS, WxOrderResponse.class);
    }

    @Override
    protected String getFlag() {
        return "GetWxOrderReqWrapper";
    }

    /**
     * Each call replaces the pending request. platform is always PAY_WEIXIN, so this wrapper
     * cannot ask for any other payment way.
     */
    public void setReq(String uid, int meal_id) {
        request = new WxOrderRequest();
        request.uid = uid;
        request.productid = meal_id;
        request.platform = PAY_WEIXIN;
    }

    public class WxOrderResponse extends BaseResponse {
        String mPackage;
        String timestamp;
        String sign;
        String partnerid;
        String appid;
        String prepayid;
        String noncestr;

        /**
         * Returns the literal "Sign=WXPay" on every call and never reads the mPackage field. A
         * value parsed into mPackage therefore only shows up in toString.
         */
        public String getmPackage() {
            return "Sign=WXPay";
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getAppid() {
            return appid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        /**
         * Unlike getmPackage, this prints the mPackage field itself, so an absent value appears as
         * mPackage='null' while the getter still returns "Sign=WXPay".
         */
        @Override
        public String toString() {
            return "WxOrderResponse{" +
                    "mPackage='" + mPackage + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", sign='" + sign + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", appid='" + appid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    '}';
        }
    }

    private class WxOrderRequest implements DontProguard{
        private String uid;
        private int productid;
        private int platform;
    }
}
