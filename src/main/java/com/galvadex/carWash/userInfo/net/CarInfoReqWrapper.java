/*
 * Fetches a user's car records with a GET to the user car-info endpoint and reads the reply as a
 * list of car entries. A caller builds the wrapper with its listeners and calls setReq with the
 * user id and session. The base class then takes the endpoint, method, payload and success type
 * from the overridden hooks. Each CarInfoResponse flattens its nested brand and model objects into
 * plain getters.
 */
package com.galvadex.carWash.userInfo.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galvadex.carWash.library.base.DontProguard;
import com.galvadex.carWash.net.BaseResponse;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.net.volley.CalReqWrapper;
import com.galvadex.carWash.util.CarWashHttpApi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CarInfoReqWrapper extends CalReqWrapper {
    /**
     * Payload returned by getRequestObject; it stays null until setReq runs, so setReq has to come
     * before the request is sent.
     */
    CarInfoRequest request;

    public CarInfoReqWrapper(Context context, CalListener responsePreHandler, CalListenerError errorListener) {
        super(context, responsePreHandler, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/user/usercarinfo");
    }

    @Override
    protected Object getRequestObject() {
        return this.request;
    }

    @Override
    protected int getRequestType() {
        // GET is asked for here, while the edit, login and logout wrappers keep the base class's
        // method.
        return com.android.volley.Request.Method.GET;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // The anonymous TypeToken subclass keeps the generic List<CarInfoResponse> type, which a
        // plain class literal would lose to erasure, so a SUCCESS reply parses into a list of
        // entries rather than a single object.
        codeRespTypeMaps.put(RespCode.SUCCESS, new TypeToken<List<CarInfoResponse>>(){}.getType());
    }

    @Override
    protected String getFlag() {
        return "UserInfoReqWrapper";
    }

    /**
     * Builds a new payload on every call, so values from an earlier call never carry over.
     */
    public void setReq(String id, String session) {
        this.request = new CarInfoRequest();
        this.request.uid = id;
        this.request.usersession = session;
    }

    public class CarInfoResponse extends BaseResponse {
        int id;
        String uid;
        String car_no;
        CarBrand car_brand;
        CarModel car_model;
        String car_buydate;

        public int getId() {return id;}
        public String getCar_no() {return car_no;}
        public String getBrand() {
            // An absent car_brand gives an empty string here and 0 from getBrandId instead of a
            // NullPointerException; getModel and getModelId treat a missing car_model the same
            // way.
            return this.car_brand==null ? "":car_brand.brand_name;
        }
        public int getBrandId() {
            return this.car_brand==null?0:car_brand.id;
        }
        public String getModel() {return car_model == null ? "" : car_model.model_name;}
        public int getModelId() {
            return this.car_model==null?0: car_model.id;
        }
        public String getCar_buydate() {return car_buydate;}
    }

    private class CarInfoRequest implements DontProguard {
        private String uid;
        private String usersession;
    }

    private class CarModel {
        int id;
        String model_no;
        String model_name;
        String model_jp;
        String model_qp;
        String model_minprise;
        String model_maxprice;
        String model_pic;
        int state;
    }
    private class CarBrand {
        int id;
        String brand_no;
        String brand_name;
        String brand_logo;
        String brand_parentno;
        int brand_class;
        String brand_type;
        String brand_jp;
        String brand_qp;
        int state;
        String addtime;
    }
}
