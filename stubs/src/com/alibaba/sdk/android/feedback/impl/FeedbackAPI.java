// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): no
// feedback service here; opening feedback shows a plain feedback dialog on the calling screen in place
// of the SDK's page: its title, a text field, the contact unless hidden, and a send button that only
// says there is no feedback service.
package com.alibaba.sdk.android.feedback.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {
	private static String sContact;
	private static boolean sHideContact;
	private static Map<String, Object> sUICustomInfo = new HashMap<String, Object>();

	public static void initAnnoy(Context context, String appKey) {
	}

	public static void setUICustomInfo(Map<String, Object> info) {
		sUICustomInfo = new HashMap<String, Object>(info);
	}

	public static void setCustomContact(String contact, boolean hide) {
		sContact = contact;
		sHideContact = hide;
	}

	public static void openFeedbackActivity(final Context context) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		EditText content = new EditText(context);
		content.setHint("请输入您的意见或建议");
		page.addView(content);
		if (!sHideContact) {
			TextView contact = new TextView(context);
			contact.setText("联系方式：" + sContact);
			page.addView(contact);
		}
		Object title = sUICustomInfo.get("pageTitle");
		new AlertDialog.Builder(context)
				.setTitle(title != null ? title.toString() : "意见反馈")
				.setView(page)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "这里没有意见反馈服务，未发送", Toast.LENGTH_SHORT).show();
					}
				})
				.show();
	}
}
