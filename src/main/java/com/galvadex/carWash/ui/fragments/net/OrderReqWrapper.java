/*
 * Requests a payment order with a GET to /pay/getorder. setReq records the user id, the meal id as
 * productid and a payment-way code as platform. A success reply is mapped to String rather than to
 * a response class. setReq must be called first, since getRequestObject returns only what it
 * stored.
 */
package com.galvadex.carWash.ui.fragments.net;

import android.content.Context;

import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.net.volley.CalReqWrapper;
import com.galvadex.carWash.util.CarWashHttpApi;

import java.lang.reflect.Type;
import java.util.Map;

public class OrderReqWrapper extends CalReqWrapper {
    /**
     * Values for setReq's pay_way argument, sent as platform. PAY_WEIXIN has the same value, 2,
     * that WxOrderReqWrapper always sends to this endpoint.
     */
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WEIXIN = 2;

    OrderRequest request;

    public OrderReqWrapper(Context context, CalListener listener, CalListenerError listenerError) {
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
        // Mapping success to String.class means no model class is defined for this reply, unlike
        // WxOrderReqWrapper, which parses the same endpoint into WxOrderResponse.
        codeRespTypeMaps.put(RespCode.SUCCESS, String.class);
    }

    @Override
    protected String getFlag() {
        return "GetOrderReqWrapper";
    }

    /**
     * pay_way is not checked against PAY_ALIPAY or PAY_WEIXIN, so any int is stored as platform.
     */
    public void setReq(String uid, int meal_id, int pay_way){
        request = new OrderRequest();
        request.uid = uid;
        request.productid = meal_id;
        request.platform = pay_way;
    }

    private class OrderRequest implements DontProguard{
         private String uid;
         private int productid;
         private int platform;
    }
}
