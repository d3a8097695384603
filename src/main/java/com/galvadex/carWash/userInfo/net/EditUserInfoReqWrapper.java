/*
 * Sends a changed nickname for a logged-in user to the user-update endpoint. setReq fills the
 * payload with uid, session and nick. The base class then reads that payload through
 * getRequestObject. No response type is mapped for any code.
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

public class EditUserInfoReqWrapper extends CalReqWrapper {
    EditUserInfoRequest request;

    public EditUserInfoReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/updateuserinfo");
    }

    @Override
    protected Object getRequestObject() {
        return this.request;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {

    }

    @Override
    protected String getFlag() {
        return "EditUserInfoReqWrapper";
    }

    public void setReq(String id, String session, String nick) {
        // Because a fresh payload is made per call, any field not set here holds its Java default:
        // null for strings, 0 for ints.
        this.request = new EditUserInfoRequest();
        this.request.uid = id;
        this.request.usersession = session;
        this.request.nick = nick;

    }

    private class EditUserInfoRequest implements DontProguard {
        private String uid;
        private String usersession;
        private String nick;
        private int sex;
        private String birthday;
    }
}
