/*
 * Shows short or long toasts by funnelling every overload into showToast(Context, int, String),
 * which builds the toast and swaps its background for the player toast frame. Overloads without a
 * Context use the application context from CarWashApplication, and resource-id overloads resolve
 * the text through ctx.getString first.
 */
package com.galvadex.carWash.player.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galvadex.carWash.R;
import com.galvadex.carWash.app.CarWashApplication;

public class ToastUtils {
    public static void showToast(int resID) {
        showToast(CarWashApplication.getContext(), Toast.LENGTH_SHORT, resID);
    }
    
    public static void showToast(String text) {
        showToast(CarWashApplication.getContext(), Toast.LENGTH_SHORT, text);
    }

    public static void showToast(Context ctx, int resID) {
        showToast(ctx, Toast.LENGTH_SHORT, resID);
    }
    
    public static void showToast(Context ctx, String text) {
        showToast(ctx, Toast.LENGTH_SHORT, text);
    }

    public static void showLongToast(Context ctx, int resID) {
        showToast(ctx, Toast.LENGTH_LONG, resID);
    }
    
    public static void showLongToast(int resID) {
        showToast(CarWashApplication.getContext(), Toast.LENGTH_LONG, resID);
     }
    
    public static void showLongToast(Context ctx, String text) {
        showToast(ctx, Toast.LENGTH_LONG, text);
    }
    
    public static void showLongToast(String text) {
        showToast(CarWashApplication.getContext(), Toast.LENGTH_LONG, text);
    }
    
    /**
     * Resolves the string with the given context before delegating, so ctx must be non-null here;
     * duration is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context ctx, int duration, int resID) {
        showToast(ctx, duration, ctx.getString(resID));
    }

    public static void showToast(Context ctx, int duration, String text) {

        Toast toast = Toast.makeText(ctx, text, duration);
        View mNextView = toast.getView();
        // getView can return null, in which case the toast keeps the platform's default look
        // instead of the custom frame.
        if (mNextView != null) {
            mNextView.setBackgroundResource(R.drawable.player_toast_frame);
        }
        toast.show();
    }
    
    /**
     * A null activity shows nothing; otherwise the short toast is posted to the activity's UI
     * thread, so this can be called from a worker thread.
     */
    public static void showToastOnUiThread(final Activity ctx, final String text) {
        if (ctx != null)
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(ctx, text);
                }
            });
    }

}
