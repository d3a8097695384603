/*
 * Sends asynchronous POST requests through xUtils to paths resolved against the API base URL, and
 * passes the library callback's success and failure straight on to a listener the caller supplies.
 * Each instance holds one HttpUtils and reuses it for every call.
 */
package com.galvadex.carWash.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class xUtilsTools {
    HttpUtils httpUtils = new HttpUtils();

    public void PostHttp(String mUrl, RequestParams mParams , xUtilsL listener){
        String URL = CarWashHttpApi.fullCalendarUrl(mUrl);
        // Writes nosign=1 into the caller's own RequestParams object, so that object is changed; a
        // null params throws here before anything is sent.
        mParams.addBodyParameter("nosign","1");
        httpUtils.send(HttpRequest.HttpMethod.POST, URL, mParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listener.doOnSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                listener.doOnFailure(e, msg);
            }
        });
    }

    public interface xUtilsL {
        public void doOnSuccess(ResponseInfo<String> responseInfo);
        public void doOnFailure(HttpException e, String msg);
    }


}
