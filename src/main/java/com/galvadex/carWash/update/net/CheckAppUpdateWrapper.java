/*
 * Describes the update-check request for the CalReqWrapper base: a GET to /app/getnewver/1. A
 * SUCCESS response code is mapped to CheckAppUpdateResponse for parsing, and TAG is the request
 * flag. setRequest must run before the request is used, because it creates the request object and
 * fills ver with the installed app's versionCode from PackageManager. CheckAppUpdateResponse
 * carries the server's description of the newest version.
 */
package com.galvadex.carWash.update.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvadex.carWash.net.BaseRequest;
import com.galvadex.carWash.net.BaseResponse;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.net.volley.CalReqWrapper;
import com.galvadex.carWash.util.CarWashHttpApi;

import java.lang.reflect.Type;
import java.util.Map;

public class CheckAppUpdateWrapper extends CalReqWrapper{

    private static final String TAG = "CheckAppUpdateWrapper";
    /**
     * Stays null until setRequest runs, and getRequestObject hands it out as is.
     */
    private CheckAppUpdateRequest request;
    private String requestPackageName;
    /**
     * Set by getPackageInfo; it stays 0 if the package lookup fails.
     */
    private int requestVersionCode;

    public CheckAppUpdateWrapper(Context context, CalListener listener, CalListenerError errorListener){
        super(context,listener,errorListener);
    }
    @Override
    protected String getBaseUrl() {
        // The path is appended to the base address that CarWashHttpApi.fullCalendarUrl produces.
        return CarWashHttpApi.fullCalendarUrl
                ("/app/getnewver/1");
    }

    @Override
    protected Object getRequestObject() {
        return request;
    }

    @Override
    protected int getRequestType() {
        // The check is sent with the GET method.
        return com.android.volley.Request.Method.GET;
    }

    @Override
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps) {
        // Only RespCode.SUCCESS has a response type registered here.
        codeRespTypeMaps.put(RespCode.SUCCESS,CheckAppUpdateResponse.class);
    }

    @Override
    protected String getFlag() {
        return TAG;
    }

    /**
     * 模块名称     App
     *模块标注     电子日历
     *接口名称     自动升级
     *接口描述     自动升级
     *URL地址     /app/getnewver/1
     *请求方式     GET
     * ver 版本号
     */
    private class CheckAppUpdateRequest extends BaseRequest {
        /**
         * The only request parameter, the installed versionCode.
         */
        private int ver;
    }

    /**
     * Builds a new request each time, so calling it again refreshes ver from the current package
     * info.
     */
    public void setRequest(Context context){
        request=new CheckAppUpdateRequest();
        getPackageInfo(context);//额外设值
        request.ver=requestVersionCode;

    }

    /**
     * Looks up this app's own package with no extra flags. On NameNotFoundException it only prints
     * the stack trace and leaves the earlier field values, so ver would be sent as 0 on the first
     * call.
     */
    private void getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            requestPackageName = packInfo.packageName;
            requestVersionCode = packInfo.versionCode;
            System.out.println("requestVersionCode-------" + requestVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the newest-version data. Only getters are exposed, so the fields are set by whatever
     * deserializes the type registered in initCodeRespTypeMaps.
     */
    public class CheckAppUpdateResponse extends BaseResponse{

        /**
         * app_type : 0//0表示Android，1表示IOS
         * update_model : 0//0表示不需要强制更新，1表示强制更新
         */
        int update_model;
        int app_type;
        String addtime;
        String ver_desc;
        int state;
        String address;
        String ver;
        /**
         * A long, so file sizes above Integer.MAX_VALUE still fit.
         */
        long ver_filesize;
        int id;

        public int getUpdate_model() {
            return update_model;
        }

        public int getApp_type() {
            return app_type;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getVer_desc() {
            return ver_desc;
        }

        public int getState() {
            return state;
        }

        public String getVer() {
            return ver;
        }

        public String getAddress() {
            return address;
        }

        public long getVer_filesize() {
            return ver_filesize;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            // Quotes the String fields and prints the numeric fields bare, for logging.
            return "CheckAppUpdateResponse{" +
                    "update_model=" + update_model +
                    ", app_type=" + app_type +
                    ", addtime='" + addtime + '\'' +
                    ", ver_desc='" + ver_desc + '\'' +
                    ", state=" + state +
                    ", address='" + address + '\'' +
                    ", ver='" + ver + '\'' +
                    ", ver_filesize=" + ver_filesize +
                    ", id=" + id +
                    '}';
        }
    }

}
