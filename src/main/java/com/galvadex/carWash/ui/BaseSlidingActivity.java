/*
 * Sets up a sliding menu behind the content in onCreate: a FrameLayout with a fixed id becomes the
 * behind view and a LeftMenuFragment is added to it once. There is no no-argument constructor, so
 * each subclass supplies its title resource through super.
 */
package com.galvadex.carWash.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.galvadex.carWash.ui.fragments.LeftMenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 带左侧滑动菜单的界面基类：标题取构造时给的字符串资源，菜单内容为 LeftMenuFragment
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {

    /**
     * 菜单容器的 id，进程内固定，界面重建时已恢复的菜单 fragment 仍能找到容器
     */
    private static final int MENU_FRAME_ID = View.generateViewId();

    /**
     * 菜单打开时内容露出的宽度（dp）
     */
    private static final int BEHIND_OFFSET_DP = 60;

    private static final String TAG_LEFT_MENU = LeftMenuFragment.class.getName();

    private int mTitleRes;

    public BaseSlidingActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);

        // 菜单放在内容后面
        FrameLayout menuFrame = new FrameLayout(this);
        menuFrame.setId(MENU_FRAME_ID);
        setBehindContentView(menuFrame);
        // 菜单打开时内容仍露出一截，点它可关闭菜单
        getSlidingMenu().setBehindOffset((int) (BEHIND_OFFSET_DP * getResources().getDisplayMetrics().density));

        FragmentManager fManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the tagged menu fragment itself, so adding
        // it again would stack a second copy.
        if (fManager.findFragmentByTag(TAG_LEFT_MENU) == null) {
            fManager.beginTransaction().add(MENU_FRAME_ID, LeftMenuFragment.newInstance(), TAG_LEFT_MENU).commit();
        }
    }
}
