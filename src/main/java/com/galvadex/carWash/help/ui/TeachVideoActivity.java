/*
 * Teaching-video list screen built on a LanreTra pull-to-refresh list, with a LoadProgress view as
 * its empty state. onCreate builds the views, calls getTeachInfo, shows the loading text and fills
 * the adapter with three fixed entries. Tapping any row opens VideoActivity on one fixed video
 * path. A pull-to-refresh calls reloadData, which stores a callback that tells the list the task
 * is done. getTeachInfo runs that callback and clears it, so each refresh is closed within the
 * same call.
 */
package com.galvadex.carWash.help.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galvadex.carWash.R;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.help.entity.TeachInfoEntity;
import com.galvadex.carWash.help.widget.TeachVideoItem;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.player.ui.VideoActivity;
import com.galvadex.carWash.ui.BaseActivity;
import com.lanretra.LoadProgress;
import com.lanretra.LanreTra;

import java.util.ArrayList;

/**
 * 功能描述：教学视频
 */
public class TeachVideoActivity extends BaseActivity {
    private static final String Tag = "TeachVideoActivity";

    //定义异常类型
    private static final int ERR_TYPE_GET_EXPENSE_RECORD = 0x01;

    private TextView mTitle;
    private ImageView mLeft;
    private LanreTra mListView;
    private LoadProgress mLoadProgress;     //网络数据加载失败重新加载按钮
    private TeachInfoAdapter mAdapter;
    /**
     * Finish notification for the pull-to-refresh currently in progress; null while no refresh is
     * pending.
     */
    private Runnable mRefreshRunnable = null;

