/*
 * Asks the SMS endpoint to issue a verification code for a phone number. setReq puts the mobile
 * number in the payload and the base class sends it. A SUCCESS reply is parsed into
 * GetCodeResponse, whose vcode and truetime come back through its getters.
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

public class GetCodeWrapper extends CalReqWrapper{
    GetCodeRequest mRequest;

    public GetCodeWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/sms/getcode");
    }

    @Override
    protected Object getRequestObject() {
        return mRequest;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // A plain class literal is enough here because the reply is one object, not a generic
        // list.
        codeRespTypeMaps.put(RespCode.SUCCESS, GetCodeResponse.class);
    }

    /**
     * This must run before the request is issued; until then getRequestObject returns null.
     */
    public void setReq(String phoneNumber) {
        this.mRequest = new GetCodeRequest();
        this.mRequest.mobile = phoneNumber;
    }

    @Override
    protected String getFlag() {
        return "GetCodeWrapper";
    }

    public class GetCodeResponse extends BaseResponse {
        String vcode;
        String truetime;

        public String getvCode() {return vcode;}
        public String getTruetime() {return truetime;}
    }

    private class GetCodeRequest implements DontProguard {
        private String mobile;
    }
}
