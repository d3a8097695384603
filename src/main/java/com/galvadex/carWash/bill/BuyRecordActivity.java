/*
 * Shows the signed-in user's purchase records as a paged list. The first page loads on creation, a
 * pull-down refreshes the list, and further pages load when the footer is scrolled into view or
 * tapped. Every load goes through getBuyRecordInfo, which picks reload or next-page mode from the
 * page number and queues an OrderReqWrapper request; the reply either replaces or appends the
 * adapter's rows. A pull-down hands its finish callback to reloadData, which keeps it in
 * mRefreshRunnable until endRefresh runs it on a reply to a reload or on a network error.
 */
package com.galvadex.carWash.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galvadex.carWash.R;
import com.galvadex.carWash.app.Constants;
import com.galvadex.carWash.bill.entity.OrderRecordEntity;
import com.galvadex.carWash.bill.factory.BillFactory;
import com.galvadex.carWash.bill.net.OrderReqWrapper;
import com.galvadex.carWash.bill.widget.BuyRecordItem;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.ui.BaseActivity;
import com.lanretra.LoadProgress;
import com.lanretra.LanreTra;
import com.lanretra.widget.ListFooterLoadView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuyRecordActivity extends BaseActivity {

    private static final String Tag = "BuyRecordActivity";

    private static final int ERR_TYPE_GET_BUY_RECORD = 1;

    private ImageView mLeft;

    private TextView mTitle;

    /**
     * Page 1 selects reload mode and any higher page selects next-page mode; getBuyRecordInfo
     * makes that choice from its startPage argument.
     */
    private static final int REQUEST_TYPE_RELOAD = 1;

    private static final int REQUEST_TYPE_NEXT_PAGE = 2;

    private BuyRecordAdapter mAdapter;

    private LanreTra mListView;

    /**
     * Holds the finish callback of the pull-to-refresh that is waiting for a reply, or null when
     * no pull is waiting.
     */
    private Runnable mRefreshRunnable = null;

    private ListFooterLoadView mListFooterLoadView;

    private LoadProgress mLoadProgress;

    /**
     * Starts this screen from any context. The slide-in-from-right transition is applied only when
     * the caller is an Activity.
     */
    public static void jump2me(Context context) {
        Intent i = new Intent();
        i.setClass(context, BuyRecordActivity.class);
        context.startActivity(i);
        if(context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_bill_activity_buy_record);
        // intiView must run before the first request and before mLoadProgress is used, because the
        // reply callbacks touch mAdapter and the footer, and mLoadProgress is only assigned there.
        intiView(this);
        getBuyRecordInfo(this, 1);
        mLoadProgress.Start( getResources().getString(R.string.a_progress_loading) );
    }

    private void intiView(Context context) {
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right).setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_bill_buy_record_title);

        mListView = (LanreTra) findViewById(android.R.id.list);
        mListView.setTopHeadHeight(0);
        // Scales 15 by density / 1.5 and truncates to whole pixels; for example, a density of 3.0
        // gives 15 * 3.0 / 1.5 = 30 px.
        mListView.setBottomFooterHeight((int) (15 * getResources().getDisplayMetrics().density/1.5f));
        // The list runs this task on a pull-down. The notifyTaskFinished callback does not run
        // here; reloadData stores it, and endRefresh runs it once a reply or error arrives.
        Runnable loadDataTask = new Runnable() {
            @Override
            public void run() {
                // 数据加载完成后，要执行的
                Runnable runAfterComplete = new Runnable() {
                    @Override
                    public void run() {
                        mListView.notifyTaskFinished();
                    }
                };
                reloadData(runAfterComplete);
            }
        };
        mListView.setTask(loadDataTask);

        View headView= LayoutInflater.from(this).inflate(R.layout.a_common_list_header_hint,null);
        // Sizes the pull hint header to the full width and the list_hintview_height dimension.
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_hintview_height)));
        mListView.setPullnReleaseHintView(headView);
        mListView.setHeaderBackgroudColor(getResources().getColor(R.color.app_background));

        mListFooterLoadView = (ListFooterLoadView) LayoutInflater.from(this).inflate(R.layout.a_common_list_footer_loader_view, null);
        // The footer starts hidden; the scroll listener below starts paging once it is visible
        // among the list's children.
        mListFooterLoadView.hide();
        mListFooterLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListFooterLoadView view = (ListFooterLoadView) v;
                int state = view.getStatus();
                // A tap only starts a load when the footer status is 2 or 3. The footer is
                // switched to loading before the request goes out.
                if (state == 2 || state == 3) {
                    view.onLoadingStarted();
                    Log.d(Tag, "点击加载更多");
                    // The next page is the number of pages already held plus one. For example,
                    // with PAGE_SIZE 10 and 20 rows, (20 + 9) / 10 + 1 = 3.
                    int startPage = (mAdapter.getCount() + Constants.PAGE_SIZE - 1) / Constants.PAGE_SIZE + 1;
                    getBuyRecordInfo(BuyRecordActivity.this, startPage);
                }
            }
        });
        mListView.addFooterView(mListFooterLoadView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only when at least one data row is laid out besides the header and footer
                // views, so an empty list does not page.
                if (mListView.getChildCount() > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                    // The footer is a child of the list only while it is laid out on screen.
                    if (mListFooterLoadView.getParent() == mListView) {
                        // Auto-loading needs footer status 0 and a list scrolled past its header
                        // rows, so a short list sitting at the top does not trigger paging.
                        if (mListFooterLoadView.getStatus() == 0
                                && mListView.getFirstVisiblePosition() > mListView.getHeaderViewsCount()) {
                            mListFooterLoadView.onLoadingStarted();
                            Log.d(Tag, "滚动加载更多");
                            int startPage = (mAdapter.getCount() + Constants.PAGE_SIZE - 1) / Constants.PAGE_SIZE + 1;
                            getBuyRecordInfo(BuyRecordActivity.this, startPage);
                        }
                    } else {
                        // Once the footer has scrolled off screen in status 2 or 3, it is hidden.
                        if (mListFooterLoadView.getStatus() == 2
                                || mListFooterLoadView.getStatus() == 3) {
                            mListFooterLoadView.hide();
                        }
                    }
                }
            }
        });

        mLoadProgress = (LoadProgress) findViewById(R.id.progress);
        mLoadProgress.setProgressClickListener(new LoadProgress.onProgressClickListener() {
            @Override
            public void onReLoad(View v) {
                // Reloads page 1 without a pull callback, so mRefreshRunnable is left as it is.
                getBuyRecordInfo(BuyRecordActivity.this, 1);
            }

            @Override
            public void onClick(View v) {

            }
        });
        // The progress view takes the list's place whenever the adapter reports zero rows.
        mListView.setEmptyView(mLoadProgress);

        mAdapter = new BuyRecordAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void reloadData(Runnable runOnFinished) {
        Log.d(Tag, "下拉刷新数据");
        // Runs any earlier pull's callback before it is overwritten, so that earlier pull task is
        // still told it finished.
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
        }
        mRefreshRunnable = runOnFinished;
        getBuyRecordInfo(BuyRecordActivity.this, 1);
        // As in onCreate: if the reload leaves no rows, the progress view shown in their place
        // offers reloading once its wait is over.
        mLoadProgress.Start( getResources().getString(R.string.a_progress_loading) );
    }

    /**
     * Ends a pending pull-to-refresh.
     */
    private void endRefresh() {
        // Runs the stored callback and clears it, so each pull is finished at most once.
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
            mRefreshRunnable = null;
        }
    }

    private void getBuyRecordInfo(Context context, int startPage) {
        // For example, startPage 1 gives a reload and startPage 3 gives a next-page request.
        final int requestType = startPage > 1 ? REQUEST_TYPE_NEXT_PAGE : REQUEST_TYPE_RELOAD;
        UserInfo info = UserInfoHelper.getInstance().getUserInfo(context);

        // Without user info no request is queued and no callback fires. A stored refresh callback
        // then stays until the next reloadData runs it.
        if (info != null) {
            String userId = info.getUserId();
            String userSession = info.getUserSession();
            OrderReqWrapper req = new OrderReqWrapper(context, new CalListener() {
                @Override
                public void onResponse(int code, String summary, int ret, JSONObject object) {
                    Log.d(Tag, "code = " + code + "  summary = " + summary + "  object = " +( object == null ? "" : object.toString()));
                    // Rows are used only when both the transport code and the ret field report
                    // success.
                    if (code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS) {
                        ArrayList<OrderReqWrapper.OrderResponse> orderResponses = getVar(RespCode.SUCCESS);
                        // A missing total reads as 0. The page count derived from it is only
                        // logged; paging stops when a page comes back empty.
                        int total = object.optInt("total");
                        int toalPage = (total + Constants.PAGE_SIZE - 1)
                                / Constants.PAGE_SIZE;
                        Log.d(Tag, "totalPage = " + toalPage);
                        if (requestType == REQUEST_TYPE_RELOAD) {
                            // A reload with no rows empties the list.
                            ArrayList<OrderRecordEntity> list = BillFactory
                                    .getInstance()
                                    .buildOrderListFromNet(orderResponses);
                            // Replaces all rows. An empty or null list clears the adapter, which
                            // brings the progress empty view back.
                            if (mAdapter != null) {
                                mAdapter.setOrderList(list);
                            }
                        } else if (requestType == REQUEST_TYPE_NEXT_PAGE) {
                            ArrayList<OrderRecordEntity> list = BillFactory
                                    .getInstance()
                                    .buildOrderListFromNet(orderResponses);
                            // A non-empty page is appended and the footer hidden; an empty page
                            // marks the footer as having no more data.
                            if (list != null && list.size() > 0) {
                                if (mAdapter != null) {
                                    mAdapter.addToList(list);
                                }
                                if (mListFooterLoadView != null) {
                                    mListFooterLoadView.hide();
                                }
                            } else {
                                if (mListFooterLoadView != null) {
                                    mListFooterLoadView.onNoMoreData();
                                }
                            }
                        }
                    }
                    // Any reply to a reload, with rows, without or failed, ends the pull-to-refresh.
                    if (requestType == REQUEST_TYPE_RELOAD) {
                        endRefresh();
                    }
                }
            }, new ErrListener(ERR_TYPE_GET_BUY_RECORD));
            // The request carries the session and page number. Replies arrive later through the
            // listener above or through ErrListener.
            req.setReq(userId, userSession, startPage);
            req.add2Queue();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reports action_settings as handled without doing anything; every other item goes to the
        // superclass.
        return id == R.id.action_settings || super
                .onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors jump2me's transition so the screen slides back out to the right.
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }

    private class BuyRecordAdapter extends BaseAdapter {

        private ArrayList<OrderRecordEntity> mRecordList;

        /**
         * Reuses the same backing list, clearing it instead of replacing it. Null or empty input
         * leaves it empty, and the view is notified in every case.
         */
        public ArrayList<OrderRecordEntity> setOrderList(ArrayList<OrderRecordEntity> list) {
            if (mRecordList == null) {
                mRecordList = new ArrayList<OrderRecordEntity>();
            } else {
                mRecordList.clear();
            }
            if (list != null && list.size() > 0) {
                mRecordList.addAll(list);
            }
            notifyDataSetChanged();
            return mRecordList;
        }

        /**
         * Appends after any existing rows; null or empty input adds nothing but still notifies the
         * view.
         */
        public ArrayList<OrderRecordEntity> addToList(ArrayList<OrderRecordEntity> list) {
            if (mRecordList == null) {
                mRecordList = new ArrayList<OrderRecordEntity>();
            }
            if (list != null && list.size() > 0) {
                mRecordList.addAll(list);
            }
            notifyDataSetChanged();
            return mRecordList;
        }

        @Override
        public int getCount() {
            return mRecordList == null ? 0 : mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions outside the list, including while no list exists yet.
            return mRecordList == null ? null : (position < 0 || position >= mRecordList.size()) ? null : mRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions and a missing list both give id 0.
            return mRecordList == null ? 0 : (position < 0 || position >= mRecordList.size()) ? 0L : mRecordList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyRecordItem buyRecordItem = null;
            // Reuses a recycled row only if it is a BuyRecordItem; otherwise it inflates a new one
            // through BuyRecordItem.newInstance.
            if (convertView != null && convertView instanceof BuyRecordItem) {
                buyRecordItem = (BuyRecordItem) convertView;
            } else {
                buyRecordItem = BuyRecordItem.newInstance(BuyRecordActivity.this, parent);

            }
            Object obj = getItem(position);
            if (obj != null && obj instanceof OrderRecordEntity) {
                // Platform 1 (Alipay) shows the Alipay icon; every other platform the WeChat one.
                int icon_type = ((OrderRecordEntity)obj).getPlatform() == 1 ? BuyRecordItem.PAY_TYPE_ZFB : BuyRecordItem.PAY_TYPE_WX;
                String money = ((OrderRecordEntity)obj).getMark();
                // Turns the 'T' date–time separator of the server timestamp into a space for
                // display.
                String time = ((OrderRecordEntity)obj).getAddTime().replace('T', ' ');
                buyRecordItem.setItemInfo(icon_type, money, time);
            }
            return buyRecordItem;
        }

        class onOrderListClick implements View.OnClickListener {

            int mPosition;

            public onOrderListClick(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Stores an error type, passes every error to the base listener and ends a pending
     * pull-to-refresh.
     */
    private class ErrListener extends CalListenerError {

        private int errType;

        public ErrListener(int errType) {
            this.errType = errType;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The base listener handles the error first, then any waiting pull-to-refresh ends.
            // This happens for errors from next-page requests too, since the request type is not
            // checked here.
            super.onErrorResponse(error);
            endRefresh();
        }
    }

}
