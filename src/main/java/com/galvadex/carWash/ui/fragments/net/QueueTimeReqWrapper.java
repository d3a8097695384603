/*
 * Asks /washlocal/queuetime, by GET, for one branch's queue state. setReq identifies the branch by
 * both a numeric id and a no string. A success reply is parsed into a single QueueTimeResponse
 * whose time and queuecount are ints, the same types as BranchInfo's setQueueTime and
 * setQueueCount take.
 */
package com.galvadex.carWash.ui.fragments.net;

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

public class QueueTimeReqWrapper extends CalReqWrapper {

    QueueTimeRequest request;

    public QueueTimeReqWrapper(Context context, CalListener listener, CalListenerError listenerError) {
        super(context, listener, listenerError);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/washlocal/queuetime");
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
        codeRespTypeMaps.put(RespCode.SUCCESS, QueueTimeResponse.class);
    }

    @Override
    protected String getFlag() {
        return "QueueTimeReqWrapper";
    }

    /**
     * Both identifiers are stored together, and nothing here checks that they name the same
     * branch. This must run before sending, because getRequestObject returns the object built
     * here.
     */
    public void setReq(int localId, String localNo) {
        request = new QueueTimeRequest();
        request.localid = localId;
        request.localno = localNo;
    }


    /**
     * A single object rather than a list, so the class literal in initCodeRespTypeMaps is enough.
     * Because Gson leaves absent fields at their defaults, a reply missing time or queuecount
     * reads as 0.
     */
    public class QueueTimeResponse extends BaseResponse {
        int time;
        int queuecount;

        public int getTime() {
            return time;
        }

        public int getQueuecount() {
            return queuecount;
        }
    }

    private class QueueTimeRequest implements DontProguard {
        private int localid;
        private String localno;
    }
}
