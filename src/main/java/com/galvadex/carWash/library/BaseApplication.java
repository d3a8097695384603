/*
 * An application base that turns on multidex and holds a public static Context field.
 */
package com.galvadex.carWash.library;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {
    public static Context CONTEXT;

}
