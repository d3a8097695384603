// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): hands the title, text and
// link to Android's own share intent (ACTION_SEND, text/plain) through the system chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;
	private String mTitleUrl;

	// 平台、主题、界面方式、图片和站点由系统分享面板决定，这里只是接受
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/** 正文为 text（没有时用 title），后接链接（正文里已有时不重复） */
	public void show(Context context) {
		String text = mText != null ? mText : (mTitle != null ? mTitle : "");
		String link = mUrl != null ? mUrl : mTitleUrl;
		// ShareSDK hands the link to a platform apart from the text, but here it is glued straight
		// on with no space, so text "Wash" and link "u" give "Washu".
		if (link != null && !text.contains(link)) {
			text = text + link;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, mTitle));
	}
}
