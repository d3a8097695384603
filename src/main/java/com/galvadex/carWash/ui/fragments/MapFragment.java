/*
 * Shows a map that locates the user, finds nearby wash branches around the first good location
 * fix, estimates each branch's wait, and draws a marker labelled in minutes. Control passes
 * through mHandler. The location callback calls searchBranchInfo, whose reply posts message 4.
 * Message 4 steps queryTime through infoList one index at a time, each step firing an async
 * driving-route request. Message 3 then rebuilds the markers and installs the info window adapter
 * and the marker click listener. Tapping a marker's navigation icon opens a dialog that launches
 * an external map app and then books the branch of the last tapped marker; separately, onCreate's
 * QR-code request can show a buy dialog through message 1.
 */
package com.galvadex.carWash.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.library.util.TelephoneUtil;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.ui.fragments.Entity.BranchInfo;
import com.galvadex.carWash.ui.fragments.Entity.CodeBean;
import com.galvadex.carWash.ui.fragments.factory.BranchFactory;
import com.galvadex.carWash.ui.fragments.net.BranchReqWrapper;
import com.galvadex.carWash.util.UiHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment{
	private static final String Tag = "MainMapFragment";

	private UiSettings mUiSettings;
	/**
	 * Destination for both navigation launchers, set when the navigation icon in an info window is
	 * clicked; when it is null, the launchers fall back to 0,0.
	 */
	private LatLng mTargetPoint;
	/**
	 * Last marker the user tapped; bespeak reads its BranchInfo, so a booking depends on a marker
	 * tap having come before it.
	 */
	private Marker mCurMarker;
	/**
	 * Error type codes handed to ErrListener, which only stores them.
	 */
	private static final int ERR_TYPE_SEARCH_BRANCH = 1;
	private static final int ERR_TYPE_SEARCH_WAIT_TIME = 2;
	private ImageButton mLocationButton;
	private Dialog mNaviDialog;
	/**
	 * Set only by a fix with error code 0; it is the origin for route queries and navigation and
	 * the target of the location button.
	 */
	private LatLng mCurrentPoint;
	/**
	 * Null until a branch search returns a non-empty list; once it is set, later fixes stop
	 * starting new searches.
	 */
	private ArrayList<BranchInfo> infoList;
	/**
	 * Markers keyed by BranchInfo id, so route replies and navigation clicks can find the marker
	 * for a branch without holding the marker itself.
	 */
	private final SparseArray<Marker> mMarkersArray = new SparseArray<Marker>();

	private String mTargetDesc;

	/**
	 * One-shot location client, rebuilt on each onResume and destroyed in onPause.
	 */
	public AMapLocationClient mLocationClient = null;


	//====== gaode map ========
	private LocationSource.OnLocationChangedListener mLocationChangeListener;
    /**
     * Client owned by the map's LocationSource; it exists only between activate and deactivate.
     */
    private AMapLocationClient mSourceLocationClient;
    private AMapLocationClientOption mLocationOption;
	private AMapLocationListener mLocationListener;
	private LocationSource mLocationSource;
	//=========================
	private AMap mMap;

	private MapView mapView;

	private Dialog dialog;

	private SharedPreferences userInfo;
	private CodeBean codeBean;
	private HttpUtils utils;
	/**
	 * Cursor into infoList for the queryTime loop; it goes back to 0 once every branch has been
	 * dispatched.
	 */
	private int mQueryIndex = 0 ;

	/**
	 * Network callbacks post here instead of touching views: what 1 shows the buy dialog, 4
	 * advances the wait-time loop, 3 rebuilds markers.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The check that the activity exists and no dialog is showing keeps repeated messages
			// from stacking dialogs or inflating into a detached fragment.
			if (msg.what == 1){
				if (getActivity() != null && (dialog == null || !dialog.isShowing())) {
					showBuyDialog();
				}
			}
			if (msg.what ==4 && infoList != null){
				queryTime(infoList);
			}
			// Message 3 arrives only after queryTime has sent a request for every branch, so
			// markers may be drawn before all replies are back.
			if (msg.what == 3){
			updateBranchMarkers(getActivity());
			mWindowAdapter = new WindowAdapter();
			mMap.setInfoWindowAdapter(mWindowAdapter);

                mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker mark) {
                        Log.d(Tag, "onMarkerClick " + mark.isInfoWindowShown());
                        mCurMarker = mark;
                        // Returning false leaves the map's default marker-click handling in place;
                        // the tap is only remembered for bespeak and for hiding the window later.
                        return false;
                    }
                });
			}
		}
	};
	private WindowAdapter mWindowAdapter;
	private static final String BAIDU_MAP_PACKAGENAME = "com.baidu.BaiduMap";
	private static final String GAODE_MAP_PACKAGENAME = "com.autonavi.minimap";
	/**
	 * A single listener serves the three buttons of the navigation dialog, dispatching on view id.
	 */
	private View.OnClickListener mNaviDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.navi_baidu_map:
					onNaviBaiduClick();
					break;
				case R.id.navi_gaode_map:
					onNaviGaodeMapClick();
					break;
				case R.id.navi_cancel:
					onNaviCancelClick();
					break;
			}
		}
	};




	private OnFragmentInteractionListener mListener;

	/**
	 * Uses an empty argument bundle; the fragment reads no arguments.
	 */
	public static MapFragment newInstance() {
		MapFragment fragment = new MapFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public MapFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This HttpUtils is shared by the QR-code and booking requests; route queries create their
		// own.
		utils = new HttpUtils();
		// Source of the uid and usersession values that bespeak sends.
		userInfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// 请求二维码
		RequestCode(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_map, container, false);

		mapView = (MapView) view.findViewById(R.id.pg_main_map);

		mLocationButton =  (ImageButton)view.findViewById(R.id.locationButton) ;
		// The MapView must receive onCreate with the saved state before init calls getMap in
		// onResume.
		mapView.onCreate(savedInstanceState);

		return view;
	}


	/**
	 * Fetches the AMap once and then reapplies the UI settings on every resume: zoom controls,
	 * compass, rotate and tilt are turned off. A map tap hides the last tapped marker's window,
	 * and the location button recentres on the last good fix without changing zoom.
	 */
	private void init() {
		if (mMap == null) {
			mMap = mapView.getMap();

			mUiSettings = mMap.getUiSettings();
		}

		mUiSettings = mMap.getUiSettings();

		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setTiltGesturesEnabled(false);

		mMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (mCurMarker != null) {
					mCurMarker.hideInfoWindow();
				}
			}
		});

		mLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentPoint != null)
					mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentPoint));
			}
		});
	}




	@Override
	public void onResume() {
		super.onResume();
		// init must run before intMapLocation, which uses mMap and mUiSettings.
		init();
		intMapLocation(getActivity());
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// The location clients are torn down here and rebuilt by onResume, so no location work
		// runs while the fragment is paused.
		mLocationClient.onDestroy();
		mLocationSource.deactivate();	// onResume 重新定位、重新启用定位层
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	public void onButtonPressed(Uri uri) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener, otherwise attaching throws.
		if (activity instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) activity;
		} else {
			throw new RuntimeException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);

	}

	/**
	 * Builds one listener that is shared by the one-shot client and the LocationSource's client.
	 * It starts the one-shot client at once and then enables the map's location layer, which makes
	 * the map call activate.
	 */
	private void intMapLocation(final Context context) {
		mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation == null) return;
				Log.d(Tag, "定位成功  aMapLocation = " + aMapLocation.toString());
				// While the location layer is active, the fix goes to the map so it can draw the
				// position; otherwise the camera jumps to the fix at zoom 11.
				if (mLocationChangeListener != null) {
					mLocationChangeListener.onLocationChanged(aMapLocation);
				} else {
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 11f);
					mMap.moveCamera(cameraUpdate);
				}
				if (aMapLocation != null) {
					if (aMapLocation.getErrorCode() == 0) {
						mCurrentPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
						// A search starts on each good fix until one reply gives a non-empty list
						// and sets infoList.
						if (infoList == null)
							searchBranchInfo(getActivity(),mCurrentPoint);
					} else {
						Log.e("AmapError", "location Error, ErrCode:" +
								aMapLocation.getErrorCode() + ", errInfo:" +
								aMapLocation.getErrorInfo());
					}
					// The one-shot client is stopped after any non-null fix, whether it succeeded
					// or not.
					mLocationClient.stopLocation();
				}
			}
		};
		mLocationSource = new LocationSource() {
			@Override
			public void activate(OnLocationChangedListener onLocationChangedListener) {
				Log.d(Tag, "activate");
				mLocationChangeListener = onLocationChangedListener;
				// The source client is created at most once per activation and is set to null
				// again by deactivate.
				if (mSourceLocationClient == null) {
					mSourceLocationClient = new AMapLocationClient(getActivity());
					mLocationOption = new AMapLocationClientOption();
					mSourceLocationClient.setLocationListener(mLocationListener);
					mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
					mSourceLocationClient.setLocationOption(mLocationOption);
					mSourceLocationClient.startLocation();
				}
				// Activation also restarts the one-shot client, so enabling the layer can give a
				// fresh fix.
				mLocationClient.startLocation();
			}

			@Override
			public void deactivate() {
				Log.d(Tag, "deactivate");
				mLocationChangeListener = null;
				if (mSourceLocationClient != null) {
					mSourceLocationClient.onDestroy();
					mSourceLocationClient = null;
				}

			}
		};


		mLocationClient = new AMapLocationClient(getActivity());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = null;
		// A once-only, high-accuracy request that also asks for the address.
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(true);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();

		// The source must be set before setMyLocationEnabled(true), which triggers activate on it.
		mMap.setLocationSource(mLocationSource);

		mUiSettings.setMyLocationButtonEnabled(false);
		mMap.setMyLocationEnabled(true);
		// 定位模式：只定位
		mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

	}

	/**
	 * Queues a branch search around curPoint. On success with a non-empty list, it converts the
	 * list with BranchFactory into infoList and posts 4 to start the wait-time loop; errors go to
	 * ErrListener.
	 */
	private void searchBranchInfo(Context context,LatLng curPoint){
			BranchReqWrapper wrapper = new BranchReqWrapper(context,
					new CalListener() {
						@Override
						public void onResponse(int code, String summary, int ret, JSONObject object) {
							Log.d(Tag, " code = " + code + " summary = " + summary + " ret = " + ret);
							Log.d(Tag, " object = " + (object == null ? "null" : object.toString()));
							//object：response的json串
							if(code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS && getActivity() != null) {
								ArrayList<BranchReqWrapper.BranchResponse> responseList = getVar(RespCode.SUCCESS);
								Log.d(Tag, "responseList size = " + (responseList == null ? 0 : responseList.size()));
								if (responseList != null && responseList.size() > 0) {
									infoList =
											BranchFactory.getInstance().buildBranchListFromNet(responseList);
									mHandler.sendEmptyMessage(4);
								}
							}
						}
					}
					,new ErrListener(ERR_TYPE_SEARCH_BRANCH));
			// The point is passed as longitude then latitude.
			wrapper.setReq("",1,curPoint.longitude,curPoint.latitude);
			wrapper.add2Queue();
	}

	/**
	 * Builds a centred 200x150 dp dialog that the back key can cancel but an outside touch cannot.
	 * Its button casts the host to MainFragmentActivity and switches it to meal menu mode.
	 */
	private void showBuyDialog(){
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			View view = View.inflate(getActivity(),R.layout.buydialog,null);
			Button button = (Button) view.findViewById(R.id.button);
			ImageView cancle = (ImageView) view.findViewById(R.id.btn_cancle);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainFragmentActivity)getActivity()).setCurMode(MainFragmentActivity.MENU_MODE_MEAL);
					dialog.dismiss();
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(view);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setWindowAnimations(R.style.dialog_anim); // 添加动画
			// 设置显示dialog
			dialogWindow.setLayout(UiHelper.dp2dx(200, getActivity()),
					UiHelper.dp2dx(150, getActivity()));
			dialogWindow.setBackgroundDrawable(new ColorDrawable());
			dialog.show();
	}

	// 逐个网点查询驾车时间，全部发出后更新 Marker
	private void queryTime(final ArrayList<BranchInfo> branchList){
		// Handles one branch per call. It sends that branch's route request and immediately posts
		// 4 for the next index, so requests go out back to back without waiting for replies. With
		// three branches, the calls at indexes 0, 1 and 2 each send a request; the call at index 3
		// resets the cursor and posts 3.
		if (mQueryIndex <= branchList.size() - 1 ){
			final BranchInfo  info =  branchList.get(mQueryIndex);
			final double jd = info.getJd();
			final double wd = info.getWd();
			HttpUtils routeUtils = new HttpUtils();
			String reqUrl = "http://restapi.amap.com/v3/direction/driving?key=YOUR_AMAP_WEB_KEY&origin="+mCurrentPoint.longitude + "," +mCurrentPoint.latitude + "&destination="+jd+","+wd;
			routeUtils.send(HttpRequest.HttpMethod.GET,reqUrl,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String status=json.getString("status");
						int count = info.getQueueCount();
						// Queue estimate is 180 s per car, so four cars give 720 s.
						int queueSeconds =count*180;
						int time;
						if ("1".equals(status)){
							String route=json.getString("route");
							JSONObject routeJson=new JSONObject(route);
							String paths=routeJson.getJSONArray("paths").get(0).toString();
							JSONObject pathJson=new JSONObject(paths);
							int duration=pathJson.getInt("duration");
							// The larger of driving time and queue time wins; a 600 s drive
							// against a 720 s queue stores 720, which the icon shows as 12.
							if (duration>queueSeconds) {
								time = duration;
							} else {
								time = queueSeconds;
							}
						}else {
							time = queueSeconds;
						}
						// Any JSON error skips this store, and a failed request does the same, so
						// the branch keeps whatever queue time it already had.
						info.setQueueTime(time);

						// 更新 Marker（答复先于 Marker 建立时，建立时即读到这里存下的时间）
						Marker marker = mMarkersArray.get(info.getId());
						// Icon inflation needs a context, so replies that arrive after the
						// fragment has detached only update the BranchInfo.
						if (marker != null && getActivity() != null) {
						marker.setObject(info);
						marker.setIcon(buildWaitTimeIcon(getActivity(),info.getQueueTime()));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
			mQueryIndex++;
			mHandler.sendEmptyMessage(4);
		}else {
			mQueryIndex = 0;
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Removes and forgets every marker first, then adds one per BranchInfo. Because the array is
	 * empty when the loop starts, the branch for an existing marker is reached only when an id
	 * repeats in infoList; the later entry then moves and relabels the same marker.
	 */
	private void updateBranchMarkers(Context context) {
		if (infoList != null) {
			//remove old all
			for (int i = 0; i < mMarkersArray.size(); i++) {
                mMarkersArray.valueAt(i).remove();
			}
			mMarkersArray.clear();
			//add new
			if (!infoList.isEmpty()) {

				for (int i = 0; i < infoList.size(); ++i) {
					BranchInfo info = infoList.get(i);
					if (info != null) {
						int key = info.getId();
						// wd is used as latitude and jd as longitude, the same order the route
						// query uses.
						LatLng latLng = new LatLng(info.getWd(), info.getJd());
						Marker marker = mMarkersArray.get(key);
						if(marker != null){
							marker.setPosition(latLng);
							marker.setObject(info);
							marker.setIcon(buildWaitTimeIcon(context,info.getQueueTime()));
						} else {

							// The default icon is replaced right after the marker is added, by one
							// carrying the branch's current queue time.
							BitmapDescriptor  defaultIcon = BitmapDescriptorFactory.fromView(View.inflate(context, R.layout.pg_fragment_main_map_branch_item, null));
							MarkerOptions markerOption = new MarkerOptions().draggable(true).position(latLng).title("Title").icon(defaultIcon);
							marker = mMap.addMarker(markerOption);
							marker.setObject(info);
							marker.setIcon(buildWaitTimeIcon(context,info.getQueueTime()));
							mMarkersArray.put(key, marker);
						}
					}
				}
			}
		}
	}

	/**
	 * Converts seconds to whole minutes by truncation and caps the value at 99, so the label has
	 * at most two digits: 150 s shows 2, and 7200 s shows 99.
	 */
	private BitmapDescriptor buildWaitTimeIcon(final Context context, int timeSecond) {
		int time = timeSecond / 60;
		if (time > 99) {
			time = 99;
		}

		Log.d(Tag, "等待时间：" + timeSecond);
		ViewGroup branchMark = (ViewGroup)
				View.inflate(context, R.layout.pg_fragment_main_map_branch_item, null);
		TextView branchTime = (TextView)branchMark.findViewById(R.id.branch_time);
		branchTime.setText(time + "");
		BitmapDescriptor  mark = BitmapDescriptorFactory.fromView(branchMark);
		return mark;
	}

	/**
	 * Supplies the whole info window; getInfoContents returns null, so the view comes from
	 * getInfoWindow. Minutes here are not capped, so 7200 s reads 120 in the window but 99 on the
	 * icon.
	 */
	private class WindowAdapter implements AMap.InfoWindowAdapter {
		@Override
		public View getInfoWindow(Marker marker) {
			LinearLayout infoWindow = (LinearLayout) View.inflate(getActivity(),
					R.layout.pg_fragment_main_map_branch_info, null);

			TextView waitTime = (TextView) infoWindow.findViewById(R.id.pg_main_map_branch_info_wait_time);
			ImageView navIcon = (ImageView) infoWindow.findViewById(R.id.pg_main_map_branch_info_nav);
			Object info = marker.getObject();
			if (info != null && info instanceof BranchInfo) {
				int time = ((BranchInfo) info).getQueueTime() / 60;
				waitTime.setText(time + "");
				navIcon.setOnClickListener(new onMarkerClickListener(((BranchInfo) info).getId()));
			}
			return infoWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		/**
		 * Keeps the branch id rather than the marker, so it looks the marker up again at click
		 * time; if the markers were rebuilt without that id, the click does nothing.
		 */
		class onMarkerClickListener implements View.OnClickListener {
			private int mMarkKey;

			public onMarkerClickListener(int id) {
				mMarkKey = id;
			}

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.pg_main_map_branch_info_nav:
						Marker marker = mMarkersArray.get(mMarkKey);
						if (marker != null) {
							Object info = marker.getObject();
							if (info != null && info instanceof BranchInfo) {
								Log.d(Tag, "点击导航按钮 = " + ((BranchInfo) info).getName());
								//to locate the position
								mTargetPoint = new LatLng(((BranchInfo) info).getWd(),
										                          ((BranchInfo) info).getJd());
								// The address becomes the URL-encoded destination name in both
								// navigation URIs.
								mTargetDesc = ((BranchInfo) info).getAddress();
								// 打开导航窗口
								mNaviDialog = showNaviDilog(getActivity(),"");
							}
						}
						break;
				}
			}
		}

	}
	/**
	 * Shows a full-width dialog at the bottom of the screen that an outside touch dismisses. The
	 * caller keeps the returned dialog in mNaviDialog so onNaviCancelClick can close it.
	 */
	public Dialog showNaviDilog(Context context, String naviToText) {
		Dialog naviDialog = new Dialog(context);
		naviDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		naviDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = naviDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_anim); // 添加动画
		dialogWindow.setBackgroundDrawable(new ColorDrawable());
		LayoutInflater factory = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View contentView = factory.inflate(R.layout.pg_fragment_main_map_navi_dialog_layout, null);
		contentView.findViewById(R.id.navi_gaode_map).setOnClickListener(mNaviDialogClickListener);
		contentView.findViewById(R.id.navi_baidu_map).setOnClickListener(mNaviDialogClickListener);
		contentView.findViewById(R.id.navi_cancel).setOnClickListener(mNaviDialogClickListener);

		ViewGroup.LayoutParams contentViewLayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		naviDialog.addContentView(contentView, contentViewLayout);

		// The width is changed on the window attributes after the content is added and before
		// show.
		dialogWindow.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		naviDialog.show();
		return naviDialog;
	}
	/**
	 * Shows a toast if the app named by GAODE_MAP_PACKAGENAME is not installed. Otherwise it
	 * closes the dialog and builds latitude-first origin and destination arrays, with 0,0 when a
	 * point is missing. It launches the app's route URI, falls back to the web route page when no
	 * activity handles it, and then books.
	 */
	private void onNaviGaodeMapClick() {
		if (!TelephoneUtil.haveInstallApp(getActivity(), GAODE_MAP_PACKAGENAME)) {
			UiHelper.showToast(getActivity(), R.string.pg_map_uninstall_app);
		} else {
			onNaviCancelClick();
			double[] originPoint;
			if (mCurrentPoint == null) {
				originPoint = new double[]{0.0, 0.0};
			} else {
				originPoint = new double[]{mCurrentPoint.latitude, mCurrentPoint.longitude};
			}

			double[] destinationPoint;
			if (mTargetPoint == null) {
				destinationPoint = new double[]{0.0, 0.0};
			} else {
				destinationPoint = new double[]{mTargetPoint.latitude,
						                                       mTargetPoint.longitude};
			}

			try {
				// 调起高德地图路线规划，失败时改用网页版
				String format = "androidamap://route?sourceApplication=carsWash" +
						                "&slat=%f&slon=%f&sname=%s" +
						                "&dlat=%f&dlon=%f&dname=%s" +
						                "&dev=0&m=0&t=2&showType=1";
				// %f prints six decimals, so a latitude of 30.5 becomes 30.500000 in the URI.
				Uri uri = Uri.parse(String.format(format,
						originPoint[0], originPoint[1], getString(R.string.pg_map_current_location),
						destinationPoint[0], destinationPoint[1], Uri.encode(mTargetDesc)));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				String format = "http://mo.amap.com/?" +
						                "from=%f,%f(%s)&to=%f,%f(%s)&type=1&opt=1&dev=0";
				Uri uri = Uri.parse(String.format(format, originPoint[0], originPoint[1],
						getString(R.string.pg_map_current_location),
						destinationPoint[0], destinationPoint[1], Uri.encode(mTargetDesc)));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

			// The booking is sent after either launch path, without waiting on the result of the
			// navigation.
			bespeak();
		}
	}

	private void onNaviBaiduClick() {
		if (!TelephoneUtil.haveInstallApp(getActivity(), BAIDU_MAP_PACKAGENAME)) {
			UiHelper.showToast(getActivity(), R.string.pg_map_uninstall_app);
		} else {
			onNaviCancelClick();
			double[] originPoint;
			if (mCurrentPoint == null) {
				originPoint = new double[]{0.0, 0.0};
			} else {
				originPoint = new double[]{mCurrentPoint.latitude, mCurrentPoint.longitude};
			}

			double[] destinationPoint;
			if (mTargetPoint == null) {
				destinationPoint = new double[]{0.0, 0.0};
			} else {
				destinationPoint = new double[]{mTargetPoint.latitude,
						                                       mTargetPoint.longitude};
			}


			try {
				String format = "intent://map/direction?" +
						                "origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=driving" +
						                "&coord_type=gcj02&src=carsWash" +
						                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				String uri = String.format(format, originPoint[0], originPoint[1],
						getString(R.string.pg_map_current_location),
						destinationPoint[0], destinationPoint[1], Uri.encode(mTargetDesc));

				Intent intent = Intent.getIntent(uri);
				startActivity(intent);
			} catch (URISyntaxException e) {
				Log.w(Tag, e);
			} catch (ActivityNotFoundException e) {
				Log.w(Tag, e);
			}

			bespeak();
		}
	}

	/**
	 * Does nothing when no navigation dialog is showing, so the launchers can call it first
	 * without a check.
	 */
	private void onNaviCancelClick() {
		if (mNaviDialog != null && mNaviDialog.isShowing()) {
			mNaviDialog.dismiss();
		}
	}

	/**
	 * Books the branch attached to the last tapped marker. It sends the stored uid and
	 * usersession, the branch id and nosign=1, and the response is ignored.
	 */
	private void bespeak(){
		Marker marker = mCurMarker;
		BranchInfo info = (BranchInfo) marker.getObject();
		//服务端网点id
		int id = info.getId();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", userInfo.getString("uid",null));
		params.addQueryStringParameter("usersession", userInfo.getString("usersession",null));
		params.addQueryStringParameter("carwashlocalid", String.valueOf(id));
		params.addQueryStringParameter("nosign","1");
		utils.send(HttpRequest.HttpMethod.GET, "https://api.washservice.example/wash/bookwash", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}
			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	/**
	 * Runs only when stored user info exists. A ret of "0" posts 1, which shows the buy dialog.
	 * Any other ret is parsed into codeBean and posts 0, and a malformed reply is only printed.
	 */
	private void RequestCode(Context context) {
		UserInfoHelper helper = UserInfoHelper.getInstance();
		UserInfo user = helper.getUserInfo(context);
		if (user != null) {
			String uid = user.getUserId();
			String usersession = user.getUserSession();
			final RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", uid);
			params.addQueryStringParameter("usersession", usersession);
			utils.send(HttpRequest.HttpMethod.GET, "https://api.washservice.example/wash/washqrcode", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String ret = json.getString("ret");
						if ("0".equals(ret)) {
							mHandler.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							codeBean = gson.fromJson(responseInfo.result, CodeBean.class);
							mHandler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
		}
	}

	/**
	 * Keeps its error type and otherwise leaves error handling to CalListenerError.
	 */
	private class ErrListener extends CalListenerError{
		private int errType;
		public ErrListener(int type){
			errType = type;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			super.onErrorResponse(error);
		}
	}
}
