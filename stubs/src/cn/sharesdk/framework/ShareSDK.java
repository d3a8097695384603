// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): nothing to set up, since sharing goes through
// Android's own share intent.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
