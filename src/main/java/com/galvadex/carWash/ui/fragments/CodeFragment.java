/*
 * Shows the signed-in user's car-wash QR code and its remaining entitlement, polling the server on
 * resume and every 10 seconds while resumed. RequestCode sends a GET with the stored uid and
 * session. Its success callback parses the reply and posts message 0 (code data) or 1 (no voucher)
 * to mHandler, which updates the image and texts. codeBean is the state passed from that callback
 * to the handler. onPause cancels the polling, and a no-voucher reply also cancels it and opens a
 * dialog that sends the user to the meal screen of the host activity.
 */
package com.galvadex.carWash.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galvadex.carWash.R;
import com.galvadex.carWash.app.Constants;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.player.util.ToastUtils;
import com.galvadex.carWash.ui.fragments.Entity.CodeBean;
import com.galvadex.carWash.util.UiHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeFragment extends Fragment {

    private static final String Tag = "CodeFragment";
    // 错误类型
    private static final int ERR_TYPE_GET_CODE = 1;

    private HttpUtils utils;
    private BitmapUtils bitmapUtils;
    private ImageView mCodeImg;
    private TextView mCodeNum,mCodeInfo;
    private View mainView;
    /**
     * Latest parsed reply. It is written in the HTTP success callback just before message 0 is
     * sent, and read only by the handler.
     */
    private CodeBean codeBean;
    private Dialog dialog;
    private TimerTask timerTask;
    private Timer timer;

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so the
     * view updates below run there even though polling starts on the timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 shows the QR image from the URL in the reply. For data_type "1",
            // meal_endtime "0" gives a plain prompt and any other value is shown as the end date.
            // For data_type "2", the remaining count gets a "次" suffix, so rest_count 3 shows
            // "3次". Any other type only refreshes the image.
            if(msg.what==0){
                if (codeBean!=null && codeBean.getData()!=null) {
                    bitmapUtils.display(mCodeImg,codeBean.getData().getQrcode());
                    String type = codeBean.getData().getData_type();
                    if ("1".equals(type)) {
                        if("0".equals(codeBean.getData().getMeal_endtime())) {
                            mCodeNum.setText("快来洗车吧!");
                        } else {
                            mCodeNum.setText("年套餐有效期");
                            mCodeInfo.setText(codeBean.getData().getMeal_endtime());
                        }
                    }
                    if("2".equals(type)) {
                        mCodeNum.setText("剩余洗车次数");
                        mCodeInfo.setText(codeBean.getData().getRest_count()+"次");
                    }
                }
            }
            // Message 1 means the server answered ret "0". The image is cleared and the purchase
            // dialog opens only if the fragment is attached and no dialog is already showing, so
            // repeated replies do not stack dialogs. Both timer objects are cancelled, so polling
            // stops until the next onResume.
            if(msg.what==1){
                mCodeImg.setImageBitmap(null);
                if(getActivity()!=null && (dialog==null||!dialog.isShowing()))
                    showDialog();
                mCodeNum.setText("您暂无洗车券!");
                if (timerTask!=null) {
                    timerTask.cancel();
                }
                if (timer!=null) {
                    timer.cancel();
                }
            }

        }
    };
    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    private OnCodeInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment CodeFragment.
     */
    public static CodeFragment newInstance() {
        CodeFragment fragment = new CodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CodeFragment() {
        // Required empty public constructor
    }

    private void getSessionInfo() {
        if (getArguments() != null) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        utils = new HttpUtils();
        // The BitmapUtils instance is tied to the activity and is used by the handler to load the
        // QR image from its URL.
        bitmapUtils = new BitmapUtils(getActivity());
        getSessionInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.pg_fragment_code, container, false);
        // 初始化视图
        intView(mainView);
        return mainView;
    }

    /**
     * 初始化视图
     */
    private void intView(View view) {
        mCodeImg = (ImageView) view.findViewById(R.id.pg_code_img);
        // Tapping the image or the count text triggers an immediate extra request, outside the
        // 10-second cycle.
        mCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestCode(getActivity());
            }
        });
        mCodeNum=(TextView)view.findViewById(R.id.pg_code_num);
        mCodeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestCode(getActivity());
            }
        });

        mCodeInfo=(TextView)view.findViewById(R.id.pg_code_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One request is sent directly here, and the timer, with its zero delay, sends another
        // right away.
        RequestCode(getActivity());
        timerTask = new TimerTask() {
            @Override
            public void run() {
                RequestCode(getActivity());
            }
        };
        // Timer(true) runs its task on a daemon thread, so that thread never keeps the process
        // alive.
        timer = new Timer(true);
        // 参数：
        // 0，立即执行。
        // 10000，每隔10秒执行1次task。
        timer.schedule(timerTask, 0,10*1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here and
        // onResume builds new ones. Cancelling an already cancelled one, as the handler may have
        // done, has no effect.
        timerTask.cancel();
        timerTask=null;
        timer.cancel();
        timer=null;
    }

    /**
     * Forwards the Uri to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onCodeInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The host must implement OnCodeInteractionListener. If it does not, the cast fails and is
        // rethrown with a message naming the activity.
        try {
            mListener = (OnCodeInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCodeInteractionListener");
        }
        Log.d(Tag,"CodeFragment show");
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCodeInteractionListener {
        public void onCodeInteraction(Uri uri);
    }

    // 请求网络数据
    private void RequestCode(Context context){
        // With no stored user, nothing is sent and the screen keeps its last state.
        UserInfoHelper helper = UserInfoHelper.getInstance();
        UserInfo user = helper.getUserInfo(context);
        if (user!=null) {
            String uid = user.getUserId();
            String usersession = user.getUserSession();

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("uid",uid);
            params.addQueryStringParameter("usersession",usersession);

            utils.send(HttpRequest.HttpMethod.GET,
                    "https://api.service.example/wash/washqrcode",
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String ret = jsonObject.getString("ret");
                                // ret "0" is the no-voucher case. Any other ret is parsed as a
                                // full CodeBean. A missing "ret" key or a body that is not JSON
                                // throws JSONException, which is only printed, so the view does
                                // not change.
                                if("0".equals(ret)){
                                    mHandler.sendEmptyMessage(1);
                                }else{
                                    Gson gson = new Gson();
                                    codeBean = gson.fromJson(responseInfo.result,CodeBean.class);
                                    mHandler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure only shows a toast and leaves codeBean and the
                            // views as they were.
                            ToastUtils.showToast(R.string.pg_net_not_available);
                        }
                    }
            );
        }
    }

    /**
     * Holds an error type for a Volley error listener and defers the handling of each error to the
     * base class.
     */
    private class ErrListener extends CalListenerError {
        private int errType = 0;

        public ErrListener(int errType) {
            super();
            this.errType = errType;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);


        }

    }

    /**
     * 加载二维码图片
     *
     * @param url
     */
    private void loadCodeImage(String url)
    {
        File file = new File(Constants.TEMP_PHOTO_PATH, url);
        String imageUri = url;
        if (file.exists())
        {
            imageUri = "file://" + file.getAbsolutePath();
        }
        if (null!=imageUri)
            ImageLoader.getInstance().displayImage(imageUri, mCodeImg, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d(Tag, "二维码加载成功");
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    super.onLoadingFailed(imageUri, view, failReason);
                    ((ImageView) view).setImageResource(0);
                    Log.d(Tag, "二维码加载失败");
                }
            });
    }

    private void showDialog(){
        // The dialog has no title and ignores touches outside it, but the back key still closes
        // it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View view = View.inflate(getActivity(), R.layout.buydialog, null);
        TextView desc = (TextView)view.findViewById(R.id.desc);
        desc.setVisibility(View.GONE);
        Button button = (Button)view.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainFragmentActivity) getActivity()).setCurMode(MainFragmentActivity.MENU_MODE_MEAL);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        // The window is sized to 200 by 150 dp, converted to pixels for this screen by
        // UiHelper.dp2dx.
        dialogWindow.setLayout(UiHelper.dp2dx(200,getActivity()), UiHelper.dp2dx(150,getActivity()));
        // A ColorDrawable with the default colour 0 is transparent, so only the inflated layout is
        // visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        dialog.show();
    }
}
