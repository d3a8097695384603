/*
 * Seeds one user with a head-image URL before the class, then checks the help screens: the
 * teaching-video list and the player it launches, the FAQ, the feedback dialog, the submit button,
 * and pull-to-refresh on the video list. Video rows are read from the ListView's attached
 * children, not from its adapter, so only rows that have been laid out count. Page text is
 * gathered by walking the view tree and joining every TextView's text for substring checks.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvadex.carWash.help.ui.HelpActivity;
import com.galvadex.carWash.help.ui.QuestionAnswerActivity;
import com.galvadex.carWash.help.ui.TeachVideoActivity;
import com.galvadex.carWash.help.widget.TeachVideoItem;
import com.galvadex.carWash.player.ui.VideoActivity;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.util.MD5;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Help from the left menu: teaching videos and the player, FAQ, feedback. */
public class HelpTest extends AppTestBase {

	private static final String VIDEO = "http://media.example/temp/test.mp4";
	private static final String HEAD = "http://cdn.carwash.example/head/15.png";

	@BeforeClass
	public static void seedUser() throws Exception {
		// Adds a users array with one user, whose password is stored as MD5.toMD5 of secret1, the
		// plain password later passed to logIn, and whose head is HEAD.
		serve(data -> data.add("users", JsonParser.parseString("[{mobile:'13900000015',passwd:'" + MD5.toMD5("secret1") + "',head:'" + HEAD + "'}]")));
	}

	@Test
	public void teachingVideoRowsOpenThePlayerOnTheVideo() throws Exception {
		click(openHelp(), R.id.pg_help_teachvideo);
		TeachVideoActivity teach = next(TeachVideoActivity.class);
		assertEquals(string(R.string.pg_help_teach_video_title), text(teach, R.id.label));
		ListView list = (ListView) teach.findViewById(android.R.id.list);
		List<TeachVideoItem> rows = rows(list);
		assertEquals("[教学视频1, 教学视频2, 教学视频3]", names(rows));
		for (TeachVideoItem row : rows) {
			assertTrue(row.findViewById(R.id.pg_help_teach_video_item_image).isShown());
		}
		assertFalse(teach.findViewById(R.id.progress).isShown());

		View row = rows.get(2);
		// The position is derived from the row view itself, so the click reaches the row actually
		// shown.
		list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
		assertEquals("path = " + VIDEO, ShadowToast.getTextOfLatestToast());
		Intent intent = nextStarted();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(VIDEO, intent.getDataString());
		assertEquals(VIDEO, intent.getStringExtra("displayName"));	// 每行同一地址，地址兼作名称

		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		assertEquals(VIDEO, text(player, R.id.video_title));
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		assertEquals(VIDEO, video.getVideoURIString());
		// START means that the VideoView was told to play.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		click(player, R.id.video_back);
		assertTrue(player.isFinishing());
		click(teach, R.id.left);
		assertTrue(teach.isFinishing());
	}

	@Test
	public void faqShowsQuestionsAndAnswersAndItsBackIconClosesIt() throws Exception {
		click(openHelp(), R.id.pg_help_faq);
		QuestionAnswerActivity qa = next(QuestionAnswerActivity.class);
		assertEquals(string(R.string.pg_help_qa_title), text(qa, R.id.label));
		assertEquals(View.GONE, qa.findViewById(R.id.right).getVisibility());
		String page = texts(qa.getWindow().getDecorView());
		assertTrue(page, page.contains("问：怎样开始洗车？") && page.contains("答："));
		click(qa, R.id.left);
		assertTrue(qa.isFinishing());
	}

	@Test
	public void feedbackShowsAFeedbackDialogThatSaysNothingIsSent() throws Exception {
		click(openHelp(), R.id.user_back);
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(feedback.isShowing());
		assertEquals("意见反馈", shadowOf(feedback).getTitle().toString());
		String page = texts(feedback.getWindow().getDecorView());
		assertFalse(page, page.contains("13900000015"));	// the contact is hidden
		// Pressing the positive button dismisses the dialog, and after idling the toast reports
		// that nothing was sent.
		feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(feedback.isShowing());
		assertEquals("这里没有意见反馈服务，未发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitOnlySaysItWasTappedAndTheBackIconClosesHelp() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(string(R.string.pg_help_title), text(help, R.id.label));
		type(help, R.id.pg_help_edit_info, "希望多开几家网点");
		// Taken before the tap so that any request caused by submit would raise the count.
		int asked = StubServer.requests().size();
		click(help, R.id.pg_help_submit);
		waitForToast("点击提交按钮");
		assertEquals("希望多开几家网点", text(help, R.id.pg_help_edit_info));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(asked, StubServer.requests().size());
		click(help, R.id.left);
		assertTrue(help.isFinishing());
	}

	@Test
	public void pullingTheTeachingListDownRefreshesItInPlace() throws Exception {
		TeachVideoActivity teach = Robolectric.buildActivity(TeachVideoActivity.class).setup().get();
		ListView list = (ListView) teach.findViewById(android.R.id.list);
		View wait = teach.findViewById(R.id.list_header_hint_wait);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		assertEquals(string(R.string.a_list_hint_release_to_refresh), text(teach, R.id.list_header_hint_txt_hint));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0));
		idle();
		assertEquals(View.GONE, wait.getVisibility());		// 刷新已结束
		assertEquals(string(R.string.a_list_hint_pulldown_to_refresh), text(teach, R.id.list_header_hint_txt_hint));
		assertEquals("[教学视频1, 教学视频2, 教学视频3]", names(rows(list)));
	}

	/** from the app's start: log in, open the left menu (it stores the head), tap help */
	private static HelpActivity openHelp() throws Exception {
		MainFragmentActivity main = logIn("13900000015", "secret1");
		click(main, R.id.showMenu);
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		// The head is saved when the menu opens; waiting for it keeps later screens from reading
		// an unsaved value.
		waitFor("the head", () -> HEAD.equals(saved.getString("head", null)));
		click(main, R.id.pg_menu_help);
		return next(HelpActivity.class);
	}

	private static List<TeachVideoItem> rows(ListView list) {
		List<TeachVideoItem> rows = new ArrayList<>();
		// Children other than TeachVideoItem, such as the pull header, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TeachVideoItem) rows.add((TeachVideoItem) list.getChildAt(i));
		}
		return rows;
	}

	private static String names(List<TeachVideoItem> rows) {
		List<String> names = new ArrayList<>();
		for (TeachVideoItem row : rows) names.add(((TextView) row.findViewById(R.id.pg_help_teach_video_item_name)).getText().toString());
		return names.toString();
	}

	/** every text shown on the page */
	private static String texts(View view) {
		// A TextView contributes its text plus a newline.
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		// The instanceof test in the loop condition makes any non-group view that is not a
		// TextView contribute an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
