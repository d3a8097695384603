/*
 * Fetches the meal list with a GET to /meal/getmeal and parses a success reply into a List of
 * MealResponse. MealFactory.buildMealListFromNet then converts that list into MealEntity objects.
 * Unlike the other wrappers here, it has no setReq method to build request parameters.
 */
package com.galvadex.carWash.ui.fragments.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galvadex.carWash.net.BaseResponse;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.net.volley.CalReqWrapper;
import com.galvadex.carWash.util.CarWashHttpApi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GetMealReqWrapper extends CalReqWrapper {

    MealResponse request;

    public GetMealReqWrapper(Context context, CalListener listener, CalListenerError listenerError) {
        super(context, listener, listenerError);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/meal/getmeal");
    }

    @Override
    protected int getRequestType() {
        return com.android.volley.Request.Method.GET;
    }

    @Override
    protected Object getRequestObject() {
        return request;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // The TypeToken keeps List<MealResponse> at runtime. With a raw List.class, Gson would
        // build generic maps instead of MealResponse objects, and the getters MealFactory calls
        // would not be available.
        codeRespTypeMaps.put(RespCode.SUCCESS, new TypeToken<List<MealResponse>>() {
        }.getType());
    }

    @Override
    protected String getFlag() {
        return "GetMealReqWrapper";
    }

    /**
     * One meal as the server sends it. Both prices are float, and all the other numeric values are
     * int. MealFactory copies each value unchanged into a MealEntity.
     */
    public class MealResponse extends BaseResponse {
        int id;
        String meal_name;
        float meal_nowprice;
        float meal_price;
        int meal_type;
        int meal_refund;
        int meal_refunddays;
        int meal_washcount;
        int meal_time;
        String meal_desc;
        String meal_img;

        public int getId() {
            return id;
        }

        public String getMeal_name() {
            return meal_name;
        }

        public float getMeal_nowprice() {
            return meal_nowprice;
        }

        public float getMeal_price() {
            return meal_price;
        }

        public int getMeal_type() {
            return meal_type;
        }

        public int getMeal_refund() {
            return meal_refund;
        }

        public int getMeal_refunddays() {
            return meal_refunddays;
        }

        public int getMeal_washcount() {
            return meal_washcount;
        }

        public int getMeal_time() {
            return meal_time;
        }

        public String getMeal_desc() {
            return meal_desc;
        }

        public String getMeal_img() {
            return meal_img;
        }

        /**
         * Prints every field in declaration order, with strings quoted and numbers not, for
         * example id=3, meal_name='Basic', meal_nowprice=19.9. A null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "MealResponse{" +
                    "id=" + id +
                    ", meal_name='" + meal_name + '\'' +
                    ", meal_nowprice=" + meal_nowprice +
                    ", meal_price=" + meal_price +
                    ", meal_type=" + meal_type +
                    ", meal_refund=" + meal_refund +
                    ", meal_refunddays=" + meal_refunddays +
                    ", meal_washcount=" + meal_washcount +
                    ", meal_time=" + meal_time +
                    ", meal_desc='" + meal_desc + '\'' +
                    ", meal_img='" + meal_img + '\'' +
                    '}';
        }
    }
}
