/*
 * Creates an account by sending a nickname, phone number, car number, brand, model and password to
 * the registration endpoint. setReq builds the payload and the base class sends it through the
 * overridden hooks. A SUCCESS reply is parsed into RegisterResponse. That reply has the same four
 * fields as LoginResponse, so callers read uid and session from it the same way.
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

public class RegisterReqWrapper extends CalReqWrapper {
    RegisterRequest request;

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/regist");
    }

    @Override
    protected Object getRequestObject() {
        return request;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // Only SUCCESS is mapped to a parse type.
        codeRespTypeMaps.put(RespCode.SUCCESS, RegisterResponse.class);
    }

    @Override
    protected String getFlag() {
        return "RegisterReqWrapper";
    }

    public RegisterReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    /**
     * Arguments map to fields by position: name to nick, phoneNumber to mobile, carNum to car_no,
     * carBrand to car_brand, carModel to car_model and password to passwd. Because all six are
     * Strings, swapping two at a call site still compiles but sends the wrong values.
     */
    public void setReq(String name, String phoneNumber, String carNum, String carBrand, String carModel, String password) {
        this.request = new RegisterRequest();
        this.request.nick = name;
        this.request.mobile = phoneNumber;
        this.request.car_no = carNum;
        this.request.car_brand = carBrand;
        this.request.car_model = carModel;
        this.request.passwd = password;
    }

    public class RegisterResponse extends BaseResponse{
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

    /**
     * Names such as car_no follow the keys in the request payload rather than Java style, so
     * renaming them changes what is sent.
     */
    private class RegisterRequest implements DontProguard {
        private String nick;
        private String mobile;
        private String car_no;
        private String car_brand;
        private String car_model;
        private String passwd;
    }
}
