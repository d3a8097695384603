/*
 * Fetches a user's profile with a GET to the user-info endpoint. setReq stores the uid and
 * session, and the base class sends them through the overridden hooks. A SUCCESS reply is parsed
 * into a single UserInfoResponse holding id, nick, mobile, head, state and addtime.
 */
package com.galvadex.carWash.userInfo.net;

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

public class UserInfoReqWrapper extends CalReqWrapper {
    UserInfoRequest request;

    public UserInfoReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/userinfo");
    }

    @Override
    protected Object getRequestObject() {
        return this.request;
    }

    @Override
    protected int getRequestType() {
        // Uses GET as CarInfoReqWrapper does; the edit, login and logout wrappers keep the base
        // class's method.
        return com.android.volley.Request.Method.GET;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // Unlike the car-info wrapper, which expects a list, this maps SUCCESS to one object.
        codeRespTypeMaps.put(RespCode.SUCCESS, UserInfoResponse.class);
    }

    @Override
    protected String getFlag() {
        return "UserInfoReqWrapper";
    }

    /**
     * Builds a new payload each time; until the first call getRequestObject returns null.
     */
    public void setReq(String id, String session) {
        this.request = new UserInfoRequest();
        this.request.uid = id;
        this.request.usersession = session;
    }

    /**
     * Each field is filled only when the reply has a key of the same name; a missing key leaves
     * strings null and state at 0.
     */
    public class UserInfoResponse extends BaseResponse {
        String id;
        String nick;
        String mobile;
        String head;
        int state;
        String addtime;

        public String getId() {return id;}
        public String getNick() { return nick;}
        public String getHead() {return head;}
        public int getState() {return state;}
        public String getMobile() {return mobile;}
        public String getAddtime() {return addtime;}
    }

    private class UserInfoRequest implements DontProguard {
        private String uid;
        private String usersession;
    }


}
