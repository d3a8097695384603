/*
 * Two-step picker that returns a car brand and model to the calling screen under result code 100.
 * onCreate fetches the brand list, and the Gson-parsed result is posted to mHandler as message 0.
 * That message builds a letter-grouped expandable list, expands every group and links the side
 * letter bar to it. Tapping a brand records its number, name and id and fetches its models, which
 * arrive as message 1. Message 1 shows an overlay panel listing the models and disables the brand
 * list, and tapping a model returns ids and names as extras. The blank area closes the panel. The
 * fields are shared between the network callbacks, the handler and the click listeners.
 */
package com.galvadex.carWash.userInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.userInfo.entity.CarBrandBean;
import com.galvadex.carWash.userInfo.entity.CarTypeBean;
import com.galvadex.carWash.view.SideBar;

import java.util.List;

public class ChooseCarBrandType extends BaseActivity {
	
	/**
	 * Group i is labelled FIRST[i], and the side bar uses the same array, so the server's group
	 * order must follow these 22 letters; a 23rd group would index past the end in getGroupView.
	 */
	private String[] FIRST = new String[]{"A","B","C","D","F","G","H","J","K","L","M",
			"N","O","P","Q","R","S","T","W","X","Y","Z"};
	private SideBar mSideBar;
	private ExpandableListView mCarBrand;
	private CarBrandBean mCarBrandBean;
	private ListView mCarType;
	private CarTypeBean carTypeBean;
	/**
	 * One inner list per letter group, indexed [group][child] by both the adapter and the
	 * child-click listener.
	 */
	private List<List<? extends CarBrandBean.ListBean.CarBean>> mAllList;
	private HttpUtils mUtils;
	//定义传递的比亚迪：brand_no, 宋：model_no
	private String brand_no;
	private String brand_name;
	/**
	 * brand_id and the model's id are what the caller receives as "carbrand" and "carmodel";
	 * brand_no is used only to query the models.
	 */
	private String brand_id;
	private String model_no;
	private String model_name;
	/**
	 * blank and ll_carTypeype make up the model overlay; message 1 shows it, and a click on blank
	 * hides it.
	 */
	private View blank;
	private LinearLayout ll_carTypeype;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_brand_type);
		initData();
		carBrand();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initData() {
		mSideBar = (SideBar) findViewById(R.id.sidebar);
		mSideBar.setAlphabet(FIRST);
		mCarBrand = (ExpandableListView) findViewById(R.id.carBrand);
		mCarType = (ListView) findViewById(R.id.carType);
		ll_carTypeype = (LinearLayout) findViewById(R.id.ll_carTypeype);
		blank = findViewById(R.id.blank);
		// Reverses what message 1 does: hides the panel and hands input back to the brand list.
		blank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ll_carTypeype.setVisibility(View.GONE);
				ll_carTypeype.setEnabled(false);
				mCarBrand.setEnabled(true);
			}
		});
		// With no indicator and group clicks consumed, the headers act as fixed letter captions.
		mCarBrand.setGroupIndicator(null);
		mUtils = new HttpUtils();
		// A zero cache expiry makes each brand and model request go to the network.
		mUtils.configCurrentHttpCacheExpiry(0);
		mUtils.configHttpCacheSize(0);
		mUtils.configHttpCacheSize(0);
	}
	
	public void finishThis(View v) {
		finish();
	}
	
	/**
	 * 获取品牌，包括品牌LOGO、品牌名称
	 */
	private void carBrand() {
		// The dialog is cancelled only by onFailure or by the message handler; if Gson yields
		// null, message 0 is skipped and the dialog stays open.
		showProgressDialog(R.string.pg_common_network_msg_request);
		mUtils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/car/searchbrand?size=300", new RequestCallBack<String>(){

			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				mCarBrandBean = gson.fromJson(responseInfo.result, CarBrandBean.class);
				mHandler.sendEmptyMessage(0);
			}

			public void onFailure(HttpException e, String msg) {
				cancelProgressDialog();
				showTips("网络连接有问题，请检查网络...");
			}
			
		});
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0: the brand data has arrived, so the brand list is built.
			if(msg.what==0&&mCarBrand!=null&&mCarBrandBean!=null){
				cancelProgressDialog();
				mAllList = mCarBrandBean.getList().getAllList();
				
				mCarBrand.setAdapter(new ListAdapter());
				mSideBar.setOnLetterTouchedChangeListener(new SideBar.onLetterTouchedChangeListener() {
					
					public void onTouchedLetterChange(int position) {
						// The side bar's letter position is used directly as the group index, so
						// letter n selects the group captioned FIRST[n].
						mCarBrand.setSelectedGroup(position);
					}
				});
				for (int i = 0; i < mAllList.size(); i++) {
					mCarBrand.expandGroup(i);
				}
				mCarBrand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// Returning true consumes the tap, so the groups expanded above can't be
						// collapsed.
						return true;
					}
				});
				mCarBrand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// The brand fields are stored before the request so the model click
						// handler can read them later.
						CarBrandBean.ListBean.CarBean carBean = mAllList.get(groupPosition).get(childPosition);
						brand_no = carBean.brand_no+"";
						brand_name = carBean.brand_name;
						brand_id = carBean.getId()+"";
												
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("size", "300");
						params.addQueryStringParameter("r", "1");
						// Models are queried by brand_no, while brand_id is what gets returned.
						params.addQueryStringParameter("brandno", carBean.getBrand_no()+"");
						showProgressDialog(R.string.pg_common_network_msg_request);
						mUtils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/car/searchmodel", params, new RequestCallBack<String>() {

							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								carTypeBean = gson.fromJson(responseInfo.result, CarTypeBean.class);
								mHandler.sendEmptyMessage(1);
							}

							public void onFailure(HttpException e, String msg) {
								cancelProgressDialog();
								showTips("网络连接有问题，请检查网络...");
							}
						});
						
						// Marks the child click as handled.
						return true;
					}
				});
			}
			// Message 1: the models for the tapped brand have arrived, so the overlay is shown
			// above the disabled brand list.
			if(msg.what==1&&carTypeBean!=null&&mCarType!=null){
				cancelProgressDialog();
				ll_carTypeype.setVisibility(View.VISIBLE);
				mCarBrand.setEnabled(false);
				ll_carTypeype.setEnabled(true);
				TypeAdapter typeAdapter = new TypeAdapter();
				// A fresh adapter is set on every brand tap, so the list always reflects the
				// latest carTypeBean.
				mCarType.setAdapter(typeAdapter);
				mCarType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// position indexes carTypeBean's list directly, in the same order
						// TypeAdapter.getView shows it.
						model_no = carTypeBean.getList().get(position).getModel_no()+"";
						model_name = carTypeBean.getList().get(position).getModel_name()+"";
						String type_id = carTypeBean.getList().get(position).getId()+"";
						Intent intent = new Intent();
						if (brand_no != null && model_no != null) {
							
							intent.putExtra("carbrand", brand_id);
							intent.putExtra("carmodel", type_id);
							intent.putExtra("model_name", model_name);
							intent.putExtra("brand_name", brand_name);
						}
						// The caller reads the brand and model ids and names from this intent
						// under result code 100.
						setResult(100, intent);
						finish();

					}
				});
			}
			
		}
		
	};
	
	/**
	 * 车品牌适配器
	 */
	private class ListAdapter extends BaseExpandableListAdapter{
	
		/**
		 * Field initializers run before the constructor body, so bitmapUtils is null here, and one
		 * instance is created and shared by all rows.
		 */
		public ListAdapter(){
			if(bitmapUtils==null){
				bitmapUtils = new BitmapUtils(ChooseCarBrandType.this);
			}
		}
		BitmapUtils bitmapUtils = null;
		public int getGroupCount() {
			return mAllList.size();
		}
	
		public int getChildrenCount(int groupPosition) {
			return mAllList.get(groupPosition).size();
		}
	
		/**
		 * Both getters return null; the views read mAllList directly instead.
		 */
		public Object getGroup(int groupPosition) {
			return null;
		}
	
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
	
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
	
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
	
		public boolean hasStableIds() {
			return false;
		}
	
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// A new header view is built on each call; convertView is not reused for groups.
			TextView textView = new TextView(ChooseCarBrandType.this);
			textView.setClickable(false);  
	        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(  
	                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);  
	        textView.setLayoutParams(lp);  
	
	        // Center the text  
	        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);  
	        textView.setText(FIRST[groupPosition]);
	        textView.setPadding(20, 2, 0, 2);  
	        textView.setBackgroundColor(Color.LTGRAY);
	        textView.setTextSize(20);
	        textView.setTextColor(Color.BLACK);
	        return textView;  
		}
	
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates the row once and stores its views in a tag; recycled rows fetch them back
			// from the tag.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView =  View.inflate(ChooseCarBrandType.this, R.layout.carcrand_item, null);
				viewHolder.brand_icon = (ImageView) convertView.findViewById(R.id.brand_icon);
				viewHolder.car_brand = (TextView) convertView.findViewById(R.id.car_brand);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Background and padding are reapplied on every bind, so recycled rows look the same
			// as new ones.
			convertView.setBackgroundResource(R.drawable.list_click_selector);    //子条目背景选择器
            convertView.setPadding(10, 10, 10, 10);
            CarBrandBean.ListBean.CarBean carBean = mAllList.get(groupPosition).get(childPosition);
            // BitmapUtils loads the logo from the brand's logo address into the row's icon.
            bitmapUtils.display(viewHolder.brand_icon, carBean.getBrand_logo());
            String brand_name = carBean.getBrand_name();
            viewHolder.car_brand.setText(brand_name);
            viewHolder.car_brand.setTextSize(12);
            viewHolder.car_brand.setTextColor(Color.BLACK);
			return convertView;
		}
	
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		private class ViewHolder{
			private ImageView brand_icon;
			private TextView car_brand;
		}
	}
	
	private class TypeAdapter extends BaseAdapter{

		public int getCount() {
			// The count comes from the current carTypeBean's list, matching the indexes used by
			// the item click.
			return carTypeBean.getList().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a new plain TextView showing only the model name.
			TextView textView = new TextView(ChooseCarBrandType.this);
			textView.setText(carTypeBean.getList().get(position).getModel_name());
			textView.setTextSize(12);
			textView.setPadding(60, 30, 0, 30);
			textView.setTextColor(Color.BLACK);
			return textView;
		}
		
	}
	
}
