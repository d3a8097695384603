/*
 * Describes the paged order-list request by overriding the CalReqWrapper hooks, the same set used
 * by ExpenseReqWrapper. It differs in its path, in sending no type parameter, and in parsing into
 * OrderResponse. A caller constructs it with listeners and calls setReq before sending, and the
 * base class reads the parameters through getRequestObject. On RespCode.SUCCESS the body is typed
 * as a list of OrderResponse, which BillFactory.buildOrderListFromNet copies into
 * OrderRecordEntity objects.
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

public class OrderReqWrapper extends CalReqWrapper {
    /**
     * Stays null until setReq runs; getRequestObject hands this field to the base class unchanged.
     */
    OrderRequest request;

    public OrderReqWrapper(Context context, CalListener calListener, CalListenerError calListenerError) {
        super(context, calListener, calListenerError);
    }

    @Override
    protected String getBaseUrl() {
        return CarWashHttpApi.fullCalendarUrl("/pay/userorder");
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
        // The anonymous TypeToken subclass keeps the List<OrderResponse> element type at runtime.
        // Only the success code is registered here.
        codeRespTypesMap.put(RespCode.SUCCESS, new TypeToken<List<OrderResponse>>() {
        }.getType());
    }

    @Override
    protected String getFlag() {
        return "OrderReqWrapper";
    }

    /**
     * Unlike the expense request, this sets no type value: only uid, session, page and the fixed
     * Constants.PAGE_SIZE.
     */
    public void setReq(String uid, String session, int page) {
        request = new OrderRequest();
        request.uid = uid;
        request.usersession = session;
        request.p = page;
        request.size = Constants.PAGE_SIZE;
    }

    private class OrderRequest implements DontProguard {
        private String uid;
        private String usersession;
        private int p;
        private int size;
    }

    /**
     * Its snake_case field names are the keys Gson matches when parsing, so renaming a field
     * changes which value it receives.
     */
    public class OrderResponse extends BaseResponse {
        int uid;
        int v_id;
        int id;
        String order_shareno;
        int state;
        int order_meal;
        int order_state;
        /**
         * The money fields are floats as parsed, with no rounding applied here.
         */
        float order_money;
        String order_date;
        float order_dmoney;
        float order_omoney;
        int order_platform;
        String order_mark;
        String order_datalog;
        String addtime;
        String order_no;

        public int getId() {
            return id;
        }

        public String getOrder_shareno() {
            return order_shareno;
        }

        public int getOrder_meal() {
            return order_meal;
        }

        public int getUid() {
            return uid;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getOrder_platform() {
            return order_platform;
        }

        public String getOrder_mark() {
            return order_mark;
        }

        public String getOrder_datalog() {
            return order_datalog;
        }

        public float getOrder_omoney() {
            return order_omoney;
        }

        public int getState() {
            return state;
        }

        public float getOrder_money() {
            return order_money;
        }

        public float getOrder_dmoney() {
            return order_dmoney;
        }

        public String getOrder_date() {
            return order_date;
        }

        public int getOrder_state() {
            return order_state;
        }

        /**
         * The only reader of v_id; BillFactory does not call it, so the value stops at this
         * response object.
         */
        public int getV_id() {
            return v_id;
        }

        @Override
        public String toString() {
            // Lists all sixteen fields and wraps string values in single quotes. A null string
            // prints as the text null inside the quotes, so a null order_mark shows as
            // order_mark='null'.
            return "OrderResponse{" +
                    "id=" + id +
                    ", order_shareno='" + order_shareno + '\'' +
                    ", order_meal=" + order_meal +
                    ", uid=" + uid +
                    ", order_no='" + order_no + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", order_platform=" + order_platform +
                    ", order_mark='" + order_mark + '\'' +
                    ", order_datalog='" + order_datalog + '\'' +
                    ", state=" + state +
                    ", order_omoney=" + order_omoney +
                    ", order_money=" + order_money +
                    ", order_dmoney=" + order_dmoney +
                    ", order_date='" + order_date + '\'' +
                    ", order_state=" + order_state +
                    ", v_id=" + v_id +
                    '}';
        }
    }
}
