/*
 * Holds a user's login session data as four strings and converts it to and from one JSON string so
 * it can be stored as a single text value. Instances come only from buildInfo or fromJsonStr,
 * because the constructor is private.
 */
package com.galvadex.carWash.data.globalValue;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private String userId;
    private String userSession;
    private String sessionExpire;// 有效期
    private String sKey;

    private UserInfo() {
    }

    public static UserInfo buildInfo() {
        return new UserInfo();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionExpire() {
        return sessionExpire;
    }

    public void setSessionExpire(String sessionExpire) {
        this.sessionExpire = sessionExpire;
    }

    public String getUserSession() {
        return userSession;
    }

    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    /**
     * Each field is written under its own name. With Android's org.json, putting a null value
     * removes the key, so null fields are simply absent from the output. A JSONException is caught
     * and printed, and the string built so far is still returned.
     */
    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userSession", userSession);
            jsonObject.put("sessionExpire", sessionExpire);
            jsonObject.put("sKey", sKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for null, empty or unparseable text. Otherwise all four fields are set, and a
     * missing key becomes an empty string. For example, {"userId":"7"} gives userId "7" and "" for
     * the other three, so a round trip turns null fields into "".
     */
    public static UserInfo fromJsonStr(String jsonStr) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                userInfo = new UserInfo();
                userInfo.setUserId(jsonObject.optString("userId", ""));
                userInfo.setUserSession(jsonObject.optString("userSession", ""));
                userInfo.setSessionExpire(jsonObject.optString("sessionExpire", ""));
                userInfo.setsKey(jsonObject.optString("sKey", ""));
            }
        }
        return userInfo;
    }
}
