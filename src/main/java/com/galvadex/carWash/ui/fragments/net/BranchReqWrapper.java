/*
 * Describes the nearby-branch search as a GET to /washlocal/nearby. setReq fills a BranchRequest
 * with the query, page number, coordinates, a fixed page size and a fixed radius, and the
 * overrides give CalReqWrapper that object together with the URL, method and flag. A success code
 * is parsed as a list of BranchResponse, which BranchFactory turns into BranchInfo. setReq must
 * run before the request is sent, because getRequestObject only returns what setReq stored.
 */
package com.galvadex.carWash.ui.fragments.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galvadex.carWash.app.Constants;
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

public class BranchReqWrapper extends CalReqWrapper {

    /**
     * Null until setReq runs. Each setReq call replaces it with a new object instead of editing
     * the old one.
     */
    BranchRequest request;

    public BranchReqWrapper(Context context, CalListener listener, CalListenerError listenerError) {
        super(context, listener, listenerError);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/washlocal/nearby");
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
        // The anonymous TypeToken subclass keeps the generic element type List<BranchResponse> at
        // runtime, which List.class would lose to erasure. Only RespCode.SUCCESS is given a type
        // here.
        codeRespTypeMaps.put(RespCode.SUCCESS, new TypeToken<List<BranchResponse>>() {
        }.getType());
    }

    @Override
    protected String getFlag() {
        return "BranchReqWrapper";
    }

    /**
     * Takes longitude before latitude and stores them in jd and wd respectively. size always comes
     * from Constants.PAGE_SIZE, and radius is always 200 * 1000 = 200000, whatever the caller
     * wants.
     */
    public void setReq(String query, int p, double longitude, double latitude) {
        request = new BranchRequest();
        request.query = query;
        request.p = p;
        request.size = Constants.PAGE_SIZE;
        request.radius = 200 * 1000;
        request.jd = longitude;
        request.wd = latitude;
    }


    /**
     * One branch entry from a success reply. Besides the fields BranchFactory copies, it has skey,
     * latitude and longitude, which go no further than their getters here.
     */
    public class BranchResponse extends BaseResponse {
        int id;
        String no;
        String name;
        double jd;
        double wd;
        double geodist;
        int localstate;
        String address;
        int queuecount;
        long state;
        String areaid;
        String uptime;
        String addtime;
        String mark;
        String wifi_ssid;
        String wifi_passwd;
        String skey;
        double latitude;
        double longitude;

        public int getId() {
            return id;
        }

        public String getNo() {
            return no;
        }

        public double getJd() {
            return jd;
        }

        public String getName() {
            return name;
        }

        public double getWd() {
            return wd;
        }

        public double getGeodist() {
            return geodist;
        }

        public int getLocalstate() {
            return localstate;
        }

        public String getAddress() {
            return address;
        }

        public int getQueuecount() {
            return queuecount;
        }

        public long getState() {
            return state;
        }

        public String getAreaid() {
            return areaid;
        }

        public String getUptime() {
            return uptime;
        }

        public String getMark() {
            return mark;
        }

        public String getWifi_ssid() {
            return wifi_ssid;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getWifi_passwd() {
            return wifi_passwd;
        }

        public String getSkey() {
            return skey;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Built only by setReq. Its private fields are never read inside this class, and the object
     * leaves it only through getRequestObject.
     */
    private class BranchRequest implements DontProguard {
        private String query;
        private int p;
        private int size;
        private long radius;
        private double jd;
        private double wd;
    }
}
