/*
 * Asks TelephoneUtil whether a network is available and, if not, shows a toast and returns false,
 * so callers can skip a request in one step.
 */
package com.galvadex.carWash.util;

import android.content.Context;

import com.galvadex.carWash.R;
import com.galvadex.carWash.library.util.TelephoneUtil;

public class NetUtils {
    public static boolean checkNetAvailable(final Context context) {
        boolean isAvailable = true;
        if (!TelephoneUtil.isNetworkAvailable()) {
            isAvailable = false;
            UiHelper.showToast(context, R.string.pg_net_not_available);
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }
}
