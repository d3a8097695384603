/*
 * Logs a user in by sending a mobile number and password to the login endpoint. setReq builds the
 * payload, the base class sends it through the overridden hooks, and a SUCCESS reply is parsed
 * into LoginResponse. That response carries a uid and usersession. The car-info, user-info, edit
 * and logout wrappers take that pair as setReq arguments.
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

public class LoginReqWrapper extends CalReqWrapper {
    LoginRequest request;

    public LoginReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/login");
    }

    @Override
    protected Object getRequestObject() {
        return this.request;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // Only the SUCCESS code gets a parse type here.
        codeRespTypeMaps.put(RespCode.SUCCESS, LoginResponse.class);
    }

    @Override
    protected String getFlag() {
        return "LoginReqWrapper";
    }

    /**
     * Each call replaces the previous payload, and the password is stored exactly as passed in.
     */
    public void setReq(String phoneNumber, String password) {
        this.request = new LoginRequest();
        this.request.mobile = phoneNumber;
        this.request.passwd = password;
    }

    /**
     * Gson fills these fields by matching their names to the reply's keys, so renaming uid,
     * usersession, sessionexpire or skey would leave them null.
     */
    public class LoginResponse extends BaseResponse{
        String uid;
        String usersession;
        String sessionexpire;
        String skey;

        public String getUid() {
            return uid;
        }
        public String getUserSession() {
            return usersession;
        }
        public String getSessionExpire() {
            return sessionexpire;
        }
        public String getSKey() {
            return skey;
        }
    }

    private class LoginRequest implements DontProguard {
        private String mobile;
        private String passwd;
    }
}