    public static void jump2me(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, TeachVideoActivity.class);
        ctx.startActivity(i);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.pg_slide_in_right,
                    R.anim.pg_slide_static);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The expense-record layout is reused here, so it must contain every id that intiView
        // looks up: left, right, label, the android list and progress.
        setContentView(R.layout.pg_bill_activity_expense_record);

        intiView(this);

        // No refresh is pending at this point, so this call only reads the stored user info.
        this.getTeachInfo(this);

        Log.d(Tag, "测试获得消费记录数据");
        // The loading text appears on mLoadProgress, which is also the list's empty view.
        mLoadProgress.Start(getResources().getString(R.string.a_progress_loading));
        // The three entries have ids 1 to 3, names and empty URLs; getItemId later returns those
        // ids.
        ArrayList<TeachInfoEntity> arrayList = new ArrayList<>();
        TeachInfoEntity teachInfoentity = new TeachInfoEntity(1,"教学视频1","");
        arrayList.add(teachInfoentity);
         teachInfoentity = new TeachInfoEntity(2,"教学视频2","");
        arrayList.add(teachInfoentity);
         teachInfoentity = new TeachInfoEntity(3,"教学视频3","");
        arrayList.add(teachInfoentity);
        mAdapter.setTeachInfoList(arrayList);
    }

    private void intiView(final Context context) {
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.right).setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_help_teach_video_title);

        mListView = (LanreTra) findViewById(android.R.id.list);
        mListView.setTopHeadHeight(0);
        // Footer height scales with density divided by 1.5. At density 3.0 it is 15*3.0/1.5 = 30
        // px, at 1.5 it is 15 px, and the int cast truncates any fraction.
        mListView.setBottomFooterHeight((int) (15 * getResources().getDisplayMetrics().density / 1.5f));
        //将刷新任务传入
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                Runnable notifyFinishedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mListView.notifyTaskFinished();
                    }
                };
                reloadData(notifyFinishedRunnable);
            }
        };

        mListView.setTask(refreshTask);
        // The hint view is inflated with a null parent, which gives it no layout params, so they
        // are set explicitly with the list_hintview_height dimension.
        View hintView = LayoutInflater.from(TeachVideoActivity.this).inflate(
                R.layout.a_common_list_header_hint, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.list_hintview_height));
        hintView.setLayoutParams(params);
        mListView.setPullnReleaseHintView(hintView);

        mListView.setHeaderBackgroudColor(getResources().getColor(R.color.app_background));

        //空页面
        mLoadProgress = (LoadProgress) findViewById(R.id.progress);
        // Tapping reload calls getTeachInfo again, with no refresh callback involved.
        mLoadProgress.setProgressClickListener(new LoadProgress.onProgressClickListener() {

            @Override
            public void onReLoad(View v) {
                //重新加载
                getTeachInfo(TeachVideoActivity.this);
            }

            @Override
            public void onClick(View view) {
            }
        });
        // The list shows mLoadProgress whenever the adapter has no rows.
        mListView.setEmptyView(mLoadProgress);

        mAdapter = new TeachInfoAdapter();
        mListView.setAdapter(mAdapter);

        // Every row opens the same path whatever its position. The path goes into both the
        // intent's data URI and the displayName extra, and a long toast shows it before the video
        // starts.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String path="http://media.example/temp/test.mp4";
                Intent intent = new Intent(TeachVideoActivity.this, VideoActivity.class);
                Uri uri = Uri.parse(path);
                intent.setData(uri);
                intent.putExtra("displayName",path);
                Toast.makeText(TeachVideoActivity.this, "path = " + path, Toast.LENGTH_LONG).show();
                startActivity(intent);
            }
        });
    }

    /**
     * 重新加载数据
     *
     * @param runOnFinished - 数据获取结束后执行的通知
     */
    private void reloadData(Runnable runOnFinished) {
        Log.d(Tag, "下拉刷新数据");
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
        }
        mRefreshRunnable = runOnFinished;
        getTeachInfo(this);
    }

    /**
     * Loads the stored UserInfo, which is null when nothing valid is stored, then ends any pending
     * refresh.
     */
    private void getTeachInfo(Context ctx) {
        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(ctx);

        if (userInfo != null) {
            userInfo.getUserId();
            userInfo.getUserSession();
        }

        //通知下拉刷新结束
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
            // Clearing the callback after it runs means a later call, such as a reload tap, cannot
            // send the same notification twice.
            mRefreshRunnable = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * Adapter over its own list copy. mRecordList stays null until the first setTeachInfoList, and
     * getCount treats null as zero rows.
     */
    private class TeachInfoAdapter extends BaseAdapter {

        private ArrayList<TeachInfoEntity> mRecordList;

        public TeachInfoAdapter() {
        }

        /**
         * The internal list is cleared and refilled rather than replaced, so later changes to
         * recordList do not reach the adapter. A null or empty argument leaves zero rows, and the
         * internal list is returned.
         */
        public ArrayList<TeachInfoEntity> setTeachInfoList(ArrayList<TeachInfoEntity> recordList) {
            if (mRecordList == null)
                mRecordList = new ArrayList<TeachInfoEntity>();
            else
                mRecordList.clear();

            if (recordList != null && recordList.size() > 0) {
                mRecordList.addAll(recordList);
            }
            notifyDataSetChanged();
            return mRecordList;
        }

        @Override
        public int getCount() {
            return mRecordList == null ? 0 : mRecordList.size();
        }

        @Override
        public Object getItem(int i) {
            // A missing list or an out-of-range position returns null instead of throwing;
            // getItemId uses the same check and returns 0.
            if (mRecordList == null || i < 0 || i >= mRecordList.size())
                return null;
            return mRecordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            if (mRecordList == null || i < 0 || i >= mRecordList.size())
                return 0;
            return mRecordList.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            TeachVideoItem itemView;
            // A recycled view is reused only when it is a TeachVideoItem; otherwise a new row is
            // inflated. When getItem gives no entity, the row is returned unfilled.
            if (view != null && view instanceof TeachVideoItem) {
                itemView = (TeachVideoItem) view;
            } else {
                itemView = TeachVideoItem.newInstance(TeachVideoActivity.this, viewGroup);
            }

            Object o = getItem(i);
            if (o != null && o instanceof TeachInfoEntity) {
                String url = ((TeachInfoEntity) o).getUrl();
                String name = ((TeachInfoEntity) o).getName();
                itemView.setItemInfo(url, name);
            }

            return itemView;
        }

        class onMealListClick implements View.OnClickListener {
            int mPosition;

            public onMealListClick(int position) {
                mPosition = position;
            }


            @Override
            public void onClick(View view) {
            }
        }
    }

    /**
     * Volley error listener that keeps the error kind it was built with and passes each error on
     * to CalListenerError's handling.
     */
    private class ErrListener extends CalListenerError {

        private int errType;            //异常类型标识符

        public ErrListener(int errType) {
            this.errType = errType;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            super.onErrorResponse(volleyError);
        }
    }
}
