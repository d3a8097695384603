/*
 * Lets a signed-in user edit their nickname, avatar, plate number and car brand/model, then saves
 * each changed part to the server. The screen is filled from the two serialized entities that
 * jump2me passes, plus the stored phone number. Plate and brand/model are picked in child
 * activities and the avatar comes from the gallery or camera; all of these return through
 * onActivityResult. onSaveClick compares the fields with their starting values and sends one
 * request for each changed part, all at once. Callbacks report back to mhHandler as message codes
 * 0 to 3, or to ErrListener, which close the progress dialog and, on success, the screen.
 */
package com.galvadex.carWash.userInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.userInfo.entity.CarInfoEntity;
import com.galvadex.carWash.userInfo.entity.UserInfoEntity;
import com.galvadex.carWash.util.HeadImage;
import com.galvadex.carWash.util.UiHelper;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseActivity {

    private static final String Tag = "EditUserInfoActivity";

    /**
     * Intent extra keys shared by jump2me, which writes them, and getSessionInfo, which reads them
     * back.
     */
    private static final String EXTRA_PARAM_USER_INFO = "userInfo";
    private static final String EXTRA_PARAM_CAR_INFO = "carInfo";

    private Button mSave;
    private ImageView mLeft;
    private CircleImageView mHead;
    private TextView mTitle;
    private TextView mName;
    private TextView mCarNum;
    private TextView mBrand;
    private TextView mModel;
    private UserInfoEntity mUserInfo;
    private CarInfoEntity mCarInfo;
    /**
     * Set in onSaveClick to mark which requests were sent; ErrListener clears a flag when its
     * request fails, and the dialog closes once both are false.
     */
    private boolean isUserInfoEdit;
    private boolean isCarInfoEdit;
    /**
     * Becomes true only in onActivityResult, after a picked or captured image has been saved and
     * shown; it makes onSaveClick call uploadHead and makes mhHandler wait for code 2.
     */
    private boolean isHeadChanged = false;
    /**
     * errType values for ErrListener; they pick which flag is cleared and which failure toast is
     * shown.
     */
    private static final int ERR_TYPE_UPDATE_USER_INFO = 1;
    private static final int ERR_TYPE_UPDATE_CAR_INFO = 2;
    /**
     * Brand and model ids, held as strings, sent with the car update; they start from mCarInfo in
     * initView and are replaced by the brand picker's result.
     */
    private String carBrandID;
    private String carModelID;
    private String carnum;
    private Dialog mDialog;
    private Bitmap mBitmap;
    /**
     * Local copy of the new avatar, made by HeadImage.savaPhotoToLocal; uploadHead sends this
     * file.
     */
    private File mFile;
    private HttpUtils mUtils;
    private SharedPreferences mInfo;
    /**
     * Plate, brand and model as they were on arrival, taken in onCreate before any edit, so
     * onSaveClick can tell whether the car part changed.
     */
    private String origCarNum;
    private String origCarBrand;
    private String origCarModel;

    /**
     * Runs on the main thread and gets the result codes sent from network callbacks: 0 nickname
     * saved, 1 car saved, 2 avatar saved, 3 avatar failed. Code 3 always shows a failure tip and
     * closes the dialog.
     */
    private Handler mhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {    // 头像没有存上
                cancelProgressDialog();
                showTips("更新用户信息失败！");
            } else if (isHeadChanged){
                if (msg.what==2) {
                    cancelProgressDialog();
                    showTips("信息修改成功");
                    finish();
                }
            } else {
                cancelProgressDialog();
                showTips("信息修改成功");
                finish();
            }
        }
    };

    /**
     * Opens the editor with the user and car entities as Serializable extras; the slide-in
     * animation is applied only when the caller is an Activity, because overridePendingTransition
     * exists only there.
     */
    public static void jump2me(Context context, UserInfoEntity userInfo, CarInfoEntity carInfo) {
        Intent intent = new Intent();
        intent.setClass(context, EditUserInfoActivity.class);
        intent.putExtra(EXTRA_PARAM_USER_INFO, userInfo);
        intent.putExtra(EXTRA_PARAM_CAR_INFO, carInfo);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }

    /**
     * 获取跳转过来的参数
     */
    private void getSessionInfo() {
        // Leaves both entities null if the activity was started without an intent; onCreate reads
        // mCarInfo right after this call.
        Intent intent = getIntent();
        if (intent != null) {
            mUserInfo = (UserInfoEntity) intent.getSerializableExtra(EXTRA_PARAM_USER_INFO);
            mCarInfo = (CarInfoEntity) intent.getSerializableExtra(EXTRA_PARAM_CAR_INFO);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_userinfo_activity_edit_user_info);
        mInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        getSessionInfo();
        // Taken before initView fills the fields, so these hold the server values and not the
        // user's edits.
        origCarNum = mCarInfo.getCarNo();
        origCarBrand = mCarInfo.getCarBrand();
        origCarModel = mCarInfo.getCarModel();
        initView();
    }

    public void exit(View v) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixels of the avatar decoded in onActivityResult; mHead shows that bitmap, so
        // this runs only when the screen is destroyed.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Shared instance kept as a field; the save and upload paths each create their own
        // HttpUtils instead.
        mUtils = new HttpUtils();
        //返回按钮
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题
        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_userinfo_edit_title);
        // The right-hand title-bar slot is hidden but keeps its space, so the title stays where it
        // was.
        findViewById(R.id.right).setVisibility(View.INVISIBLE);

        //上传头像
        mHead = (CircleImageView) findViewById(R.id.pg_userinfo_edit_icon);
        // Shows the current avatar from cache or URL; tapping it opens the album/camera dialog,
        // which is kept in mDialog so onActivityResult can close it.
        loadUserImage(mHead,mUserInfo.getHead());
        mHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = showImageDilog(EditUserInfoActivity.this, "");
            }
        });

        //昵称
        mName = (TextView) findViewById(R.id.pg_userinfo_edit_name);
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getNick())) {
            mName.setText(mUserInfo.getNick());
        }
        //车牌
        mCarNum = (TextView) findViewById(R.id.pg_userinfo_edit_car_num);
        if (mCarInfo != null && !TextUtils.isEmpty(mCarInfo.getCarNo())) {
            mCarNum.setText(mCarInfo.getCarNo());
        }
        mCarNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 goes with result code 200 in onActivityResult, which puts the
                // returned "result" into the plate field.
                startActivityForResult(new Intent(EditUserInfoActivity.this, CarNumInputActivity.class), 200);
            }
        });

        //品牌
        mBrand = (TextView) findViewById(R.id.pg_userinfo_edit_brand);
        if (mCarInfo != null && !TextUtils.isEmpty(mCarInfo.getCarBrand())) {
            mBrand.setText(mCarInfo.getCarBrand());
        }
        mBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹车型选择框
                startActivityForResult(new Intent(EditUserInfoActivity.this, ChooseCarBrandType.class), 100);
            }
        });
        //车型
        mModel = (TextView) findViewById(R.id.pg_userinfo_edit_model);
        if (mCarInfo != null && !TextUtils.isEmpty(mCarInfo.getCarModel())) {
            mModel.setText(mCarInfo.getCarModel());
        }
        mModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹车型选择框
                startActivityForResult(new Intent(EditUserInfoActivity.this, ChooseCarBrandType.class), 100);
            }
        });

        //保存按钮
        mSave = (Button) findViewById(R.id.pg_userinfo_edit_save);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick(EditUserInfoActivity.this);
            }
        });



        TextView phonenum = (TextView) findViewById(R.id.pg_userinfo_edit_phone);
        // The phone number comes from preferences and not from the entity; if the key is missing,
        // null is shown as empty text.
        String number = mInfo.getString("phoneNumber", null);
        phonenum.setText(number);

        // Adding "" turns the ids into the strings that the car update sends as carbrand and
        // carmodel.
        carBrandID = mCarInfo.getCarBrandId() + "";
        carModelID = mCarInfo.getCarModelId() + "";


    }

    @Override
    public void finish() {
        // Every route out of the screen, including mhHandler and the back button, goes through
        // here, so the slide-out animation always plays.
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }

    /**
     * 点击保存后：
     *
     * @param context
     */
    private void onSaveClick(Context context) {
        // Saving needs a logged-in session, since uid and usersession go with the nickname and car
        // requests.
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(context);
        if (userInfo == null) {
            UiHelper.showToast(context, "当前用户未登陆，请重新登录！");
            return;
        }
        // Both flags are reset on each tap, so a second save judges changes again from the current
        // fields.
        isUserInfoEdit = false;
        isCarInfoEdit = false;
        final String name = mName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            UiHelper.showToast(context, "昵称不能为空");
            return;
        }
        // Example: an entity nick of "Tom" with the field still "Tom" leaves the flag false;
        // changing it to "Tom2" sets it and sends one POST for the nickname.
        if (mUserInfo == null || !name.equals(mUserInfo.getNick())) {
            isUserInfoEdit = true;
        }
        final String carNum = mCarNum.getText().toString();
        if (TextUtils.isEmpty(carNum)) {
            UiHelper.showToast(context, "车牌号不能为空");
            return;
        }
        final String brand = mBrand.getText().toString();
        if (TextUtils.isEmpty(brand)) {
            UiHelper.showToast(context, "车辆品牌不能为空");
            return;
        }
        final String model = mModel.getText().toString();
        if (TextUtils.isEmpty(model)) {
            UiHelper.showToast(context, "车辆类型不能为空");
            return;
        }
        // The car counts as changed if any one of the three texts differs from the value captured
        // in onCreate.
        if (!mCarNum.getText().toString().equals(origCarNum) ||
                !mBrand.getText().toString().equals(origCarBrand) ||
                !mModel.getText().toString().equals(origCarModel)) {
            isCarInfoEdit = true;
        }
        // isHeadChanged stays true once an image has been picked, so a new avatar alone is enough
        // to pass this check.
        if (!isUserInfoEdit && !isCarInfoEdit && !isHeadChanged) {
            UiHelper.showToast(context, "信息没有变更！");
            return;
        }
        // One progress dialog covers up to three requests that run at the same time; mhHandler and
        // ErrListener decide when it closes.
        showProgressDialog(R.string.pg_common_network_msg_request);
        if (isUserInfoEdit) {
            HttpUtils utils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("nosign","1");
            params.addBodyParameter("uid", userInfo.getUserId());
            params.addBodyParameter("usersession",userInfo.getUserSession());
            params.addBodyParameter("nick", name);
            utils.send(HttpRequest.HttpMethod.POST, "https://api.carwash.example/user/updateuserinfo", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A transport success still counts as a failure unless the body's ret is "1";
                    // that case goes to onFailure with a null exception.
                    if (saved(responseInfo.result)) {
                        mhHandler.sendEmptyMessage(0);
                    } else {
                        // Sends the failure to ErrListener with the nickname type, which clears
                        // isUserInfoEdit and may close the dialog.
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    new ErrListener(ERR_TYPE_UPDATE_USER_INFO).onErrorResponse(new VolleyError(e));
                }
            });

        }
        if (isCarInfoEdit) {
            HttpUtils utils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("nosign","1");
            params.addBodyParameter("uid",userInfo.getUserId());
            params.addBodyParameter("usersession",userInfo.getUserSession());
            // Sends the current plate text and the held ids, not the displayed brand and model
            // names.
            params.addBodyParameter("carid",mCarInfo.getId()+"");
            params.addBodyParameter("carno",mCarNum.getText().toString());
            params.addBodyParameter("carbrand",carBrandID);
            params.addBodyParameter("carmodel",carModelID);
            utils.send(HttpRequest.HttpMethod.POST, "https://api.carwash.example/user/updateusercarinfo", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (saved(responseInfo.result)) {
                        mhHandler.sendEmptyMessage(1);
                    } else {
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    new ErrListener(ERR_TYPE_UPDATE_CAR_INFO).onErrorResponse(new VolleyError(e));
                }
            });

        }
        // The avatar goes through uploadHead's token, upload and record chain, which reports to
        // mhHandler only, never to ErrListener.
        if (isHeadChanged) {
            uploadHead();
        }

    }

    /**
     * 头像选择对话框
     *
     * @param context
     * @param naviToText
     * @return
     */
    private Dialog showImageDilog(Context context, String naviToText) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialog_anim);  //添加动画
        window.setBackgroundDrawable(new ColorDrawable());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pg_fragment_main_map_navi_dialog_layout, null);
        TextView naviTo = (TextView) view.findViewById(R.id.navi_to);
        naviTo.setVisibility(View.GONE);
        Button albumButton = (Button) view.findViewById(R.id.navi_baidu_map);
        albumButton.setText("相册");
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 2: the picked image comes back as a content or file Uri in data.
                startActivityForResult(intent, 2);

            }
        });
        Button cameraButton = (Button) view.findViewById(R.id.navi_gaode_map);
        cameraButton.setText("相机");
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to this fixed file, which onActivityResult reads for request
                // code 1. Deleting it first means an old photo is not mistaken for the new one.
                File file = new File(Environment.getExternalStorageDirectory(), "userHead_ca.png");
                if (file.exists())
                    file.delete();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 1);
            }
        });


        Button cancelButton = (Button) view.findViewById(R.id.navi_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);

        // Width is set after the content is added and before show, so the sheet spans the screen's
        // full width.
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.show();
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request and result codes must match; a cancelled picker falls through to the
        // else branch. There no switch case matches, the path stays "" and nothing changes.
        if (requestCode == 100 && resultCode == 100) {
            carBrandID = data.getStringExtra("carbrand");
            carModelID = data.getStringExtra("carmodel");
            String model_name = data.getStringExtra("model_name");
            String brand_name = data.getStringExtra("brand_name");
            mBrand.setText(brand_name);
            mModel.setText(model_name);
        } else if (requestCode == 200 && resultCode == 200) {
            carnum = data.getStringExtra("result");
            mCarNum.setText(carnum);
        } else {

            // Handles avatar sources: code 1 is the camera file and code 2 the gallery. A null or
            // empty path leaves the avatar and isHeadChanged as they were.
            String path = "";
            switch (requestCode) {
                case 1:

                    // A cancelled camera returns early, so the dialog stays open.
                    if (resultCode != RESULT_CANCELED) {
                        path = Environment.getExternalStorageDirectory() + "/userHead_ca.png";
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (data != null) {
                        path = data.getData().getPath();
                        // Paths already under emulated storage are used as they are; other Uris
                        // are resolved through the MediaStore DATA column.
                        if (!path.contains("storage/emulated/")) {
                            Uri uri = data.getData();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                            // 文档、云相册等给的图片可能查不到本地路径，这时头像不变
                            int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            String img_path = null;
                            // A column index of -1 or an empty cursor leaves img_path null, which
                            // the isEmpty check below treats as no image.
                            if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
                                img_path = actualimagecursor
                                        .getString(actual_image_column_index);
                            }

                            path = img_path;
                        }
                    } else
                        return;
                    break;
            }
            if (!TextUtils.isEmpty(path)) {
                // The chosen image is copied into the app's own file first; the bitmap is then
                // decoded from that copy, so the shown picture matches what uploadHead sends.
                mFile = HeadImage.savaPhotoToLocal(this, path);
                mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                mHead.setImageBitmap(mBitmap);
                isHeadChanged = true;

            }
            if (mDialog != null)
                mDialog.cancel();
            super.onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    /**
     * Three steps in a chain: get an upload token for the name "<phoneNumber>.png", upload mFile
     * with the storage UploadManager, then record the stored key as the user's head URL. Each
     * failed step sends code 3; only the last success sends code 2.
     */
    private void uploadHead() {
        final HttpUtils utils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", mInfo.getString("uid", null));
        params.addQueryStringParameter("filename", mInfo.getString("phoneNumber", null) + ".png");
        params.addQueryStringParameter("nosign","1");
        utils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/user/qiniu_token", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String ret = jsonObject.getString("ret");
                    if (ret.equals("1")) {
                        // The data field is a JSON string nested inside the outer object, so it is
                        // parsed a second time to read token and filename.
                        String data = jsonObject.getString("data");
                        final JSONObject dataObject = new JSONObject(data);
                        String token = dataObject.getString("token");
                        // The server's filename is used as the storage key; it is not taken from
                        // the local file's name.
                        final String key = dataObject.getString("filename");
                        UploadManager uploadManager = new UploadManager();

                        if (mFile != null) {
                            uploadManager.put(mFile, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                                            // The record request reuses the HttpUtils from the
                                            // token step and builds the head URL as the CDN prefix
                                            // plus the key.
                                            if (info.isOK()) {
                                                RequestParams requestParams = new RequestParams();
                                                requestParams.addBodyParameter("uid", mInfo.getString("uid", null));
                                                requestParams.addBodyParameter("usersession", mInfo.getString("usersession", null));
                                                requestParams.addBodyParameter("head", "http://cdn.carwash.example/" + key);
                                                requestParams.addBodyParameter("nosign","1");
                                                utils.send(HttpRequest.HttpMethod.POST, "https://api.carwash.example/user/updateuserhead", requestParams, new RequestCallBack<String>() {
                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                                        if (saved(responseInfo.result)) {
                                                            mhHandler.sendEmptyMessage(2);
                                                        } else {
                                                            onFailure(null, null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException e, String s) {
                                                        mhHandler.sendEmptyMessage(3);
                                                    }
                                                });

                                            } else {
                                                mhHandler.sendEmptyMessage(3);
                                            }
                                        }

                                    }, null);
                        }
                    } else {
                        mhHandler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mhHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mhHandler.sendEmptyMessage(3);
            }
        });

    }

    /**
     * 服务器答复 ret 为 1 才算存上
     */
    private static boolean saved(String result) {
        try {
            return new JSONObject(result).getString("ret").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the user's profile and, if the head URL points at the app's CDN, downloads it to
     * "<number>.png" in internal files; any existing file is deleted first. Other URLs and all
     * failures are ignored.
     */
    private void downloadHead(String uid, String usersession, final String number) {
        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("usersession", usersession);
        params.addQueryStringParameter("nosign","1");
        utils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/user/userinfo", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String data = jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    String url = dataObject.getString("head");
                    if (url.contains("cdn.carwash.example")) {
                        File file = new File(getFilesDir(), number + ".png");
                        if (file.exists())
                            file.delete();
                        utils.download(url, file.getAbsolutePath(), new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                File downloadedFile = responseInfo.result;
                                downloadedFile.getAbsoluteFile();

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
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

    /**
     * Handles failures of the nickname and car updates; its type picks the flag to clear and the
     * message to show.
     */
    private class ErrListener extends CalListenerError {
        private int errType;

        public ErrListener(int type) {
            errType = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            switch (errType) {
                case ERR_TYPE_UPDATE_USER_INFO:
                    isUserInfoEdit = false;
                    UiHelper.showToast(EditUserInfoActivity.this, "更新用户信息失败！");
                    // The dialog closes only when neither update is still marked as pending.
                    // Example: if both were sent and the car one fails first, the dialog stays
                    // open until the nickname request ends.
                    if (!isUserInfoEdit && !isCarInfoEdit) {
                        cancelProgressDialog();
                    }
                    break;
                case ERR_TYPE_UPDATE_CAR_INFO:
                    isCarInfoEdit = false;
                    UiHelper.showToast(EditUserInfoActivity.this, "更新车辆信息失败！");
                    if (!isUserInfoEdit && !isCarInfoEdit) {
                        cancelProgressDialog();
                    }
                    break;
            }

        }
    }

    /**
     *  load user image from local cache or url.
     *
     * @param imageUrl
     */
    private void loadUserImage(ImageView imageView, String imageUrl) {

        if (imageUrl == null) {
            return ;
        }
        // The URL string itself is used as a file name under the temp photo folder; if that file
        // exists, it is loaded from disk instead of the network.
        File cacheFile = new File(Constants.TEMP_PHOTO_PATH, imageUrl);
        if (cacheFile.exists()) {
            imageUrl = "file://" + cacheFile.getAbsolutePath();
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Log.d(Tag, "用户图片加载成功");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                ((ImageView)view).setImageResource(0);
                Log.d(Tag, "用户图片加载失败");
            }
        });
    }
}
