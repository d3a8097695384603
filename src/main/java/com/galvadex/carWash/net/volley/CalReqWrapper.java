/*
 * The base for one API call. Subclasses supply the base URL, the body as an object or raw JSON, a
 * log flag and the code-to-Type map, and add2Queue builds and enqueues the Volley request. The
 * constructor calls getFlag and initCodeRespTypeMaps, so these overrides run before the subclass's
 * own field initializers and must not rely on those fields. The constructor then gives the filled
 * map and the context to the listener, so the listener must not be null. JSON requests go out as a
 * CalRequest body. All others become a CalStringRequest with form params or a query string, and
 * every path except non-POST requests carries a mac in the URL.
 */
package com.galvadex.carWash.net.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galvadex.carWash.library.util.EvtLog;
import com.galvadex.carWash.library.util.TelephoneUtil;
import com.galvadex.carWash.net.util.CommunicationUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class CalReqWrapper {
    protected static final String POST_FROM = "post_from";
    protected static final String POST_JSON = "post_json";
    private static final String TAG = "CalReqWrapper";
    
    private CalListener listener;

    private CalListenerError errorListener;
    protected Context context;
    private String flag;
    protected CalReqWrapper(Context context, CalListener listener, CalListenerError errorListener) {
        this.context = context;
        this.listener = listener;
        this.errorListener = errorListener;
        flag = getFlag();
        Map<Integer, Type> codeRespTypeMaps = new HashMap<Integer, Type>();
        initCodeRespTypeMaps(codeRespTypeMaps);
        listener.setCodeRespTypeMaps(codeRespTypeMaps);
        listener.setContext(context);
    }

    /**
     * Picks the builder from getPostFormType. Only POST_JSON gives a JSON body; the default
     * POST_FROM, or any other value, takes the string-request path.
     */
    public final void add2Queue() {
        String formType = getPostFormType();
        if(POST_JSON.equals(formType)){
            VolleyRequestQueue.getRequestQueue().add(getJsonRequest());
        } else {
            VolleyRequestQueue.getRequestQueue().add(getStringRequest());
        }
    }

    public final CalRequest getJsonRequest() {
        String token = null;
        String deviceid = TelephoneUtil.getDeviceId(context);
        // Raw JSON from the subclass takes priority. The request object is serialized with Gson
        // only when getRequestJson returns null, which is the default.
        String jsonStr = getRequestJson();
        if(jsonStr == null){
            jsonStr = new Gson().toJson(getRequestObject());
        }
        // The mac is computed over the exact body string that is sent, so it has to follow the
        // final choice of jsonStr.
        String mac = CommunicationUtils.getMacString(jsonStr, token, deviceid);
        EvtLog.i(CalReqWrapper.class, TAG, String.format(
                "R&R:[%s][req][tn:%s][did:%s]|body:%s|", flag, token, deviceid,
                jsonStr));
        // Example: base B and mac M give B?mac=M&nosign=1, so getBaseUrl should return a URL with
        // no query string of its own.
        String url = String.format("%s?mac=%s&nosign=1" , getBaseUrl(), mac);
        Log.d(TAG,"url = " + url);
        CalRequest request = new CalRequest(url, jsonStr, listener, errorListener, flag);
        return request;
    }

    public final CalStringRequest getStringRequest() {
        String token = null;
        String deviceid = TelephoneUtil.getDeviceId(context);
        int requestType = getRequestType();
        String requestJson = getRequestJson();
        if(null == requestJson){
            requestJson = new Gson().toJson(getRequestObject());
        }

        CalStringRequest request;
        // A POST sends the JSON's top-level fields as form params and signs the JSON string
        // itself, not the encoded form. Other methods put the fields in the query string and carry
        // no mac.
        if(requestType == com.android.volley.Request.Method.POST) {
            Map params = new HashMap();
            try {
                // If the body is not a JSON object, the exception is printed and an empty param
                // map is sent.
                params = jsonToMap(requestJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mac = CommunicationUtils.getMacString(requestJson, token, deviceid);
            EvtLog.i(CalReqWrapper.class, TAG, String.format(
                    "R&R:[%s][req][tn:%s][did:%s]|body:%s|", flag, token, deviceid,
                    requestJson));
            String url = String.format("%s?mac=%s&nosign=1" , getBaseUrl(), mac);
            Log.d(TAG,"url = " + url);
            request = new CalStringRequest(url, params, listener, errorListener, flag);
        } else {
            String query = jsonToUrlParams(requestJson);
            String url = String.format("%s?nosign=1" , getBaseUrl());
            // An empty query, for example from a body of {}, leaves only B?nosign=1.
            if(!TextUtils.isEmpty(query)){
                url += "&"+ query;
            }
            Log.d(TAG,"url = " + url);
            request = new CalStringRequest(requestType, url, null, listener, errorListener, flag);
        }
        return request;
    }

    /**
     * Flattens only the top level of the JSON. getString turns each value into text, so a nested
     * object or array becomes its JSON text and a number becomes its decimal text. Throws
     * JSONException when the input is not a JSON object.
     */
    public Map jsonToMap(String content)  throws Exception{
        JSONObject json = new JSONObject(content);
        Iterator<String> iter = json.keys() ;
        Map valueMap = new HashMap<String, String>();
        while(iter.hasNext()) {
            String name = iter.next();
            valueMap.put(name, json.getString(name)) ;
        }
        return valueMap;
    }

    /**
     * Builds key=value pairs joined by &, URL-encoding only the values; keys are appended as they
     * are. The order follows HashMap iteration, not the order in the JSON. Example: {"a":"x
     * y","b":"1"} can give a=x+y&b=1. A parse failure yields an empty string.
     */
    private String jsonToUrlParams(String jsonStr){
        StringBuffer paramsSb = new StringBuffer() ;
        Map<String,String> valueMap = null;
        try {
            valueMap = jsonToMap(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(valueMap != null && valueMap.size()>0 ){
            Iterator<Map.Entry<String, String>> entries = valueMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String key = entry.getKey();
                String val = entry.getValue();
                // The separator goes before every pair except the first, which is detected by the
                // buffer still being empty.
                if(!TextUtils.isEmpty(paramsSb)){
                    paramsSb.append("&");
                }
                paramsSb.append(key);
                paramsSb.append("=");
                paramsSb.append(urlEncoderStr(val));
            }
        }
        return paramsSb.toString();
    }

    /**
     * URLEncoder encodes a space as + rather than %20.
     */
    public String urlEncoderStr(String str){
        String result = null;
        try {
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The default null means the body is built by serializing getRequestObject.
     */
    protected String getRequestJson(){
        return null;
    }


    /**
     * The default is POST. Any other method sends its fields in the query string and adds no mac.
     */
    protected int getRequestType(){
        return com.android.volley.Request.Method.POST;
    }


    /**
     * The default is the form path. Return POST_JSON to send the JSON as the request body.
     */
    protected String getPostFormType(){
        return POST_FROM;
    }

    protected abstract String getBaseUrl();

    protected abstract Object getRequestObject();

    protected abstract String getFlag();

    /**
     * Fill the map from each response code to the Type that getVar should produce for that code.
     */
    protected abstract void initCodeRespTypeMaps(
            Map<Integer, Type> codeRespTypeMaps);

}
