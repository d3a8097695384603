/*
 * A Volley success listener that reads the code, msg and ret fields from each JSON reply and
 * passes them, with the reply itself, to the subclass's four-argument onResponse. It keeps the
 * latest reply so that getVar can later pull a typed payload from it. For that it uses a map from
 * result code to expected Type, which CalReqWrapper builds and installs in its constructor.
 * setCodeRespTypeMaps must run before getVar, or the map lookup throws NullPointerException.
 */
package com.galvadex.carWash.net.volley;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.galvadex.carWash.library.util.EvtLog;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CalListener implements Response.Listener<JSONObject> {

    private static final String TAG = "CalListenerJson";
    private Context context;

    protected static final String DATA = "data";
    protected static final String LIST = "list";
    private static final String RETURN_CODE 	= "code";		// 返回码
    private static final String RETURN_MSG 		= "msg";	// 错误信息 对应的Key
    private static final String RETURN_RET 		= "ret";
    private JSONObject response;

    private Map<Integer, Type> codeRespTypeMaps;
    public CalListener() {
        super();
    }

    public void setContext(Context context){
        this.context = context;
    }

    protected final void setCodeRespTypeMaps(Map<Integer, Type> codeRespTypeMaps){
        this.codeRespTypeMaps = codeRespTypeMaps;
    }
    
    @Override
    public void onResponse(JSONObject response) {
        // The reply is stored before the subclass callback runs, so that getVar, called from
        // inside that callback, reads this reply.
        this.response = response;
        // optInt and optString return 0 and an empty string when a key is absent, so a reply with
        // no code field reads as code 0.
        int code = response.optInt(RETURN_CODE);
        String msg = response.optString(RETURN_MSG);
        int ret = response.optInt(RETURN_RET);
        onResponse(code, msg, ret, response);
    }

    public final JSONObject getResponseJsonObject() {
        return response;
    }

    /**
     * Looks up the Type registered for the code and reads the payload. JSONArray comes from
     * "list", JSONObject or String come from "data", and any other Type is parsed by Gson from
     * "data", or from "list" if "data" is absent. Returns null when no Type is registered, when
     * the key is missing in the first three cases, or when neither key exists. Example: code 0
     * mapped to a bean class with a reply of {"data":{...}} yields that bean.
     */
    public final <T> T getVar(int code) {
        Type clazz = codeRespTypeMaps.get(code);
        if (clazz == null) {
            EvtLog.i(TAG, String.format("code[%s]对应的Type没有定义", code));
        } else {
            try {
                if (clazz.equals(JSONArray.class)) {
                    // These casts are unchecked, so if the caller expects a different T the
                    // mismatch appears as a ClassCastException at the call site.
                    return (T) response.getJSONArray(LIST);
                } else if (clazz.equals(JSONObject.class)) {
                    return (T) response.getJSONObject(DATA);
                } else if(clazz.equals(String.class)){
                    return (T) response.getString(DATA);
                } else {
                    // opt returns null for a missing key, which lets "list" stand in when "data"
                    // is absent.
                    Object jsonElement = response.opt(DATA);
                    if (jsonElement == null) {
                        jsonElement = response.opt(LIST);
                    }
                    if (jsonElement != null) {
                        return new Gson().fromJson(jsonElement.toString(), clazz);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public abstract void onResponse(int code, String msg, int ret,
            JSONObject response);

}
