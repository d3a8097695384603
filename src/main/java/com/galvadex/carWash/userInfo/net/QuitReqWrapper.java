/*
 * Logs a user out by sending uid and session to the logout endpoint. setReq must run first so that
 * getRequestObject has a payload. No response type is registered for any code, and the base
 * class's request method is used.
 */
package com.galvadex.carWash.userInfo.net;

import android.content.Context;

import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.net.volley.CalReqWrapper;
import com.galvadex.carWash.util.CarWashHttpApi;

import java.lang.reflect.Type;
import java.util.Map;

public class QuitReqWrapper extends CalReqWrapper{
    QuitRequest request;

    public QuitReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/logout");
    }

    @Override
    protected Object getRequestObject() {
        return request;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {

    }

    @Override
    protected String getFlag() {
        return "QuitReqWrapper";
    }

    /**
     * Takes the same uid and session pair that LoginResponse and RegisterResponse expose.
     */
    public void setReq(String id, String session) {
        this.request = new QuitRequest();
        this.request.uid = id;
        this.request.usersession = session;
    }

    private class QuitRequest implements DontProguard {
        private String uid;
        private String usersession;
    }
}
