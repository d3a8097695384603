// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): no
// feedback service here; opening feedback starts a plain screen intent (ACTION_FEEDBACK) carrying the
// contact and the page settings set before.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {
	public static final String ACTION_FEEDBACK = "com.alibaba.sdk.android.feedback.FEEDBACK";
	public static final String EXTRA_CONTACT = "contact";
	public static final String EXTRA_HIDE_CONTACT = "hideContact";
	public static final String EXTRA_UI_CUSTOM_INFO = "uiCustomInfo";

	private static String sContact;
	private static boolean sHideContact;
	private static HashMap<String, Object> sUICustomInfo;

	public static void initAnnoy(Context context, String appKey) {
	}

	public static void setUICustomInfo(Map<String, Object> info) {
		sUICustomInfo = new HashMap<String, Object>(info);
	}

	public static void setCustomContact(String contact, boolean hide) {
		sContact = contact;
		sHideContact = hide;
	}

	public static void openFeedbackActivity(Context context) {
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_CONTACT, sContact);
		intent.putExtra(EXTRA_HIDE_CONTACT, sHideContact);
		intent.putExtra(EXTRA_UI_CUSTOM_INFO, sUICustomInfo);
		context.startActivity(intent);
	}
}
