/*
 * Shows nearby car-wash branches on an AMap map and hands navigation off to an external map app. A
 * one-shot location fix sets the current point, and the first successful fix triggers a branch
 * search. The search result is walked one branch at a time through mHandler, where each step sends
 * a driving-time request, so every wait-time request is out before message 3 rebuilds the markers.
 * Tapping a marker records it in mCurMarker, and its info-window button opens a dialog that
 * launches navigation and then books that branch. The fragment also fetches a QR-code status on
 * create and may show a purchase prompt through the same handler.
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
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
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
import com.galvadex.carWash.ui.fragments.net.QueueTimeReqWrapper;
import com.galvadex.carWash.util.UiHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity that implements OnMainMapInteractionListener; onAttach enforces this by
 * throwing.
 */
public class MainMapFragment extends SupportMapFragment {

    private static final String Tag = "MainMapFragment";
    /**
     * Passed to ErrListener to tag which request failed; ErrListener only stores it and delegates
     * to the base handler.
     */
    private static final int ERR_TYPE_SEARCH_BRANCH = 1; // 请求网点信息异常
    private static final int ERR_TYPE_SEARCH_WAIT_TIME = 2; // 请求网点排队时间异常

    private static final String GAODE_MAP_PACKAGENAME = "com.autonavi.minimap"; // 高德地图安装包名

    private static final String BAIDU_MAP_PACKAGENAME = "com.baidu.BaiduMap"; // 百度地图安装包名

    /**
     * Route mode passed to RouteSearch.DriveRouteQuery in searchRouteResult.
     */
    private final int ROUTE_TYPE_DRIVE = 2; // 驾车模式

    /**
     * Obtained once from the SupportMapFragment in setUpMapIfNeeded; every map call after that
     * assumes it is non-null.
     */
    private AMap mMap;
    private UiSettings mUiSettings;

    /**
     * Marker last tapped, set by the marker click listener; used to hide its info window on a map
     * tap and read by bespeak for the branch id.
     */
    private Marker mCurMarker;

    /**
     * Filled from the QR-code response when ret is not "0"; nothing else in this class reads it.
     */
    private CodeBean codeBean;
    /**
     * Latest successful fix; stays null until one arrives, and the navigation handlers fall back
     * to 0,0 while it is null.
     */
    private LatLng mCurrentPoint;
    /**
     * Markers keyed by BranchInfo id, so the info-window button and the wait-time callbacks can
     * find a branch's marker by id alone.
     */
    private final SparseArray<Marker> mMarkersArray = new SparseArray<>();
    /**
     * Null until the first non-empty branch response; while it is null, each successful fix
     * repeats the branch search.
     */
    private ArrayList<BranchInfo> infoList;
    private OnMainMapInteractionListener mListener; // onButtonPressed 回调
    /**
     * Dialog returned by showNaviDilog, kept so onNaviCancelClick can dismiss it.
     */
    private Dialog mNaviDialog;
    private String mTargetDesc; // 目标点描述
    /**
     * Destination for navigation, taken from the branch whose info-window button was tapped.
     */
    private LatLng mTargetPoint; // 我的目标点位置
 
	private HttpUtils utils;
    /**
     * Private "UserInfo" preferences; its uid and usersession values are sent with the location
     * upload and the booking request.
     */
    private SharedPreferences userInfo;
    private WindowAdapter mWindowAdapter;
    /**
     * Purchase prompt from showBuyDialog; the handler checks it so a second prompt is not opened
     * while one is showing.
     */
    private Dialog dialog;

