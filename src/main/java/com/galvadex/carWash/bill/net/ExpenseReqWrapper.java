/*
 * Describes the paged wash-record request by overriding the CalReqWrapper hooks for URL, HTTP
 * method, request object, response types and flag string. A caller constructs it with its
 * listeners and calls setReq to fill the parameters, and the base class reads them back through
 * getRequestObject. A RespCode.SUCCESS response is typed as a list of ExpenseResponse, which
 * BillFactory.buildExpenseListFromNet turns into entities.
 */
package com.galvadex.carWash.bill.net;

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

public class ExpenseReqWrapper extends CalReqWrapper {
    /**
     * Null until setReq runs, and getRequestObject returns it as is, so setReq has to be called
     * before the request goes out. Each setReq call replaces the previous parameters.
     */
    ExpenseRequest request;

    public ExpenseReqWrapper(Context context, CalListener calListener, CalListenerError calListenerError) {
        super(context, calListener, calListenerError);
    }

    @Override
    protected String getBaseUrl() {
        // The path is passed to CarWashHttpApi.fullCalendarUrl, the same helper OrderReqWrapper
        // uses with a different path.
        return CarWashHttpApi.fullCalendarUrl("/wash/washrecord");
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
    protected void initCodeRespTypeMaps(Map<Integer, Type> codeRespTypesMap) {
        // The anonymous TypeToken subclass keeps the generic List<ExpenseResponse> type that
        // erasure would otherwise lose. Only RespCode.SUCCESS gets an entry, so no other code is
        // mapped to a response type here.
        codeRespTypesMap.put(RespCode.SUCCESS, new TypeToken<List<ExpenseResponse>>() {
        }.getType());
    }

    @Override
    protected String getFlag() {
        return "ExpenseReqWrapper";
    }

    /**
     * The page number goes into p unchanged, size is set to Constants.PAGE_SIZE on every call, and
     * type is fixed at 2; the order request has no type field.
     */
    public void setReq(String uid, String session, int page) {
        request = new ExpenseRequest();
        request.uid = uid;
        request.usersession = session;
        request.p = page;
        request.size = Constants.PAGE_SIZE;
        request.type = 2;
    }

    /**
     * Its private fields are set only by setReq, through the outer class's access to the members
     * of its inner class.
     */
    private class ExpenseRequest implements DontProguard {
        private String uid;
        private String usersession;
        private int p;
        private int size;
        private int type;
    }

    /**
     * Gson fills these fields by name from the parsed response; the class exposes getters only and
     * has no setters.
     */
    public class ExpenseResponse extends BaseResponse {
        int id;
        int usercarid;
        String washcarno;
        int washtype;
        int icodeid;
        String icodecode;
        String washlocalid;
        String washlocalidname;
        int washstate;
        int washcount;
        String washdesc;
        String washdate;
        String staticmap;

        public int getId() {
            return id;
        }

        public int getUsercarid() {
            return usercarid;
        }

        public String getWashcarno() {
            return washcarno;
        }

        public int getWashtype() {
            return washtype;
        }

        public int getIcodeid() {
            return icodeid;
        }

        public String getIcodecode() {
            return icodecode;
        }

        public String getWashlocalid() {
            return washlocalid;
        }

        public String getWashlocalidname() {
            return washlocalidname;
        }

        public int getWashstate() {
            return washstate;
        }

        public int getWashcount() {
            return washcount;
        }

        public String getWashdesc() {
            return washdesc;
        }

        public String getWashdate() {
            return washdate;
        }

        public String getStaticmap() {
            return staticmap;
        }
    }
}
