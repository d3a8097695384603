/*
 * Shows the signed-in user's expense records as a paged, pull-to-refresh list filled from the
 * network. onCreate builds the views and requests page 1, and later requests come from a pull, the
 * progress view's reload, or the footer loader by scroll or tap. Each goes through
 * getExpenseRecordInfo, whose listener replaces the adapter's rows for page 1 and appends them for
 * later pages. The pull's completion callback is kept in mRefreshRunnable until endRefresh runs
 * it, on a page-1 reply or on any request error.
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
import com.galvadex.carWash.bill.entity.ExpenseRecordEntity;
import com.galvadex.carWash.bill.factory.BillFactory;
import com.galvadex.carWash.bill.net.ExpenseReqWrapper;
import com.galvadex.carWash.bill.widget.ExpenseRecordItem;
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

public class ExpenseRecordActivity extends BaseActivity {

    private static final String Tag = "ExpenseRecordActivity";
    /**
     * Chosen in getExpenseRecordInfo from the page number: page 1 or lower is a reload, and any
     * higher page is a next-page request.
     */
    private static final int REQUEST_TYPE_RELOAD = 1;
    private static final int REQUEST_TYPE_NEXT_PAGE = 2;
    /**
     * Passed to the ErrListener built for every expense-record request.
     */
    private static final int ERR_TYPE_GET_EXPENSE_RECORD = 1;
    private ImageView mLeft;
    private TextView mTitle;
    private LanreTra mListView;
    private ExpenseRecordAdapter mAdapter;
    /**
     * Completion callback of the pull-to-refresh in progress, or null when none is pending.
     */
    private Runnable mRefreshRunnable = null;
    private ListFooterLoadView mListFooterLoadView;
    private LoadProgress mLoadProgress;

    /**
     * Starts this screen. The slide-in transition is applied only when the context is an Activity,
     * because overridePendingTransition belongs to Activity.
     */
    public static void jump2me(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExpenseRecordActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_bill_activity_expense_record);
        intiView(this);
        // Requests page 1 at once. If no user info is stored, getExpenseRecordInfo returns without
        // sending anything.
        getExpenseRecordInfo(this, 1);
        Log.d(Tag, "测试获得消费记录数据");
        mLoadProgress.Start(getResources().getString(R.string.a_progress_loading));
    }

    /**
     * The adapter is created and attached last. The listeners set here read mAdapter only when
     * they fire, and by then it exists.
     */
    private void intiView(Context context) {
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only made visible; no listener is attached to it here.
        final View right = findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_bill_expense_record_title);


        /*消费记录列表*/
        mListView = (LanreTra) findViewById(android.R.id.list);
        mListView.setTopHeadHeight(0);
        // Footer height is density × 15 / 1.5, truncated to int: a density of 3.0 gives 30 px and
        // 1.5 gives 15 px.
        mListView.setBottomFooterHeight((int) (context.getResources().getDisplayMetrics().density * 15 / 1.5f));
        // Run by the list on a pull. The list's notifyTaskFinished is wrapped and handed to
        // reloadData, so the list is told the pull is over only when endRefresh runs it.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Runnable onTaskFinished = new Runnable() {
                    @Override
                    public void run() {
                        mListView.notifyTaskFinished();
                    }
                };
                reloadData(onTaskFinished);
            }
        };
        mListView.setTask(task);

        // Inflated without a parent, so its layout params are set explicitly, with a height from
        // list_hintview_height.
        View pullView = LayoutInflater.from(this).inflate(R.layout.a_common_list_header_hint, null);
        pullView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.list_hintview_height)));
        mListView.setPullnReleaseHintView(pullView);
        mListView.setHeaderBackgroudColor(getResources().getColor(R.color.app_background));


        mListFooterLoadView = (ListFooterLoadView) LayoutInflater.from(this).inflate(R.layout.a_common_list_footer_loader_view, null);
        // The footer stays hidden until a load-more or a no-more-data result changes it.
        mListFooterLoadView.hide();
        mListFooterLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListFooterLoadView loaderView = (ListFooterLoadView) v;
                int status = loaderView.getStatus();
                // A tap retries only when the footer's status is 2 or 3; any other status ignores
                // the tap.
                if (status == 2 || status == 3) {
                    loaderView.onLoadingStarted();
                    Log.d(Tag, "点击加载更多");
                    // Next page is ceil(rows / PAGE_SIZE) + 1. With a PAGE_SIZE of 10, 20 rows
                    // give 29/10 + 1 = 3, and 25 rows give 34/10 + 1 = 4. With no rows it gives 1,
                    // which is handled as a reload and replaces rows instead of appending.
                    int startPage = (mAdapter.getCount() + Constants.PAGE_SIZE - 1) / Constants.PAGE_SIZE + 1;
                    getExpenseRecordInfo(ExpenseRecordActivity.this, startPage);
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
                // Nothing to do while the only children on screen are header and footer views,
                // that is, no data rows are shown.
                if (mListView.getChildCount() <= mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                    return;
                } else {
                    if (mListFooterLoadView.getParent() == mListView) {
                        // Auto-loading starts only from footer status 0, and only once the first
                        // visible position is past the headers, meaning the user has scrolled into
                        // the rows.
                        if (mListFooterLoadView.getStatus() == 0 &&
                                mListView.getFirstVisiblePosition() > mListView.getHeaderViewsCount()) {
                            mListFooterLoadView.onLoadingStarted();
                            Log.d(Tag, "滚动加载更多");
                            int startPage = (mAdapter.getCount() + Constants.PAGE_SIZE - 1) / Constants.PAGE_SIZE + 1;
                            getExpenseRecordInfo(ExpenseRecordActivity.this, startPage);
                        }
                    } else if (mListFooterLoadView.getStatus() == 2 ||
                            mListFooterLoadView.getStatus() == 3) {
                        mListFooterLoadView.hide();
                    }

                }
            }
        });

        mLoadProgress = (LoadProgress) findViewById(R.id.progress);
        mLoadProgress.setProgressClickListener(new LoadProgress.onProgressClickListener() {
            @Override
            public void onReLoad(View v) {
                getExpenseRecordInfo(ExpenseRecordActivity.this, 1);
            }

            @Override
            public void onClick(View v) {

            }
        });

        // While the adapter has no rows, the list shows the progress view in their place.
        mListView.setEmptyView(mLoadProgress);

        mAdapter = new ExpenseRecordAdapter();
        mListView.setAdapter(mAdapter);

    }

    /**
     * 下拉刷新数据
     */
    private void reloadData(Runnable runOnFinished) {
        Log.d(Tag, "下拉刷新数据");
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
        }
        mRefreshRunnable = runOnFinished;
        getExpenseRecordInfo(this, 1);
        // As in onCreate: if the reload leaves no rows, the progress view shown in their place
        // offers reloading once its wait is over.
        mLoadProgress.Start(getResources().getString(R.string.a_progress_loading));
    }

    /**
     * Ends a pending pull-to-refresh.
     */
    private void endRefresh() {
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
            mRefreshRunnable = null;
        }
    }

    /**
     * 获取消费消费记录数据
     */
    private void getExpenseRecordInfo(Context context, int startPage) {

        // Captured as final because the listener runs later, when the reply arrives. Page 1 gives
        // RELOAD and page 2 or more gives NEXT_PAGE.
        final int requestType = (startPage > 1) ? REQUEST_TYPE_NEXT_PAGE : REQUEST_TYPE_RELOAD;
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        String userSession = userInfo.getUserSession();

        CalListener listener = new CalListener() {
            @Override
            public void onResponse(int code, String summary, int result, JSONObject jsonObject) {
                Log.d(Tag, "code = " + code + "  summary = " + summary + "  object = " + (jsonObject == null ? "" : jsonObject.toString()));
                // Rows change only when both the call code and the result are 1; any other pair
                // leaves the list and footer unchanged and only ends a pull-to-refresh.
                if (code == RespCode.SUCCESS) {
                    if (result == RespCode.RET_SUCCESS) {
                        ArrayList<ExpenseRecordEntity> expenseRecordEntities;
                        ArrayList<ExpenseReqWrapper.ExpenseResponse> expenseResponses = getVar(RespCode.SUCCESS);
                        // Computed only for the log, as ceil(total / PAGE_SIZE). With a PAGE_SIZE
                        // of 10, a total of 25 gives 34/10 = 3. A missing "total" reads as 0 and
                        // gives 0.
                        int totalPage = (jsonObject.optInt("total") + (Constants.PAGE_SIZE - 1)) / Constants.PAGE_SIZE;
                        Log.d(Tag, "totalPage = " + totalPage);
                        if (requestType == REQUEST_TYPE_RELOAD) {
                            // An empty first page clears the adapter's old rows.
                            expenseRecordEntities = BillFactory.getInstance().buildExpenseListFromNet(expenseResponses);
                            if (mAdapter != null) {
                                mAdapter.setExpenseList(expenseRecordEntities);
                            }

                        } else if (requestType == REQUEST_TYPE_NEXT_PAGE) {
                            expenseRecordEntities = BillFactory.getInstance().buildExpenseListFromNet(expenseResponses);
                            // A non-empty page is appended and the footer hidden. A null or empty
                            // page leaves the rows as they are and switches the footer to its
                            // no-more-data state.
                            if (expenseRecordEntities != null && expenseRecordEntities.size() > 0) {
                                if (null != mAdapter) {
                                    mAdapter.addToList(expenseRecordEntities);
                                }
                                if (null != mListFooterLoadView) {
                                    mListFooterLoadView.hide();
                                }
                            } else {
                                if (null != mListFooterLoadView) {
                                    mListFooterLoadView.onNoMoreData();
                                }
                            }
                        }

                    }
                }
                // Any reply to a reload, with rows, without or failed, ends the pull-to-refresh.
                if (requestType == REQUEST_TYPE_RELOAD) {
                    endRefresh();
                }
            }
        };
        // ErrListener handles transport failures for this request. The CalListener above handles
        // replies.
        ExpenseReqWrapper wrapper = new ExpenseReqWrapper(context, listener, new ErrListener(ERR_TYPE_GET_EXPENSE_RECORD));
        wrapper.setReq(userId, userSession, startPage);
        wrapper.add2Queue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed and does nothing. Other items go to the base class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }

    /**
     * Rows are kept in a list created lazily on first use. setExpenseList replaces the rows and
     * addToList appends, both calling notifyDataSetChanged, and both return the adapter's own list
     * rather than a copy.
     */
    private class ExpenseRecordAdapter extends BaseAdapter {
        private ArrayList<ExpenseRecordEntity> mRecordList;

        /**
         * A null or empty argument leaves the adapter with no rows.
         */
        public ArrayList<ExpenseRecordEntity> setExpenseList(ArrayList<ExpenseRecordEntity> list) {
            if (mRecordList == null) {
                mRecordList = new ArrayList<>();
            } else {
                mRecordList.clear();
            }
            if (list != null && list.size() > 0) {
                mRecordList.addAll(list);
            }
            notifyDataSetChanged();
            return mRecordList;
        }

        public ArrayList<ExpenseRecordEntity> addToList(ArrayList<ExpenseRecordEntity> list) {
            if (mRecordList == null) {
                mRecordList = new ArrayList<>();
            }
            if (list != null && list.size() > 0) {
                mRecordList.addAll(list);
            }
            notifyDataSetChanged();
            return mRecordList;
        }


        @Override
        public int getCount() {
            // Reports 0 before any data has been set.
            return mRecordList == null ? 0 : mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position outside the rows gives null here and an id of 0 in getItemId, rather than
            // throwing.
            return (mRecordList != null && (position >= 0 && position < mRecordList.size())) ? mRecordList.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return (mRecordList != null && (position >= 0 && position < mRecordList.size())) ? mRecordList.get(position).getId()
                    : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpenseRecordItem itemView = null;
            // A recycled view is reused only if it is an ExpenseRecordItem; anything else gets a
            // new item.
            if (convertView == null || !(convertView instanceof ExpenseRecordItem)) {
                itemView = ExpenseRecordItem.newInstance(ExpenseRecordActivity.this, parent);
            } else {
                itemView = (ExpenseRecordItem) convertView;
            }

            Object obj = getItem(position);

            if (obj != null && obj instanceof ExpenseRecordEntity) {
                String url = ((ExpenseRecordEntity) obj).getWashLocalUrl();
                String time = ((ExpenseRecordEntity) obj).getWashDate();
                String localName = ((ExpenseRecordEntity) obj).getWashLocalName();
                // Passed in the order url, name, date, which differs from the order of the getters
                // above.
                itemView.setItemInfo(url, localName, time);
            }

            return itemView;
        }

        class onMealListClick implements View.OnClickListener {
            int mPosition;

            public onMealListClick(int position) {
                this.mPosition = position;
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
     * Holds the type given at construction. Each error is first handled by the base class, then
     * closes any pending pull-to-refresh.
     */
    private class ErrListener extends CalListenerError {
        private int errType;

        public ErrListener(int type) {
            this.errType = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            // A failed request ends a pending pull-to-refresh too.
            endRefresh();
        }
    }
}
