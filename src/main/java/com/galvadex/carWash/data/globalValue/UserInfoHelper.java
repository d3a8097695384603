/*
 * Lazily created singleton that keeps the current user's UserInfo as a JSON string under the
 * userInfo key in SharePersistent. No copy is held in memory, so every read re-fetches and
 * re-parses the stored text. setUserLoginInfo replaces all four fields and writes the record back.
 * The getters return null when nothing valid is stored.
 */
package com.galvadex.carWash.data.globalValue;

import android.content.Context;
import android.text.TextUtils;

import com.galvadex.carWash.util.SharePersistent;

public class UserInfoHelper {

    private static final String TAG = "UserInfoHelper";
    private static final String KEY_USER_INFO = "userInfo";

    private static UserInfoHelper mInstance;

    private UserInfoHelper() {
    }

    /**
     * The helper holds no state of its own; every accessor goes through SharePersistent with the
     * passed context.
     */
    public static UserInfoHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoHelper();
        }
        return mInstance;
    }

    public void setUserLoginInfo(Context context, String userId, String userSession, String sessionExpire, String sKey) {
        // The existing record is loaded only so its object can be reused. All four fields are then
        // overwritten, so the stored result equals one built fresh.
        UserInfo userInfo = getUserInfo(context);
        if (userInfo == null) {
            userInfo = UserInfo.buildInfo();
        }
        userInfo.setUserId(userId);
        userInfo.setUserSession(userSession);
        userInfo.setSessionExpire(sessionExpire);
        userInfo.setsKey(sKey);
        setUserInfo(context, userInfo);
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON. A
     * stored record without userId yields "".
     */
    public String getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        String value = null;
        if (userInfo != null) {
            value = userInfo.getUserId();
        }
        return value;
    }

    public String getUserSession(Context context) {
        UserInfo userInfo = getUserInfo(context);
        String value = null;
        if (userInfo != null) {
            value = userInfo.getUserSession();
        }
        return value;
    }

    public String getUserKey(Context context) {
        UserInfo userInfo = getUserInfo(context);
        String value = null;
        if (userInfo != null) {
            value = userInfo.getsKey();
        }
        return value;
    }

    /**
     * A null userInfo writes nothing, so the stored record stays as it was.
     */
    private void setUserInfo(Context context, UserInfo userInfo) {
        if (userInfo != null) {
            SharePersistent.getInstance().put(context, KEY_USER_INFO, userInfo.toJsonStr());
        }
    }

    /**
     * Empty stored text is filtered here. For invalid JSON, fromJsonStr itself returns null.
     */
    public UserInfo getUserInfo(Context context) {
        String jsonStr = SharePersistent.getInstance().get(context, KEY_USER_INFO);
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            userInfo = UserInfo.fromJsonStr(jsonStr);
        }
        return userInfo;
    }
}