    public MainMapFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads nothing from it.
     */
    public static MainMapFragment newInstance() {
    	MainMapFragment fragment = new MainMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the QR-code request; the arguments are checked but not used.
     */
    private void getSessionInfo() {
        if (getArguments() != null) {
        }
        RequestCode(getActivity());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before getSessionInfo because RequestCode sends through this shared client.
        utils = new HttpUtils();
        userInfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        getSessionInfo();
        // Map setup happens here and again in onResume; the null check inside setUpMapIfNeeded
        // keeps the same map instance.
        setUpMapIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        // Rebuilds the location clients on every resume, so each return to the fragment asks for a
        // fresh one-shot fix.
        intMapLocation(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both clients are released and nulled so a later intMapLocation starts from new clients.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (mSourceLocationClient != null) {
            mSourceLocationClient.onDestroy();
            mSourceLocationClient = null;
        }
    }

    /**
     * Forwards an action code to the host activity, and is ignored after onDetach has cleared the
     * listener.
     */
    public void onButtonPressed(int action) {
        if (mListener != null) {
            mListener.onMainMapInteraction(action);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails fast at attach time instead of at the first interaction.
        try {
            mListener = (OnMainMapInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMainMapInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fetches the map only if it is not held yet, but applies the UI settings and click listener
     * again on each call.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = getMap();
        }

        // Zoom, compass, rotate and tilt controls are turned off, leaving the location button
        // (enabled in intMapLocation) as the only map control.
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false); // 禁止倾斜手势
        // A tap on the map closes the info window of the last tapped marker; before any marker tap
        // mCurMarker is null and nothing happens.
        mMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mCurMarker != null) {
                    mCurMarker.hideInfoWindow();
                }
            }
        });
    }


    //  -----------------地图定位 ----------------------------------

    public AMapLocationClient mLocationClient; // 并不是一直处于定位状态

    /**
     * Created on the first activate call of the location source; its fixes go to the same
     * mLocationListener.
     */
    private AMapLocationClient mSourceLocationClient;
    /**
     * Callback given by the map while its location layer is active; when set, fixes go to the map
     * instead of moving the camera directly.
     */
    private LocationSource.OnLocationChangedListener mLocationChangeListener;
    private AMapLocationClientOption mLocationOption;

    /**
     * Single listener shared by both clients, so it handles fixes from either one.
     */
    private AMapLocationListener mLocationListener;
    private LocationSource mLocationSource;

    private AMapLocation mMapLocation; // 地图定位类

    /**
     * Builds the listener and location source first, then a one-shot client, and only then plugs
     * the source into the map. Enabling the location layer may call activate, which calls
     * mLocationClient.startLocation, so the client must exist by then.
     */
    private void intMapLocation(Context context) {

        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix is dropped before it reaches the map or the branch search.
                if (aMapLocation == null) return;
                Log.d(Tag, "定位成功  aMapLocation = " + aMapLocation.toString());
                // While the map's location layer is active the fix is drawn by the map; otherwise
                // the camera jumps to the fix at zoom level 11.
                if (mLocationChangeListener != null) {
                    mLocationChangeListener.onLocationChanged(aMapLocation);
                } else {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                            aMapLocation.getLatitude(), aMapLocation.getLongitude()), 11);
                    mMap.moveCamera(update);
                }
                if (aMapLocation != null) {
                    // Error code 0 is a usable fix; any other code is logged and leaves
                    // mCurrentPoint unchanged.
                    if (aMapLocation.getErrorCode() == 0) {
                        mCurrentPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // Only the first successful fix loads branches; if that search returns an
                        // empty list, infoList stays null and the next fix searches again.
                        if (infoList == null) {
                            searchBranchInfo(getActivity(), mCurrentPoint);
                        }
                    } else {//显示错误信息，ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode()
                                + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                    // Stops the one-shot client after any fix, including fixes that came from
                    // mSourceLocationClient.
                    mLocationClient.stopLocation();
                }
            }
        };

        mLocationSource = new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.d(Tag, "activate");
                // Saving the map's callback switches the listener from moving the camera to
                // feeding the location layer.
                mLocationChangeListener = onLocationChangedListener;
                // The source client is built once, with high accuracy and the shared listener;
                // later activations reuse it.
                if (mSourceLocationClient == null) {
                    mSourceLocationClient = new AMapLocationClient(getActivity());
                    mLocationOption = new AMapLocationClientOption();
                    mSourceLocationClient.setLocationListener(mLocationListener);
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    mSourceLocationClient.setLocationOption(mLocationOption);
                    mSourceLocationClient.startLocation();
                }
                // Each activation also asks the one-shot client for a fresh fix.
                mLocationClient.startLocation();
            }

            @Override
            public void deactivate() {
                Log.d(Tag, "deactivate");
                // Clearing the callback returns the listener to moving the camera itself.
                mLocationChangeListener = null;
            }
        };
        // Any client from an earlier resume is destroyed before it is replaced.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(mLocationListener);

        // mLocationOption may still hold the source client's options from an earlier activate, so
        // a new option object is built for this client.
        mLocationOption = null;
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Once mode means the client delivers a single fix per startLocation; with once mode on,
        // the 2000 ms interval set below plays no part in that.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

        // The source must be set before the location layer is enabled, so the map has a source to
        // activate.
        mMap.setLocationSource(mLocationSource);// 设置定位监听


        mUiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        // Turning the layer on lets the map call the source's activate, and the button enabled
        // above starts it again on demand.
        mMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
         // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    /**
     * Posts the user's current position with uid and usersession from preferences; the result is
     * only printed.
     */
    private void uploadCurLocation(AMapLocation aMapLocation) {
        HttpUtils utils = new HttpUtils();
        String url = "https://api.service.example/user/updateuserlocal";
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userInfo.getString("uid", null));
        params.addBodyParameter("usersession", userInfo.getString("usersession", null));
        // Longitude goes in "jd" and latitude in "wd", the same pairing BranchInfo uses with getJd
        // and getWd.
        params.addBodyParameter("jd", aMapLocation.getLongitude() + "");
        params.addBodyParameter("wd", aMapLocation.getLatitude() + "");
        params.addBodyParameter("local", aMapLocation.getRoad());// 手机当前位置

        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("uploadCurLocation---" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("uploadCurLocation---" + s);
            }
        });
    }

    /**
     * Passes the screenshot request to the map only when both the map and the listener are
     * non-null; otherwise the call does nothing.
     */
    public void onScreenShot(AMap.OnMapScreenShotListener listener) {
        if (mMap != null && listener != null) {
            mMap.getMapScreenShot(listener);
        }
    }

    // -----------------网点位置 ----------------------------------

    /**
     * 搜索服务网点信息
     */
    private void searchBranchInfo(Context context, LatLng curPoint) {
        // The success callback builds infoList only when code and ret both report success and the
        // fragment is still attached.
        BranchReqWrapper wrapper = new BranchReqWrapper(context, new CalListener() {
            @Override
            public void onResponse(int code, String summary, int ret, JSONObject object) {
                Log.d(Tag, " code = " + code + " summary = " + summary + " ret = " + ret);
                Log.d(Tag, " object = " + ((object == null) ? "null" : object.toString()));
                if (code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS && getActivity() != null) {
                    // getVar(RespCode.SUCCESS) is the wrapper's parsed result, here a list of
                    // BranchResponse.
                    ArrayList<BranchReqWrapper.BranchResponse> responseList = getVar(RespCode.SUCCESS);
                    Log.d(Tag, "responseList size = " + (responseList == null ? 0 : responseList.size()));
                    if (responseList != null && responseList.size() > 0) {
                        infoList = BranchFactory.getInstance().buildBranchListFromNet(responseList);
                        // Message 4 starts the queryTime loop over the new list, one branch per
                        // message.
                        mHandler.sendEmptyMessage(4);
                    }
                }
            }
        },
                new ErrListener(ERR_TYPE_SEARCH_BRANCH));
        // The request uses the current fix, passed as longitude then latitude.
        wrapper.setReq("", 1, curPoint.longitude, curPoint.latitude);
        wrapper.add2Queue();
    }

    /**
     * Removes every existing marker and rebuilds them from infoList; a null list leaves the map
     * unchanged, and an empty list just clears it.
     */
    private void updateBranchMarkers(Context context) {
        if (infoList != null) {
            // makers 清空数据
            for (int i = 0; i < mMarkersArray.size(); i++) {
                // Each marker is removed from the map before the array is cleared; clearing the
                // array alone would leave them drawn.
                mMarkersArray.valueAt(i).remove();
            }
            mMarkersArray.clear();
            // Null entries in the list are skipped and get no marker.
            if (!infoList.isEmpty()) {
                // 添加新的maker
                for (int i = 0; i < infoList.size(); i++) {
                    BranchInfo info = infoList.get(i);
                    if (info != null) {
                        int key = info.getId();
                        LatLng latLng = new LatLng(info.getWd(), info.getJd());
                        // The array was just cleared, so a marker is found here only when two
                        // entries share an id; the later entry then moves and relabels the earlier
                        // marker.
                        Marker marker = mMarkersArray.get(key);
                        if (marker != null) {
                            marker.setPosition(latLng);
                            marker.setObject(info);
                            marker.setIcon(buildWaitTimeIcon(context, info.getQueueTime()));
                        } else {
                            // A plain branch icon is created first, then replaced at once by the
                            // icon that shows the wait time.
                            View view = View.inflate(context, R.layout.pg_fragment_main_map_branch_item, null);
                            BitmapDescriptor defaultIcon = BitmapDescriptorFactory.fromView(view);
                            // Marker title "Title" is never shown, because WindowAdapter supplies
                            // the whole info window.
                            MarkerOptions options = new MarkerOptions().
                                    draggable(true).position(latLng).title("Title").icon(defaultIcon);
                            // The BranchInfo attached to the marker is what the info window, the
                            // navigation button and bespeak later read.
                            marker = mMap.addMarker(options);
                            marker.setObject(info);
                            marker.setIcon(buildWaitTimeIcon(context, info.getQueueTime()));
                            mMarkersArray.put(key, marker);
                        }
                    }
                }
            }
        }
    }

    /**
     * 搜索网点排队时间
     */
    private void queueWaitTime(Context context) {
        // Builds a queue-time request wrapper whose success callback reads the parsed
        // QueueTimeResponse.
        QueueTimeReqWrapper wrapper = new QueueTimeReqWrapper(context, new CalListener() {
            @Override
            public void onResponse(int code, String summary, int ret, JSONObject object) {
                if (code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS) {
                    QueueTimeReqWrapper.QueueTimeResponse queueTimeResponse = getVar(RespCode.SUCCESS);
                }
            }
        },
                new ErrListener(ERR_TYPE_SEARCH_WAIT_TIME));
    }

    /**
     * Turns a wait in seconds into whole minutes, capped at two digits: 359 gives 5, and 7000
     * gives 116, shown as 99.
     */
    private BitmapDescriptor buildWaitTimeIcon(Context context, int time) {
        int minutes = time / 60;
        if (minutes > 99) {
            minutes = 99;
        }
        Log.d(Tag, "等待时间：" + time);
        // A new view is inflated for every icon because fromView captures the view's current look
        // as a bitmap.
        ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.pg_fragment_main_map_branch_item, null);
        TextView tv = (TextView) rootView.findViewById(R.id.branch_time);
        tv.setText("" + minutes);
        return BitmapDescriptorFactory.fromView(rootView);
    }

    /**
     * 显示选择导航地图的对话框
     */
    public Dialog showNaviDilog(Context context, String naviToText) {
        // Bottom-anchored, full-width dialog with a Gaode button, a Baidu button and a cancel
        // button, all routed to mNaviDialogClickListener.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);
        // An empty ColorDrawable replaces the default window background.
        window.setBackgroundDrawable(new ColorDrawable());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pg_fragment_main_map_navi_dialog_layout, null);
        view.findViewById(R.id.navi_gaode_map).setOnClickListener(mNaviDialogClickListener);
        view.findViewById(R.id.navi_baidu_map).setOnClickListener(mNaviDialogClickListener);
        view.findViewById(R.id.navi_cancel).setOnClickListener(mNaviDialogClickListener);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);
        // The width is set through the window attributes before show so the dialog spans the
        // screen.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        return dialog;
    }

    /**
     * One listener for all three dialog buttons, dispatching on the view id.
     */
    private View.OnClickListener mNaviDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navi_gaode_map:
                    onNaviGaodeMapClick();
                    break;
                case R.id.navi_baidu_map:
                    onNaviBaiduClick();
                    break;
                case R.id.navi_cancel:
                    onNaviCancelClick();
                    break;
            }
        }
    };

    /**
     * 供导航对话框使用
     */
    private void onNaviGaodeMapClick() {

        // Navigation goes ahead only if the Gaode package is installed; otherwise a toast tells
        // the user.
        if (TelephoneUtil.haveInstallApp(getActivity(), GAODE_MAP_PACKAGENAME)) {
            // The choice dialog is closed before leaving for the other app.
            onNaviCancelClick();
            double[] startPoint;
            // A missing start or end point is sent as 0,0 instead of failing.
            if (mCurrentPoint == null) {
                startPoint = new double[]{0d, 0d};
            } else {
                startPoint = new double[]{mCurrentPoint.latitude, mCurrentPoint.longitude};
            }
            double[] endPoint;
            if (mTargetPoint == null) {
                endPoint = new double[]{0d, 0d};
            } else {
                endPoint = new double[]{mTargetPoint.latitude, mTargetPoint.longitude};
            }
            // 组成高德地图 URL 参数
            try {

                // Start point, labelled with the current-location string, and destination,
                // labelled with the URI-encoded branch address, in driving mode.
                String uri = String.format("androidamap://route?sourceApplication=carsWash" +
                        "&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=0&m=0&t=2&showType=1",
                        startPoint[0], startPoint[1], getString(R.string.pg_map_current_location),
                        endPoint[0], endPoint[1], Uri.encode(mTargetDesc));
                // If no activity handles this scheme, the catch below opens the web route page in
                // a browser instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 无法打开高德地图时改用网页版导航
                String uri = String.format("http://mo.amap.com/?from=%f,%f(%s)" +
                                "&to=%f,%f(%s)&type=1&opt=1&dev=0",
                        startPoint[0], startPoint[1], getString(R.string.pg_map_current_location),
                        endPoint[0], endPoint[1], Uri.encode(mTargetDesc));
                Intent aMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(aMapIntent);
            }
            // 点完地图后，预定洗车地点
            bespeak();
        } else {
            // Booking happens only after a navigation attempt; with Gaode missing, nothing is
            // booked.
            UiHelper.showToast(getActivity(), R.string.pg_map_uninstall_app);
        }
    }

    /**
     * 供导航对话框使用,使用intent调用百度地图进行导航
     */
    private void onNaviBaiduClick() {
        // Same flow as Gaode: check the package, close the dialog, default missing points to 0,0.
        if (TelephoneUtil.haveInstallApp(getActivity(), BAIDU_MAP_PACKAGENAME)) {
            onNaviCancelClick();
            double[] startPoint;
            if (mCurrentPoint == null) {
                startPoint = new double[]{0d, 0d};
            } else {
                startPoint = new double[]{mCurrentPoint.latitude, mCurrentPoint.longitude};
            }
            double[] endPoint;
            if (mTargetPoint == null) {
                endPoint = new double[]{0d, 0d};
            } else {
                endPoint = new double[]{mTargetPoint.latitude, mTargetPoint.longitude};
            }

            try {
                // The intent: URI names the package and scheme itself, and states gcj02
                // coordinates, the same coordinates the AMap fixes are passed on in.
                String uri = String.format("intent://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=driving&coord_type=gcj02&src=carsWash#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                        startPoint[0], startPoint[1], getString(R.string.pg_map_current_location),
                        endPoint[0], endPoint[1], Uri.encode(mTargetDesc));

                // Intent.getIntent parses the intent: URI, so a bad URI surfaces as the
                // URISyntaxException handled below.
                Intent intent = Intent.getIntent(uri);
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                // Launch failures are only logged, and the booking below still runs.
                Log.w(Tag, e);
            } catch (ActivityNotFoundException ex) {
                Log.w(Tag, ex);
            }
            bespeak();
        } else {
            UiHelper.showToast(getActivity(), R.string.pg_map_uninstall_app);
        }
    }

    /**
     * Safe to call when no dialog was shown or it is already closed.
     */
    private void onNaviCancelClick() {
        if (mNaviDialog != null && mNaviDialog.isShowing()) {
            mNaviDialog.dismiss();
        }
    }

    //-----------------请求二维码 ----------------------------------

    private Handler mHandler = new Handler() {
        // Message codes: 1 shows the purchase prompt, 4 advances the queryTime loop, 3 draws the
        // markers and sets up info windows. Code 0, sent after a QR-code response, has no branch
        // here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Skipped when the fragment is detached or a purchase prompt is already visible.
                if (getActivity() != null && (dialog == null || !dialog.isShowing())) {
                    showBuyDialog();
                }
            }

            if (msg.what == 4) {
                // Each message 4 handles one branch and posts the next, so requests go out one per
                // message without waiting for earlier responses.
                if (infoList != null) {
                    queryTime(infoList);
                }
            }
            if (msg.what == 3) {
                // Reached only after every branch request has been sent; wait times that arrived
                // first are already stored in the BranchInfo objects.
                updateBranchMarkers(getActivity());
                // A new adapter and click listener are installed each time the markers are
                // rebuilt.
                mWindowAdapter = new WindowAdapter();
                mMap.setInfoWindowAdapter(mWindowAdapter);
                mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker mark) {
                        Log.d(Tag, "onMarkerClick " + mark.isInfoWindowShown());
                        // The tapped marker is recorded so bespeak and the map-tap handler know
                        // which branch is selected.
                        mCurMarker = mark;
                        // Returning false leaves the map's default click handling in place, so the
                        // marker's info window still opens.
                        return false;
                    }
                });
            }
        }

    };

    /**
     * Supplies a custom info window showing the branch's wait in minutes and a navigation button
     * tied to the branch id.
     */
    private class WindowAdapter implements AMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // Built fresh on every call, so the text always reflects the marker's current
            // BranchInfo.
            LinearLayout rootWindow = (LinearLayout) View.inflate(getActivity(), R.layout.pg_fragment_main_map_branch_info, null);
            TextView time = (TextView) rootWindow.findViewById(R.id.pg_main_map_branch_info_wait_time);
            ImageView view = (ImageView) rootWindow.findViewById(R.id.pg_main_map_branch_info_nav);
            Object obj = marker.getObject();
            if (obj != null && obj instanceof BranchInfo) {
                // Minutes here are not capped at 99 the way the marker icon's are; 7000 seconds
                // shows as 116.
                int minutes = ((BranchInfo) obj).getQueueTime() / 60;
                time.setText("" + minutes);
                // The listener captures only the id and looks the marker up again when tapped.
                view.setOnClickListener(new onMarkerClickListener(((BranchInfo) obj).getId()));
            }
            return rootWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Handles the navigation button in the info window for one branch id.
         */
        class onMarkerClickListener implements View.OnClickListener {
            private int mMarkKey;

            public onMarkerClickListener(int key) {
                mMarkKey = key;
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.pg_main_map_branch_info_nav: {
                        //点击导航按钮
                        Marker marker = mMarkersArray.get(mMarkKey);
                        // If the markers were rebuilt and the id is gone, the tap does nothing.
                        if (marker != null) {
                            Object obj = marker.getObject();
                            if (obj != null && obj instanceof BranchInfo) {
                                Log.d(Tag, "点击导航按钮 = " + ((BranchInfo) obj).getName());
                                // Latitude comes from getWd and longitude from getJd.
                                mTargetPoint = new LatLng(((BranchInfo) obj).getWd(), ((BranchInfo) obj).getJd());
                                mTargetDesc = ((BranchInfo) obj).getAddress();
                                // The returned dialog is stored so the navigation handlers can
                                // close it.
                                mNaviDialog = showNaviDilog(getActivity(), "");
                            }
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Error listener that records which request it serves and leaves the handling to
     * CalListenerError.
     */
    private class ErrListener extends CalListenerError {

        private int errType;

        public ErrListener(int type) {
            errType = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // errType is not read here, so both request types get the same base handling.
            super.onErrorResponse(error);
        }
    }

    /**
     * Position of the next branch in queryTime; it goes back to 0 once the whole list has been
     * sent.
     */
    private int mQueryIndex = 0;

    /**
     * 显示购买提示对话框
     */
    private void showBuyDialog() {
        // 一个自定义的布局，作为显示的内容
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the prompt, but the back key still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.buydialog, null);
        Button button = (Button) view.findViewById(R.id.button);
        ImageView cancle = (ImageView) view.findViewById(R.id.btn_cancle);
        // The buy button assumes the host is a MainFragmentActivity and switches it to meal mode.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainFragmentActivity) getActivity()).setCurMode(MainFragmentActivity.MENU_MODE_MEAL);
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
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim); // 添加动画
        // Fixed size of 200 by 150 dp, converted with UiHelper.dp2dx.
        window.setLayout(UiHelper.dp2dx(200, getActivity()), UiHelper.dp2dx(150, getActivity())); // 设置宽度高度
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.show();
    }

    /**
     * Asks the server for the user's wash QR-code status; without stored user info no request is
     * sent.
     */
    private void RequestCode(final Context context) {
        UserInfoHelper help = UserInfoHelper.getInstance();
        final UserInfo info = help.getUserInfo(context);
        if (info == null) return;
        String uid = info.getUserId();
        String usersession = info.getUserSession();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("usersession", usersession);
        // Failures are ignored, so a network error shows no prompt.
        utils.send(HttpRequest.HttpMethod.GET, "https://api.service.example/wash/washqrcode", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    String ret = jObject.getString("ret");
                    // ret "0" leads to the purchase prompt through message 1.
                    if ("0".equals(ret)) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        // Any other ret is parsed into CodeBean; the JSON must still contain
                        // "ret", or getString throws and the exception is printed.
                        codeBean = gson.fromJson(responseInfo.result, CodeBean.class);
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Books the branch in mCurMarker with the server; it needs a marker to have been tapped and to
     * hold a BranchInfo. The response is not checked.
     */
    private void bespeak() {
        BranchInfo branchInfo = (BranchInfo) mCurMarker.getObject();
        int id = branchInfo.getId();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", userInfo.getString("uid", null));
        params.addQueryStringParameter("usersession", userInfo.getString("usersession", null));
        // The branch id from the marker becomes carwashlocalid.
        params.addQueryStringParameter("carwashlocalid", String.valueOf(id));
        params.addQueryStringParameter("nosign", "1");
        utils.send(HttpRequest.HttpMethod.GET, "https://api.service.example/wash/bookwash", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }
        });
    }

    /**
     * 计算路径结果
     */
    public void searchRouteResult(Marker mark) {
        // Starts an asynchronous driving-route search from mCurrentPoint to the marker, so
        // mCurrentPoint must already be set.
        LatLng position = mark.getPosition();
        RouteSearch mRouteSearch = new RouteSearch(getActivity());

        LatLonPoint fromLatLon = new LatLonPoint(mCurrentPoint.latitude, mCurrentPoint.longitude);
        LatLonPoint toLatLon = new LatLonPoint(position.latitude, position.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLon, toLatLon);

        // No waypoints or avoid areas are given, only the drive mode.
        RouteSearch.DriveRouteQuery mDriveQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                ROUTE_TYPE_DRIVE, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(mDriveQuery);

    }

    /**
     * 依次查询每个网点的驾车时间，全部发出后刷新标记
     */
    private void queryTime(final ArrayList<BranchInfo> branchList) {

        // Each call either sends one request and posts message 4 again, or, past the end of the
        // list, resets the index and posts message 3.
        if (mQueryIndex <= branchList.size() - 1) {

            final BranchInfo info = branchList.get(mQueryIndex);
            double destLongitude = info.getJd(); // 目的地经度
            double destLatitude = info.getWd();// 目的地纬度
            HttpUtils utils = new HttpUtils();
            // Web driving-route request with origin and destination written as longitude,latitude.
            String path = "http://restapi.amap.com/v3/direction/driving?key=YOUR_AMAP_KEY&origin=" + mCurrentPoint.longitude + "," + mCurrentPoint.latitude + "&destination=" + destLongitude + "," + destLatitude;
            // Failures are ignored, leaving that branch's queue time as it was.
            utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String message) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String status = jsonObject.getString("status");
                        int queue = info.getQueueCount(); // 排队数量
                        // Each car already in the queue counts as 180 seconds; 3 cars give 540.
                        int queueSeconds = 180 * queue;// 本店预计前面总共需要等待时间
                        int waitSeconds;
                        // Status "1" means a route came back; any other status falls back to the
                        // queue estimate.
                        if ("1".equals(status)) {
                            String route = jsonObject.getString("route");
                            JSONObject routeJson = new JSONObject(route);
                            JSONArray jsonArray = routeJson.getJSONArray("paths");
                            // Only the first returned path is used.
                            Object object = jsonArray.get(0);
                            JSONObject pathJson = new JSONObject(object.toString());
                            int runtime = pathJson.getInt("duration"); //驾车时间
                            // The shown wait is the larger of driving time and queue time: with 3
                            // cars (540 s) and a 900 s drive it is 900, and with a 300 s drive it
                            // is 540.
                            if (runtime > queueSeconds) {
                                waitSeconds = runtime;
                            } else {
                                waitSeconds = queueSeconds;
                            }

                        } else {
                            waitSeconds = queueSeconds;
                        }
                        // Stored on the BranchInfo so a marker built later also picks up this
                        // time.
                        info.setQueueTime(waitSeconds);
                        // 答复先于 Marker 建立时，建立时即读到这里存下的时间
                        Marker marker = mMarkersArray.get(info.getId());
                        // The icon is refreshed only when the marker exists and the fragment is
                        // still attached.
                        if (marker != null && getActivity() != null) {
                            marker.setObject(info);
                            marker.setIcon(buildWaitTimeIcon(getActivity(), info.getQueueTime()));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });

            // Advanced right after sending, so the next branch is requested without waiting for
            // this response.
            mQueryIndex++;
            mHandler.sendEmptyMessage(4);

        }else{
            mQueryIndex = 0;
            // Message 3 builds the markers once every request has been sent.
            mHandler.sendEmptyMessage(3);
        }
    }


    // -----------------监听 ----------------------------------

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnMainMapInteractionListener {
        /**
         * Receives the action code passed to onButtonPressed.
         */
        void onMainMapInteraction(int action);
    }

}
