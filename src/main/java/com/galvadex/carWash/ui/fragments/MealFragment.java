/*
 * Shows a list of car-wash packages and starts a WeChat or Alipay payment for the package the user
 * picks. onCreateView fills the adapter with three locally built packages. Tapping a row toggles
 * that row's payment buttons. Tapping a button records the package in MealFactory and asks the
 * server for an order, sending the user's id and session. On the Alipay path the returned data
 * string goes to AlipayController, whose callbacks open AlipayEntryActivity with a result code; on
 * the WeChat path the data becomes a PayReq sent through the registered IWXAPI, and both order
 * requests share the mProgressDlg field, clearing it when they finish.
 */
package com.galvadex.carWash.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.pay.alipay.AlipayController;
import com.galvadex.carWash.pay.alipay.AlipayEntryActivity;
import com.galvadex.carWash.pay.alipay.Constants;
import com.galvadex.carWash.player.util.ToastUtils;
import com.galvadex.carWash.ui.fragments.factory.MealFactory;
import com.galvadex.carWash.ui.fragments.net.GetMealReqWrapper;
import com.galvadex.carWash.ui.fragments.net.entity.MealEntity;
import com.galvadex.carWash.ui.fragments.widget.MealItem;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.util.UiHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车套餐项目
 */
public class MealFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String Tag = "MealFragment";

    /**
     * Selects what ErrListener does: only ERR_TYPE_GET_ORDER dismisses the progress dialog and
     * shows a toast, while ERR_TYPE_GET_MEAL does only what the base class does.
     */
    private static final int ERR_TYPE_GET_ORDER = 1;
    private static final int ERR_TYPE_GET_MEAL = 2;

    private OnMealFragmentListener mListener;
    /**
     * Holds the progress dialog of the order request in flight; each completion path dismisses it
     * and sets it back to null, so a later request starts clean.
     */
    private Dialog mProgressDlg;

    private MealAdapter mAdapter;
    private ListView mListView;

    //用于网络请求
    private HttpUtils utils;
    //获取微信接口
    private IWXAPI api;


    //支付宝支付帮助类
    private AlipayController mAlipayController;

    public MealFragment() {
    }

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment MealFragment.
     */
    public static MealFragment newInstance() {
        // The arguments bundle is empty, so getArguments() returns a non-null bundle that holds no
        // keys.
        MealFragment fragment = new MealFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void getSessionInfo() {
        if (getArguments() != null) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSessionInfo();

        // The controller reports its result through onPayCallBack; onDetach releases it and sets
        // it to null, which is why the Alipay success path checks it for null before paying.
        mAlipayController = new AlipayController(getActivity(), new onPayCallBack());

        // The WeChat API is created and registered once per fragment, before any click can reach
        // getWxOrderInfo, which uses it for both the version check and sendReq.
        api = WXAPIFactory.createWXAPI(getActivity(), null);
        api.registerApp(com.galvadex.carWash.wxapi.Constants.APP_ID);

        // The adapter is created here rather than in onCreateView, so it outlives view recreation;
        // onCreateView then replaces its list each time it runs.
        mAdapter = new MealAdapter();
        utils = new HttpUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pg_fragment_meal_item_list, container, false);

        mListView = (ListView) view.findViewById(R.id.meal_list);
        mListView.setAdapter(mAdapter);

        //构造假数据
        ArrayList<MealEntity> mealList = new ArrayList<MealEntity>();
        // The ids 1, 2 and 3 are sent to the server as productid when an order is requested, so
        // they must match the server's product ids.
        MealEntity entity_9 = new MealEntity();
        entity_9.setId(1);
        entity_9.setName("9.9元/次");
        entity_9.setDesc("洗车一次，无使用期限，可用二维码/赠送码赠送朋友");
        MealEntity entity_249 = new MealEntity();
        entity_249.setId(2);
        entity_249.setName("249元/年");
        entity_249.setDesc("一年内洗车次数不限，从第一次洗车开始计时。限本车牌使用。");
        MealEntity entity_0 = new MealEntity();
        entity_0.setId(3);
        entity_0.setName("免费洗车");
        entity_0.setDesc("预存1000元(原价3999元)，每周年期可取回，存几年免费几年！");
        mealList.add(entity_9);
        mealList.add(entity_249);
        mealList.add(entity_0);
        // setMealList clears the adapter's list and copies these entries in. With three entries,
        // getCount is 4, and the fourth row is the spacer built in getView.
        mAdapter.setMealList(mealList);

        mListView.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnMealFragmentListener; if it doesn't, attaching
            // fails at once with a message naming the activity.
            mListener = (OnMealFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMealFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener and the Alipay controller are dropped here so that neither keeps a
        // reference to the departing activity.
        mListener = null;
        if (mAlipayController != null) {
            mAlipayController.release();
            mAlipayController = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            // Tapping the row whose buttons are showing hides them; tapping any other row moves
            // the buttons to that row.
            mAdapter.setPayStatueShow(position);
        }
        // For the third package, the list scrolls so that the row sits a quarter of the screen
        // height from the top; on a 1920-pixel-high display that is 480 pixels, which leaves room
        // for the payment buttons that open below it.
        if (position == 2) {
            WindowManager w = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int height = w.getDefaultDisplay().getHeight();
            mListView.setSelectionFromTop(position, height / 4);
        }
    }

    private class MealAdapter extends BaseAdapter {
        private ArrayList<MealEntity> mMealList;
        //显示支付方式的位置
        private int mShowPayPosition = -1;

        /**
         * A null or empty argument leaves mMealList as an empty, non-null list, so getCount then
         * returns 1 and the single row is a MealItem with no text.
         */
        public ArrayList<MealEntity> setMealList(ArrayList<MealEntity> mealEntities) {
            if (mMealList == null) {
                mMealList = new ArrayList<>();
            } else {
                mMealList.clear();
            }
            if (mealEntities != null && mealEntities.size() > 0) {
                mMealList.addAll(mealEntities);
            }

            return mMealList;
        }

        //设置显示支付方式的位置
        public boolean setPayStatueShow(int position) {
            boolean result = false;
            if (mShowPayPosition == position) {
                mShowPayPosition = -1;
            } else {
                mShowPayPosition = position;
                result = true;
            }
            notifyDataSetChanged();
            return result;
        }

        @Override
        public int getCount() {
            // The extra row counted here is the blank spacer that getView returns at position 3.
            return mMealList == null ? 0 : mMealList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list, such as the spacer row, give null, so getView and the
            // click handler skip binding or ordering for them.
            return (mMealList == null || (position < 0 || position >= mMealList.size()))
                    ? null : mMealList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MealItem mealItem;
            // The spacer is one-fifth of the screen height (384 pixels on a 1920-pixel display)
            // and can't be clicked, so the last package can scroll up above the screen's bottom
            // edge.
            if (position == 3) {
                // 列表底部的空白占位
                View v = new View(getActivity());
                WindowManager w = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int height = w.getDefaultDisplay().getHeight();
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, height / 5);
                v.setLayoutParams(params);
                v.setClickable(false);
                return v;
            }

            // Recycled views are reused only when they are MealItem instances, so a spacer view
            // passed in here is never rebound as a package row.
            if (convertView != null && convertView instanceof MealItem) {
                mealItem = (MealItem) convertView;
            } else {
                mealItem = MealItem.newInstance(getActivity(), parent);
            }

            Object obj = getItem(position);
            if (obj != null && obj instanceof MealEntity) {
                String title = ((MealEntity) obj).getName();
                String detail = ((MealEntity) obj).getDesc();
                boolean showPayView = mShowPayPosition == position;
                mealItem.setItemInfo(title, detail, showPayView, position);

                // A new listener is bound on each bind so that a recycled row's buttons carry the
                // position it currently shows, not the position it showed before.
                mealItem.getPayView_WX().setOnClickListener(new onMealListClick(position));
                mealItem.getPayView_ZFB().setOnClickListener(new onMealListClick(position));
            }
            return mealItem;
        }

        /**
         * One listener type serves both payment buttons of a row and tells them apart by view id.
         * It stores the chosen package in MealFactory before requesting the order, so later
         * payment screens can read that package.
         */
        class onMealListClick implements View.OnClickListener {
            int mPosition;

            public onMealListClick(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pg_meal_item_pay_wx:
                        Log.d(Tag, "点击微信支付");

                        Object obj = getItem(mPosition);
                        if (obj != null && obj instanceof MealEntity) {
                            MealFactory.getInstance().setSelectedMeal((MealEntity) obj);
                            getWxOrderInfo(getActivity(), ((MealEntity) obj).getId());
                        }

                        break;
                    case R.id.pg_meal_item_pay_zfb:
                        Log.d(Tag, "点击支付宝支付");

                        Object mealObj = getItem(mPosition);
                        if (mealObj != null && mealObj instanceof MealEntity) {
                            MealFactory.getInstance().setSelectedMeal((MealEntity) mealObj);
                            getZFBOrderInfo(getActivity(), ((MealEntity) mealObj).getId());
                        }

                        break;
                }
            }
        }
    }

    /**
     * Requires onCreateView to have run, because it reads mListView. The text changes only when
     * the list's empty view is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    public interface OnMealFragmentListener {
        void onMealInteraction(String info);
    }

    /**
     * 获取支付宝订单信息
     */
    private void getZFBOrderInfo(final Context context, int mealId){

        //获取登录信息
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(context);
        // With no stored user, or no user id, the login screen opens and no order is requested.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            LoginActivity.jump2me(context);
            return;
        }
        mProgressDlg = UiHelper.showProgressDialog(context, "订单生成中，轻稍后");

        //设置参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", userInfo.getUserId());
        params.addQueryStringParameter("usersession", userInfo.getUserSession());
        // The platform value tells the server which payment channel the order is for: "1" on this
        // Alipay path and "2" on the WeChat path.
        params.addQueryStringParameter("platform", "1");
        params.addQueryStringParameter("productid", mealId+"");
        params.addQueryStringParameter("nosign", "1");

        // Cache expiry is set to zero so that each order request goes to the network and never
        // returns a cached order from an earlier call.
        utils.configCurrentHttpCacheExpiry(0);
        utils.configDefaultHttpCacheExpiry(0);

        //发送的网络请求
        utils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/pay/getorder", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog closes before parsing, so a JSONException leaves no dialog open; the
                // user is told the request went wrong.
                if (mProgressDlg!=null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }

                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    // The "data" field is taken as one string and handed to Alipay unchanged. A
                    // missing field throws a JSONException, which ends in the error toast and
                    // leaves the payment unstarted.
                    String payInfo = json.getString("data");

                    // The pay string is also kept in a static field, so code outside this fragment
                    // can reach the same order.
                    Constants.mPayInfo = payInfo;
                    if (mAlipayController != null) {
                        mAlipayController.pay(payInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("请求错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (mProgressDlg!=null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
                ToastUtils.showToast("请求错误");
            }
        });
    }

    /**
     * 获取微信订单信息
     */
    private void getWxOrderInfo(final Context context, int mealId) {

        //获取登录信息
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(context);
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            LoginActivity.jump2me(context);
            return;
        }

        // Below this minimum API level, reported when WeChat is missing or too old, the user only
        // sees a toast; no dialog opens and no order is requested.
        if (api.getWXAppSupportAPI() < 0x22000001) {
            //提示没有安装微信或者微信版本过低
            ToastUtils.showToast("未安装微信或版本过低,请升级后再试...");
            return;
        }

        mProgressDlg = UiHelper.showProgressDialog(context, "订单生成中，轻稍后");

        //设置参数
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", userInfo.getUserId());
        params.addQueryStringParameter("usersession", userInfo.getUserSession());
        params.addQueryStringParameter("platform", "2");
        params.addQueryStringParameter("productid", mealId+"");
        params.addQueryStringParameter("nosign", "1");

        System.out.println("mealId"+mealId);

        utils.configCurrentHttpCacheExpiry(0);
        utils.configDefaultHttpCacheExpiry(0);

        //发送的网络请求
        utils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/pay/getorder", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (mProgressDlg!=null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
                System.out.println("----"+responseInfo.result);

                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    // Here "data" is itself a JSON string that has to be parsed a second time. A
                    // missing key among the seven read below throws, and then no request is sent.
                    JSONObject payJson = new JSONObject(json.getString("data"));
                    //调取微信支付
                    PayReq req = new PayReq();
                    req.appId = payJson.getString("appid");
                    req.partnerId = payJson.getString("partnerid");
                    req.prepayId = payJson.getString("prepayid");
                    req.nonceStr = payJson.getString("noncestr");
                    req.timeStamp = payJson.getString("timestamp");
                    req.packageValue = payJson.getString("package");
                    req.sign = payJson.getString("sign");
                    // The request is kept statically before sending, so WeChat's result handler
                    // elsewhere in the app can match the result with this order.
                    com.galvadex.carWash.wxapi.Constants.mCurPayReq = req;
                    api.sendReq(req);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("请求错误");
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                if (mProgressDlg!=null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
                ToastUtils.showToast("请求错误");
            }
        });
    }

    /**
     * Replaces the adapter's list with the server's packages only when the response holds at least
     * one; failures go to ErrListener, which for this type shows nothing to the user.
     */
    private void getMealRequest(Context context) {
        GetMealReqWrapper getMealReqWrapper = new GetMealReqWrapper(context, new CalListener() {
            @Override
            public void onResponse(int code, String msg, int ret, JSONObject object) {
                // Only code 1 with ret 1 is taken; an empty or missing result keeps the current
                // list.
                if (code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS) {
                    Log.d(Tag, "object = " + (object == null ? "null" : object.toString()));

                    ArrayList<GetMealReqWrapper.MealResponse> mealResps = getVar(RespCode.SUCCESS);
                    if (mealResps != null && mealResps.size() > 0) {
                        Log.d(Tag, "MealResponse size = " + mealResps.size());
                        ArrayList<MealEntity> list = MealFactory.getInstance().buildMealListFromNet(mealResps);
                        mAdapter.setMealList(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new ErrListener(ERR_TYPE_GET_MEAL));

        getMealReqWrapper.add2Queue();
    }

    /**
     * Extends the shared Volley error listener, whose own handling runs first on each error.
     */
    private class ErrListener extends CalListenerError {
        private int errType;

        public ErrListener(int type) {
            errType = type;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);

            if (errType == ERR_TYPE_GET_ORDER) {
                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }

                UiHelper.showToast(getActivity(), "请求错误");
            }
        }
    }

    /**
     * Maps the three Alipay outcomes to result codes for AlipayEntryActivity: onSucceed gives the
     * success code, onFailed gives the cancel code, and onErr gives the failure code.
     */
    private class onPayCallBack implements AlipayController.onActionBack {

        @Override
        public void onSucceed() {
            AlipayEntryActivity.jump2me(getActivity(), AlipayEntryActivity.PAY_RESULT_CODE_SUCCEED);
        }

        @Override
        public void onFailed() {
            AlipayEntryActivity.jump2me(getActivity(), AlipayEntryActivity.PAY_RESULT_CODE_CANCEL);
        }

        @Override
        public void onErr(String err) {
            AlipayEntryActivity.jump2me(getActivity(), AlipayEntryActivity.PAY_RESULT_CODE_FAILED);
        }
    }

}
