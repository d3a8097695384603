/*
 * Second registration screen: collects a nickname, a plate number, a car brand and model, a
 * password and an optional head image, then registers the account. The plate, brand/model and
 * image each come back through onActivityResult from a separate screen or picker, and the brand
 * and model ids are kept in fields until register() sends them. register() posts the form together
 * with the phone number that RegisterActivity stored in the "UserInfo" preferences. On success it
 * saves the uid and session values returned by the server, starts the head upload and opens the
 * login screen. uploadHead() reads the uid from those same preferences, so the uid must be saved
 * before it is called.
 */
package com.galvadex.carWash.userInfo;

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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.ui.widget.ClearedEditText;
import com.galvadex.carWash.util.HeadImage;
import com.galvadex.carWash.util.MD5;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity {

	private HttpUtils mUtils;
	/**
	 * The "UserInfo" preferences file, shared with RegisterActivity, which stores "phoneNumber"
	 * before starting this screen.
	 */
	private SharedPreferences mSp;
	private ClearedEditText mUserName;
	private TextView mCarNumber;
	private TextView mCarBrand;
	private TextView mCarType;
	private ClearedEditText mPassWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// Keeps the keyboard hidden on entry and resizes the window when the keyboard opens, so
		// the form is not covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
	}

	private void initView() {
		mSp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mUserName = (ClearedEditText) findViewById(R.id.userName);

		mCarNumber = (TextView) findViewById(R.id.carNumber);
		// Request code 200 is paired with result code 200 in onActivityResult; the plate arrives
		// in the "result" extra.
		mCarNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Register2Activity.this,
						CarNumInputActivity.class), 200);
			}

		});
		mCarBrand = (TextView) findViewById(R.id.carBrand);
		// Brand and type open the same chooser with the same request code 100, because one result
		// fills both fields.
		mCarBrand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Register2Activity.this,
						ChooseCarBrandType.class), 100);
			}

		});
		mCarType = (TextView) findViewById(R.id.carType);
		mCarType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Register2Activity.this,
						ChooseCarBrandType.class), 100);
			}

		});
		mPassWord = (ClearedEditText) findViewById(R.id.passWord);
		mUserHead = (CircleImageView) findViewById(R.id.userHead);

		mUserHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is kept in a field so that onActivityResult can close it once an
				// image is picked.
				mDialog = showImageDilog(Register2Activity.this, "");

			}
		});

		mUtils = new HttpUtils();

	}

	public void finishThis(View view) {
		finish();
	}

	/**
	 * Every field is required; carbrand and carmodel stay null until the chooser returns, so
	 * registration is refused until a brand and model have been picked.
	 */
	public void register(View view) {

		String userName = mUserName.getText().toString().trim();
		String carNumber = mCarNumber.getText().toString().trim();
		String plainPassword = mPassWord.getText().toString().trim();
		// Only the MD5 digest of the trimmed password is sent, as "passwd".
		String passWord = MD5.toMD5(plainPassword);
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(carNumber)
				|| TextUtils.isEmpty(carbrand) || TextUtils.isEmpty(carmodel)
				|| TextUtils.isEmpty(passWord)) {
			showTips("请完成个人资料");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("nosign", "1");
		//获取手机号
		params.addBodyParameter("mobile",
				mSp.getString("phoneNumber", null));
		// 车牌号
		params.addBodyParameter("car_no", carNumber);
		// 用户名
		params.addBodyParameter("nick", userName);
		// 车品牌
		params.addBodyParameter("car_brand", carbrand);
		// 车型
		params.addBodyParameter("car_model", carmodel);
		params.addBodyParameter("passwd", passWord);
		showProgressDialog(R.string.pg_common_network_msg_request);
		mUtils.send(HttpMethod.POST,
				"https://api.carwash.example" + "/user" + "/regist", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						cancelProgressDialog();
						String ret;
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// The ret values are checked by separate ifs, so a value other than
							// "0" to "3" closes the progress dialog and shows nothing.
							ret = json.getString("ret");
							/**
							 * ret: 0 -- 注册失败 1 -- 注册成功
							 * 2 -- 手机号已被注册 3 -- 数据错误
							 */
							if (ret.equals("0")) {
								// 手机号留着，改好资料再注册时还要用
								mSp.edit().clear().putString("phoneNumber", mSp.getString("phoneNumber", null)).commit();
								showTips("注册失败");
							}
							if (ret.equals("1")) {
								// "data" is read as a string and parsed a second time into its own
								// object.
								JSONObject data = new JSONObject(json
										.getString("data"));
								// These values have to be committed before uploadHead(), which
								// reads "uid" and "usersession" back from the same preferences.
								mSp.edit()
										.putString("uid", data.getString("uid"))
										.commit();
								mSp.edit()
										.putString("usersession",
												data.getString("usersession"))
										.commit();
								mSp.edit()
										.putString("sessionexpire",
												data.getString("sessionexpire"))
										.commit();
								mSp.edit()
										.putString("skey",
												data.getString("skey"))
										.commit();
								uploadHead();
								showTips("注册成功");

								LoginActivity.jump2me(Register2Activity.this);
								finish();
							}
							if (ret.equals("2")) {
								// Unlike ret "0" and "3", this case wipes everything, including
								// the stored phone number.
								mSp.edit().clear().commit();
								showTips("手机号已被注册");
							}
							if (ret.equals("3")) {
								mSp.edit().clear().putString("phoneNumber", mSp.getString("phoneNumber", null)).commit();
								showTips("数据错误");
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the progress dialog is already
							// closed, so the user sees nothing.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						cancelProgressDialog();
					}
				});

	}

	/**
	 * Decoded preview of the head image; onDestroy recycles it.
	 */
	private Bitmap mBitmap;
	private Dialog mDialog;
	private File mFile;
	private ImageView mUserHead;
	/**
	 * Brand and model ids from the chooser's "carbrand"/"carmodel" extras; the display names go
	 * only to the TextViews.
	 */
	private String carbrand;
	private String carmodel;
	private String carnum;

	/**
	 * 显示选择头像来源（相册/相机）的弹出框
	 */
	private Dialog showImageDilog(final Context context, String naviToText) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);

		final Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		// A ColorDrawable with no colour is transparent, which removes the default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable());

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.pg_fragment_main_map_navi_dialog_layout, null);

		TextView to = (TextView) contentView.findViewById(R.id.navi_to);
		to.setVisibility(View.GONE);

		Button albumButton = (Button) contentView
				.findViewById(R.id.navi_baidu_map);
		albumButton.setText("相册");
		albumButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
			}
		});

		Button cameraButton = (Button) contentView
				.findViewById(R.id.navi_gaode_map);
		cameraButton.setText("相机");
		cameraButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to this fixed file; deleting it first stops an old photo from
				// being read if the capture writes nothing. onActivityResult case 1 rebuilds the
				// same path.
				File f = new File(Environment.getExternalStorageDirectory(),
						"userHead_ca.png");
				if (f.exists()) {

					f.delete();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

				startActivityForResult(intent, 1);
			}
		});

		Button cancel = (Button) contentView.findViewById(R.id.navi_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(contentView, params);
		// The width is set after the content is added and before show(), so the dialog spans the
		// screen.
		window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.show();

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match; the chooser answers with result code 100 rather than RESULT_OK.
		if (requestCode == 100 && resultCode == 100) {
			carbrand = data.getStringExtra("carbrand");
			carmodel = data.getStringExtra("carmodel");
			String model_name = data.getStringExtra("model_name");
			String brand_name = data.getStringExtra("brand_name");

			mCarBrand.setText(brand_name);
			mCarType.setText(model_name);

		} else if (requestCode == 200 && resultCode == 200) {
			carnum = data.getStringExtra("result");
			mCarNumber.setText(carnum);
		} else {
			Uri uri = null;
			String path = "";
			switch (requestCode) {
			// 相机
			case 1:
				if (resultCode != RESULT_CANCELED) {
					path = Environment.getExternalStorageDirectory()
							+ "/userHead_ca.png";
				} else {
					return;
				}
				break;
			// 相册
			case 2:
				if (data != null) {
					uri = data.getData();
					path = uri.getPath();

					// Paths outside the emulated storage tree are treated as content URIs and
					// resolved through the MediaStore DATA column.
					if (!path.contains("storage/emulated/")) {

						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(uri, proj, null,
								null, null);
						// 文档、云相册等给的图片可能查不到本地路径，这时头像不变
						int actual_image_column_index = actualimagecursor == null ? -1
								: actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String img_path = null;
						// The index is -1 when there is no cursor or no DATA column; img_path then
						// stays null and the isEmpty check below leaves the head unchanged.
						if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
							img_path = actualimagecursor
									.getString(actual_image_column_index);
						}
						path = img_path;
					}

				} else {
					return;
				}
				break;

			default:
				break;
			}
			if (!TextUtils.isEmpty(path)) {
				// The picked file is passed to HeadImage.savaPhotoToLocal; the File it returns is
				// decoded for the preview.
				mFile = HeadImage.savaPhotoToLocal(this, path);
				mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
				mUserHead.setImageBitmap(mBitmap);

			}
			if (mDialog != null) {
				mDialog.cancel();
			}
			// super.onActivityResult is reached only for image results, not for the chooser or
			// plate branches.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销内存
		if (mBitmap != null)
			mBitmap.recycle();
	}

	/**
	 * 上传头像
	 */
	private void uploadHead() {
		// Uploads in three chained steps: a GET to qiniu_token with uid and filename, a Qiniu put
		// of the file under the returned key, and a POST to updateuserhead with the CDN URL. The
		// whole chain is skipped when the local file does not exist.
		SharedPreferences mInfo = getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// The file is named after the stored phone number plus ".png" in the app's internal files
		// directory.
		final File file = new File(getFilesDir(), mInfo.getString(
				"phoneNumber", null) + ".png");
		if (file.exists()) {
			final HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", mInfo.getString("uid", null));
			params.addQueryStringParameter(
					"filename",
					mInfo.getString("phoneNumber", null) + ".png");
			params.addQueryStringParameter("nosign", "1");
			utils.send(HttpMethod.GET, "https://api.carwash.example" + "/user/"
					+ "qiniu_token", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						if (jsonObject.getString("ret").equals("1")) {
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							String token = dataObject.getString("token");
							// The server-chosen key names the upload and also forms the CDN URL
							// sent in the "head" parameter.
							final String key = dataObject
									.getString("filename");

							UploadManager uploadManager = new UploadManager();
							uploadManager.put(file, key, token,
									new UpCompletionHandler() {

										@Override
										public void complete(String key,
												com.qiniu.android.http.ResponseInfo info,
												JSONObject response) {
											// The head URL is reported only after Qiniu confirms
											// the upload; the same HttpUtils instance is reused
											// for that call.
											if (info.isOK()) {
												RequestParams requestParams = new RequestParams();
												requestParams
														.addBodyParameter(
																"uid",
																mInfo.getString(
																		"uid",
																		null));
												requestParams
														.addBodyParameter(
																"usersession",
																mInfo.getString(
																		"usersession",
																		null));
												requestParams
														.addBodyParameter(
																"head",
																"http://cdn.carwash.example/"
																		+ key);
												requestParams
														.addBodyParameter(
																"nosign", "1");

												utils.send(
														HttpMethod.POST,
														"https://api.carwash.example"
																+ "/user/"
																+ "updateuserhead",
														requestParams,
														new RequestCallBack<String>() {

															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {
															}

															@Override
															public void onFailure(
																	HttpException error,
																	String msg) {
																System.err
																		.println(msg);
															}
														});

											}
										}
									}, null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached on success and also after a JSON error, so the dialog closes in both
					// cases.
					cancelProgressDialog();

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					cancelProgressDialog();
				}
			});
		}
	}
}
