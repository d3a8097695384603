/*
 * Sends a user's edited car number, brand and model to the car-update endpoint. The caller fills
 * the payload through setReq, and the base class then reads the endpoint and the payload from the
 * overrides. The base class's request method is kept. No response type is registered for any code.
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

public class EditCarInfoReqWrapper extends CalReqWrapper {
    /**
     * Null until setReq runs; getRequestObject hands back this same instance.
     */
    EditCarInfoRequest request;
    public EditCarInfoReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/updateusercarinfo");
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
        return "EditCarInfoReqWrapper";
    }

    /**
     * Each call builds a fresh payload, so a second call fully replaces the first one's values.
     * The arguments map in order to uid, usersession, carid, carno, carbrand and carmodel, and a
     * swap between two String arguments still compiles.
     */
    public void setReq(String id, String session, int carid, String carNo, String brand, String model) {
        this.request = new EditCarInfoRequest();
        this.request.uid = id;
        this.request.usersession = session;
        this.request.carid = carid;
        this.request.carno = carNo;
        this.request.carbrand = brand;
        this.request.carmodel = model;
    }

    private class EditCarInfoRequest implements DontProguard {
        private String uid;
        private String usersession;
        private int carid;
        private String carno;
        private String carbrand;
        private String carmodel;
        private String carbuydate;
    }
}
