/*
 * Hosts the app's main screen: a sliding left menu plus three bottom tabs (meal, branch map, code)
 * that swap fragments inside one content frame. setCurMode is the one place tabs change; it keeps
 * the shown tab in mCurMode and the requested one in mSettingMode, and onResume applies any
 * difference, which is how both a broadcast from another activity and a restored state reach the
 * screen. While the branch map is shown, opening the left menu swaps the map for a screenshot
 * fragment and closing it swaps them back. Left-menu items open other activities or run an HTTP
 * update check whose JSON result feeds the update screen.
 */
package com.galvadex.carWash.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.Favorable.FavorableActivity;
import com.galvadex.carWash.R;
import com.galvadex.carWash.bill.BillInfoActivity;
import com.galvadex.carWash.help.ui.HelpActivity;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.ui.BaseSlidingActivity;
import com.galvadex.carWash.update.UpDateinfo;
import com.galvadex.carWash.update.ui.AppUpdateActivity;
import com.galvadex.carWash.userInfo.UserInfoActivity;
import com.galvadex.carWash.util.UiHelper;

public class MainFragmentActivity extends  BaseSlidingActivity
        implements LeftMenuFragment.OnLeftMenuInteractionListener, 
        MapFragment.OnFragmentInteractionListener,
        MealFragment.OnMealFragmentListener,
        CodeFragment.OnCodeInteractionListener,
        MapScreenShotFragment.OnScreenShotFragmentListener 
{
	
	private static final String Tag = "MainFragmentActivity";
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so broadcasts reach this
	 * activity only while it exists.
	 */
	MyBroadCastRecever receiver;
    /**
     * Request source that ErrorListener checks to log update-check failures.
     */
    private static final int NET_REQUEST_TYPE_CHECK_APPUPDATE = 1;
    /** 
     * 当前主界面状态
     */
    public static final int MENU_MODE_MEAL = 1;
    private static final int MENU_MODE_BRANCH = 2;
    public static final int MENU_MODE_CODE = 3;
    /**
     * Starts at 0, which matches no mode, so the first setCurMode call has no previous fragment to
     * hide or detach.
     */
    private int mCurMode = 0;
    /**
     * Requested mode. setCurMode sets it equal to mCurMode after every real switch, so onResume
     * does nothing unless the receiver or a restored state changed it in between.
     */
    private int mSettingMode = 0;
    
    /** 
     * 主界面 UI
     */
	private RelativeLayout mMeal;
	private ImageView mMealIcon;
	private TextView mMealText;
	
	private RelativeLayout mBranch;
	private ImageView mBranchIcon;
	private TextView mBranchText;
	
	private RelativeLayout mCode;
	private ImageView mCodeIcon;
	private TextView mCodeText;
	
	private SlidingMenu mSlidingMenu;
	
	private MapFragment mBranchFragment;
	private MapScreenShotFragment mBranchShot;
	private MealFragment mMealFragment;
	private CodeFragment mCodeFragment;
	
	private Bitmap mScreenShotBitmap;
	
	public MainFragmentActivity() {
		super(R.string.pg_top_menu_title);
	}

	/**
	 * A null context does nothing instead of starting the activity.
	 */
	public static void jump2me(Context cxt) {
		if (cxt != null) {
			Intent intent = new Intent(cxt, MainFragmentActivity.class);
			cxt.startActivity(intent);
		}
	}
	
	public static final String BROADCAST_WX_PAY_GO_WASH_CODE = "broadcast_wx_pay_go_wash_code";
	/**
	 * 外部 activity 直接调用，显示 code fragment，使用类方法
	 * Only reaches a live instance, since the receiver exists only between onCreate and onDestroy.
	 * The switch itself is deferred until onResume.
	 * @param cxt
	 */
	public static void showCodeFragment(Context cxt) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_WX_PAY_GO_WASH_CODE);
        cxt.sendBroadcast(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        /** 
         * 顶部菜单
         */
		// 自定义 actionbar
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.pg_top_menu_bg));

		getActionBar().setIcon(null);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		
        // 使用显示自定义视图来隐藏 logo 和 title
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        
        // The custom view replaces the stock home icon and title; its showMenu image is the only
        // button that opens the left menu, because dragging is turned off below.
        View view = View.inflate(this, R.layout.actionbar_text, null);
        ImageView showMenu = (ImageView) view.findViewById(R.id.showMenu);
        getActionBar().setCustomView(view);

        /** 
         * 地图主界面，底部操作按钮
         */
		setContentView(R.layout.pg_content_frame);
		// Must run before setCurMode, which dereferences the tab icons and texts that initView
		// looks up.
		initView(this);
		// Runs with mCurMode still 0, so only the map and its screenshot fragment are added (or found, when recreated).
		setCurMode(MENU_MODE_BRANCH);
		if (savedInstanceState != null) {
			// 重建时恢复的 fragment 不带隐藏状态：先隐藏套餐窗口，onResume 再切回重建前显示的窗口
			Fragment meal = getSupportFragmentManager().findFragmentByTag(MealFragment.class.getName());
			if (meal != null) getSupportFragmentManager().beginTransaction().hide(meal).commit();
			// Defaults to the branch mode when no value was saved. Example: a saved 3 differs from
			// the mCurMode of 2 set just above, so onResume calls setCurMode(3), which reattaches
			// the restored code fragment and hides the map.
			mSettingMode = savedInstanceState.getInt("curMode", MENU_MODE_BRANCH);
		}

		/** 
		 * 左侧菜单
		 */
		mSlidingMenu = getSlidingMenu();
		
		// 设置上方菜单按钮事件
        showMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle path fires the open and closed listeners below, so the
                // map-to-screenshot swap also happens for button-driven opens.
                mSlidingMenu.toggle();
            }
        });
		
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 禁止在主界面上拖动打开菜单
        // 设置侧滑菜单打开事件
        mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
            public void onOpen() {
                openLeftMenu();
            }
        });
        // 设置侧滑菜单关闭事件
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                closeLeftMenu();
            }
        });
        
        /**
         * 添加广播接收，用来接收 activity 调用请示
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_WX_PAY_GO_WASH_CODE);
        receiver = new MyBroadCastRecever();
        registerReceiver(receiver, filter);
        
	}

	class MyBroadCastRecever extends BroadcastReceiver{

		@Override
		public void onReceive(Context cxt, Intent intent) {
			Log.d(Tag,"接收到相关广播");
			String action = intent.getAction();
			
			// 切换到 code fragment 窗口
			if (BROADCAST_WX_PAY_GO_WASH_CODE.equals(action)) {
				// Only the request is recorded because the activity may be in the background;
				// committing a fragment transaction after its state is saved throws, so the actual
				// switch waits for onResume.
				mSettingMode = MENU_MODE_CODE;
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        
        // 按请求的模式切换窗口
        if (mCurMode != mSettingMode) {
        	this.setCurMode(mSettingMode);
        }
        

    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 广播注销
        if (receiver != null) {
        	this.unregisterReceiver(receiver);
        }
    }
    
	/**
	 * All three tab handlers follow the same path: ignore the click while the left menu is
	 * showing, otherwise hand the tab's mode to setCurMode.
	 */
	private void initView(final Context cxt) {
		mMeal = (RelativeLayout) findViewById(R.id.pg_content_menu_meal);
		mMealIcon = (ImageView) findViewById(R.id.pg_content_menu_meal_icon);
		mMealText = (TextView) findViewById(R.id.pg_content_menu_meal_text);
		mMeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag,"点击套餐");
				if (isMainViewClickable()) {
					setCurMode(MENU_MODE_MEAL);
				}
			}
		});
		
		mBranch = (RelativeLayout) findViewById(R.id.pg_content_menu_branch);
		mBranchIcon = (ImageView) findViewById(R.id.pg_content_menu_branch_icon);
		mBranchText = (TextView) findViewById(R.id.pg_content_menu_branch_text);
		mBranch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag,"点击网点");
				if (isMainViewClickable()) {
					setCurMode(MENU_MODE_BRANCH);
				}
			}
		});

		mCode = (RelativeLayout) findViewById(R.id.pg_content_menu_code);
		mCodeIcon = (ImageView) findViewById(R.id.pg_content_menu_code_icon);
		mCodeText = (TextView) findViewById(R.id.pg_content_menu_code_text);
		mCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag,"点击二维码");
				if (isMainViewClickable()) {
					setCurMode(MENU_MODE_CODE);
				}
			}
		});
	}

	/**
	 * First resets every tab to the unselected look, then highlights the target tab and runs one
	 * transaction. It finds the target fragment by its class-name tag or adds a new one, and hides
	 * or detaches whatever mCurMode says is showing. An unknown mode falls to default, which
	 * leaves all tabs unhighlighted and changes neither the fragments nor the modes.
	 */
	public void setCurMode(int mode) {
		mMealIcon.setVisibility(View.INVISIBLE);
		mBranchIcon.setVisibility(View.INVISIBLE);
		mCodeIcon.setVisibility(View.INVISIBLE);
		mMealText.setTextColor(getResources().getColor(R.color.pg_content_text));
		mBranchText.setTextColor(getResources().getColor(R.color.pg_content_text));
		mCodeText.setTextColor(getResources().getColor(R.color.pg_content_text));
		
		switch (mode) {
		
		// 切换到套餐窗口
		case MENU_MODE_MEAL:
			{
				mMealIcon.setVisibility(View.VISIBLE);
				mMealText.setTextColor(getResources().getColor(R.color.pg_main_text));
	
				FragmentManager fManager = this.getSupportFragmentManager();
				FragmentTransaction ft = fManager.beginTransaction();
				Fragment fragment = fManager.findFragmentByTag(MealFragment.class.getName());
				if (fragment == null) {
					mMealFragment = MealFragment.newInstance();
					ft.add(R.id.content_frame, mMealFragment, MealFragment.class.getName());
				} else {
					mMealFragment = (MealFragment) fragment;
				}
				// Example: going from code to meal shows the meal fragment and detaches the code
				// fragment; from branch it hides the map instead. Coming from meal itself, nothing
				// is hidden.
				ft.show(mMealFragment);
				if (mCurMode == MENU_MODE_BRANCH) {
					ft.hide(mBranchFragment);
				} else if (mCurMode == MENU_MODE_CODE){
					// The code fragment is detached, not hidden, so its view is torn down and
					// rebuilt when it is attached again; the meal and map fragments keep their
					// views by being hidden.
					ft.detach(mCodeFragment);
				}
				ft.commit();
				mCurMode = MENU_MODE_MEAL;
				mSettingMode = mCurMode;
			}
			break;
			
		// 切换到网点窗口
		case MENU_MODE_BRANCH:
			{
				// 对应 menu 状态显示
				mBranchIcon.setVisibility(View.VISIBLE);
				mBranchText.setTextColor(getResources().getColor(R.color.pg_main_text));
				
				// 添加 branch fragment
				FragmentManager fManager = this.getSupportFragmentManager();
				FragmentTransaction ft = fManager.beginTransaction();
				Fragment fragment = fManager.findFragmentByTag(MapFragment.class.getName());
				if (fragment == null) {
					mBranchFragment = MapFragment.newInstance();
					ft.add(R.id.content_frame, mBranchFragment, MapFragment.class.getName());
				} else {
					mBranchFragment = (MapFragment) fragment;
				}
				fragment = fManager.findFragmentByTag(MapScreenShotFragment.class.getName());
				if (fragment == null) {
					mBranchShot = MapScreenShotFragment.newInstance();
					ft.add(R.id.content_frame, mBranchShot, MapScreenShotFragment.class.getName());
				} else {
					mBranchShot = (MapScreenShotFragment) fragment;
				}
				
				// The screenshot fragment always sits hidden under the map; only openLeftMenu
				// shows it.
				ft.hide(mBranchShot);
				ft.show(mBranchFragment);
				if (mCurMode == MENU_MODE_MEAL) {
					ft.hide(mMealFragment);
				} else if (mCurMode == MENU_MODE_CODE) {
					ft.detach(mCodeFragment);
				}
				ft.commit();
				mCurMode = MENU_MODE_BRANCH;
				mSettingMode = mCurMode;
			}
			break;
			
		// 切换到二维码窗口
		case MENU_MODE_CODE:
			{
				mCodeIcon.setVisibility(View.VISIBLE);
				mCodeText.setTextColor(getResources().getColor(R.color.pg_main_text));
	
				FragmentManager fManager = this.getSupportFragmentManager();
				FragmentTransaction ft = fManager.beginTransaction();
				Fragment fragment = fManager.findFragmentByTag(CodeFragment.class.getName());
				if(fragment == null) {
					mCodeFragment = CodeFragment.newInstance();
					ft.add(R.id.content_frame, mCodeFragment, CodeFragment.class.getName());
				} else {
					mCodeFragment = (CodeFragment) fragment;
				}
				// Attach covers both cases: a fragment just added is already attached, and a found
				// fragment may have been detached by an earlier switch.
				ft.attach(mCodeFragment);
				if (mCurMode == MENU_MODE_BRANCH) {
					ft.hide(mBranchFragment);
				} else if (mCurMode == MENU_MODE_MEAL){
					ft.hide(mMealFragment);
				}
				
				ft.commit();
				mCurMode = MENU_MODE_CODE;
				mSettingMode = mCurMode;
			}
			break;
		
		default:
			break;
		}
	}
	

	/** 
	 * 打开左侧菜单，需隐藏网点窗口
	 */
	private void openLeftMenu() {

        // Only the branch tab needs the swap; in the other tabs the map is already hidden.
        if (mCurMode == MENU_MODE_BRANCH) {
			FragmentManager fManager = this.getSupportFragmentManager();
			FragmentTransaction ft = fManager.beginTransaction();
			if (mBranchShot != null) {
				ft.show(mBranchShot);
			}
			if (mBranchFragment != null) {
				ft.hide(mBranchFragment);
			}
			ft.commit();
        }

	}
	
	 /** 
     * 关闭左侧菜单，需复现网点地图
     */
    private void closeLeftMenu() {

    	if (mCurMode == MENU_MODE_BRANCH) {
    		FragmentManager fManager = this.getSupportFragmentManager();
    		FragmentTransaction ft = fManager.beginTransaction();
    		if (mBranchShot != null) {
    			ft.hide(mBranchShot);
    		}
    		if (mBranchFragment != null) {
    			ft.show(mBranchFragment);
    		}
    		ft.commit();
    		// Recycles and drops the screenshot bitmap once the map is visible again, so the next
    		// menu open needs a fresh bitmap through setMapCache. mBranchShot is set by the
    		// setCurMode(MENU_MODE_BRANCH) call in onCreate before the menu can open.
    		mBranchShot.clearMapCache();
    	}
    }

	/**
	 * A null menu counts as clickable; initView sets the tab listeners before onCreate assigns
	 * mSlidingMenu.
	 */
	private boolean isMainViewClickable() {
		if (mSlidingMenu == null) {
			return true;
		} else if (mSlidingMenu.isMenuShowing()) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	// In the branch tab the home item is consumed without toggling the menu.
        	if(mCurMode != MENU_MODE_BRANCH)
        		toggle();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
	}
	
	/**
	 * 状态保存和恢复
	 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key to pick the tab onResume restores.
        outState.putInt("curMode", mCurMode);
    }

	@Override
	public void onLeftMenuInteraction(int index) {
		// Only the favorable entry builds an Intent here; the other entries use the target
		// activities' own jump2me helpers, and the setting entry runs the update check.
		Intent intent;
		switch (index) {
		case MENU_USER:
			UserInfoActivity.jump2me(this);
			break;
			
		case MENU_BILL:
			BillInfoActivity.jump2me(this);
			break;
			
		case MENU_FAVORABLE:
			intent = new Intent(this, FavorableActivity.class);
			startActivity(intent);
			break;
			
		case MENU_HELP:
			HelpActivity.jump2me(this);
			break;
			
		case MENU_SETTING:
			checkUpdate(this);
			break;
		
		default:
			break;
		}
	}

	/**
	 * The fragment callbacks below exist to satisfy the listener interfaces and do nothing.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
		
	}

	@Override
	public void onMealInteraction(String id) {
		
	}

	@Override
	public void onCodeInteraction(Uri uri) {
		
	}

	@Override
	public Bitmap getScreenShotBitmap() {

		return mScreenShotBitmap;
	}

	/** 
	 * 检查是否有新版本
	 * @param context
	 */
	public void checkUpdate(Context context){
	   // Runs asynchronously; this method returns at once and the screen is opened from the
	   // callback.
	   HttpUtils httpUtils = new HttpUtils();
	   RequestParams param = new RequestParams();
	   param.addQueryStringParameter("ver", "1");
	   param.addQueryStringParameter("nosign","1");
	   httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.service.example/app/getnewver/1", param, new RequestCallBack<String>() {
	       public void onSuccess(ResponseInfo<String> responseInfo) {
		       Gson gson = new Gson();
		       // The response body is parsed straight into UpDateinfo and passed to
		       // AppUpdateActivity, whose init receives this activity as its context.
		       UpDateinfo upDateinfo = gson.fromJson(responseInfo.result, UpDateinfo.class);
		       AppUpdateActivity appUpdate = new AppUpdateActivity(upDateinfo);
		       appUpdate.init(MainFragmentActivity.this);
	       }
	       public void onFailure(HttpException error, String msg) {
		       // Any transport failure gets the same generic network-error toast, whatever its
		       // message.
		       UiHelper.showToast(MainFragmentActivity.this, "网络异常，请检查网络连接");
	       }
	  });
	}
	
	/** 
	 * 网络响应回调
	 */
	private class ErrorListener extends CalListenerError {

		/**
		 * Stays 0 with the no-arg constructor, which falls to the default branch and only shows
		 * the toast.
		 */
		private int requestSource;

		public ErrorListener(int requestSource) {
			this.requestSource = requestSource;
		}

		public ErrorListener() {

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The base handler runs first, then the toast is shown for every error before the
			// source-specific logging.
			super.onErrorResponse(error);
			UiHelper.showToast(MainFragmentActivity.this, "网络异常，请检查网络连接");
			switch (requestSource) {

			case NET_REQUEST_TYPE_CHECK_APPUPDATE:
				Log.d(Tag, "CheckAppUpdateResponse Err !");
				break;

			default:
				break;
			}
		}

	}

}
