/*
 * Fetches a user's wash code with a GET to /wash/washqrcode. setReq stores the user id and session
 * in a CodeRequest, which getRequestObject returns, and a success code is parsed into a single
 * CodeResponse. That response carries the user and meal ids, the qrcode and washcode strings, and
 * the two long values truetime and create_time. Until setReq runs, the request object is null.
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

public class CodeReqWrapper extends CalReqWrapper {

    CodeRequest request;

    public CodeReqWrapper(Context context, CalListener listener, CalListenerError listenerError) {
        super(context, listener, listenerError);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/wash/washqrcode");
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
        // A plain class literal is enough here because the success payload is one object, unlike
        // the list replies that need a TypeToken.
        codeRespTypeMaps.put(RespCode.SUCCESS, CodeResponse.class);
    }

    @Override
    protected String getFlag() {
        return "CodeReqWrapper";
    }

    /**
     * userId is stored as uid and userSession as usersession. Each call replaces any earlier
     * request object.
     */
    public void setReq(String userId, String userSession){
        request = new CodeRequest();
        request.uid = userId;
        request.usersession = userSession;
    }

    public class CodeResponse extends BaseResponse{

        String user_id;
        String meal_id;
        String qrcode;
        String washcode;
        long truetime;
        long create_time;

        public String getUser_id() {
            return user_id;
        }

        public String getMeal_id() {
            return meal_id;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getWashcode() {
            return washcode;
        }

        public long getTruetime() {
            return truetime;
        }

        public long getCreate_time() {
            return create_time;
        }
    }

    private class CodeRequest implements DontProguard{

        private String uid;

        private String usersession;

    }
}
