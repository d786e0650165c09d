/*
 * Shows the experts screen: a header carousel of recommended users above a pull-to-refresh,
 * load-more list of experts drawn by DarenAdapter. A refresh first fetches the recommended list,
 * and handling that result always chains a fetch of the expert list; load-more fetches only the
 * next expert page. onConnection fetches for each action code and returns either the data or the
 * caught exception, and onProcessData checks it and updates the lists. isRefresh, set by onRefresh
 * and cleared when the expert result is handled, makes both steps start over instead of appending.
 */
package com.solvizo.jml.ui.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.ImgNameMap;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.data.response.RecommendListResponse;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;
import com.solvizo.jml.view.ViewFlow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * @Description: 大V页面    特邀推荐 和 达人列表
 */
public class MasterActivity extends BaseActivity implements NXListView.NXListViewListener {

    Activity mContext;

    private ViewFlow mViewFlow;
    private RadioGroup indicator;
    private NXListView mListView;
    private DarenAdapter mDarenAdapter;
    /**
     * Action codes passed to async and routed to onConnection and onProcessData.
     */
    private static final int GET_RECOMMEND_LIST = 1000;
    private static final int GET_DAREN_LIST = 1001;
    /**
     * Paging cursor: empty for a first page, otherwise the id of the last loaded expert.
     */
    private String mMaxID = "";
    /**
     * Backs the carousel through mListAdapter and sets how many indicator dots there are.
     */
    private ArrayList<RecommendListResponse> mRecommentList = new ArrayList<RecommendListResponse>();
    /**
     * This same list object is handed to DarenAdapter, so clearing or appending here changes the
     * adapter's data even before it is notified.
     */
    private ArrayList<UserFullData> mDaRenlist = new ArrayList<UserFullData>();
    /**
     * True from onRefresh until the expert result arrives. While it is true, both results replace
     * their lists instead of appending, and the expert request asks with an empty cursor.
     */
    private boolean isRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setContentView(R.layout.master_fragment);
        init();
    }


    // 初始化控件
    public void init() {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The carousel spans the screen width and is 140 dp tall, converted to pixels.
        int height = Utils.dip2px(getActivity(), 140);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.master));
        findViewById(R.id.right).setVisibility(View.GONE);

        View header = View.inflate(this, R.layout.master_header, null);
        mViewFlow = (ViewFlow) header.findViewById(R.id.master_viewflow);
        indicator = (RadioGroup) header.findViewById(R.id.master_indicator);
        mListView = (NXListView) findViewById(R.id.master_grid);

        mListView.setMode(SwipeRefreshLayout.Mode.BOTH);
        mViewFlow.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        mViewFlow.setOnViewSwitchListener(switchListener);
        // The carousel is a list header, so it scrolls away with the rows.
        mListView.addHeaderView(header);
        mDarenAdapter = new DarenAdapter(mContext);
        mListView.setAdapter(mDarenAdapter);
        mListView.setNXListViewListener(this);
        mListView.startRefresh();
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {

        Object result = null;
        switch (action) {
            case GET_RECOMMEND_LIST:
                try {
                    result = DataService.getInstance(mContext).getRecommendDaren();
                } catch (Exception e) {
                    // The exception becomes the result, so it reaches onProcessData, where
                    // Utils.handleException decides whether the data can be used.
                    result = e;
                    e.printStackTrace();
                }
                break;
            case GET_DAREN_LIST: {
                try {
                    if (isRefresh) {
                        mMaxID = "";
                    } else {
                        // Example: if the loaded experts end with user id "57", the request is
                        // getDarenList("57"); an empty list sends "", as a refresh does.
                        mMaxID = mDaRenlist.size() > 0 ? mDaRenlist.get(mDaRenlist.size() - 1).user.id : "";
                    }
                    result = DataService.getInstance(mContext).getDarenList(mMaxID);
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            }
            default:
                result = super.onConnection(action, params);
                break;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onProcessData(int action, Object data, Object... params) {
        boolean isException = false;
        switch (action) {
            case GET_RECOMMEND_LIST:
                isException = Utils.handleException(mContext, data);
                if (!isException) {
                    ArrayList<RecommendListResponse> shows = (ArrayList<RecommendListResponse>) data;
                    if (isRefresh) {
                        mRecommentList.clear();
                    }
                    mRecommentList.addAll(shows);
                    // The adapter is set again on every result, so the carousel rebuilds from the
                    // current list and then starts at item 0.
                    mViewFlow.setAdapter(mListAdapter);
                    mViewFlow.setmSideBuffer(mRecommentList.size()); // 实际推荐条数
                    mViewFlow.setSelection(0);
                    // Auto flow starts only when there is at least one item.
                    if(mRecommentList.size()>0){mViewFlow.startAutoFlowTimer();} // 启动自动播放
                    Utils.setIndicatorIcon(indicator, mRecommentList.size(), mContext);
                }
                // This is outside the error check, so the expert list loads even when the
                // recommended list failed.
                async(GET_DAREN_LIST);
                break;
            case GET_DAREN_LIST: {
                // Both indicators stop before the error check, so the spinner also ends on
                // failure.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                isException = Utils.handleException(mContext, data);
                if (!isException) {
                    ArrayList<UserFullData> shows = (ArrayList<UserFullData>) data;
                    if (isRefresh) {
                        mDaRenlist.clear();
                    }
                    mDaRenlist.addAll(shows);

                    mDarenAdapter.notifyDataSetChanged(mDaRenlist, 0);
                }
                // Cleared on success and failure alike, so the next load-more pages on from the
                // end of the list.
                isRefresh = false;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        super.onException(action, exception, params);

    }

    @Override
    public void onLoadMore() {
        async(GET_DAREN_LIST);
    }

    @Override
    public void onRefresh() {
        // The recommend result and the expert request it chains both read isRefresh, which stays
        // true until the expert result is handled.
        async(GET_RECOMMEND_LIST);
        isRefresh = true;
    }

    ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {

        @Override
        public void onSwitched(View view, int position) {
            // Positions run past the real count because mListAdapter reports Integer.MAX_VALUE;
            // with 3 items, position 7 checks indicator 1.
            indicator.check(position % mRecommentList.size()); // 切换时底部圆点的位置
        }

    };

    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // With two or more items the count is huge, so the carousel can be swiped without end;
            // getView and the click map each position back with modulo.
            return mRecommentList.size() <= 1 ? mRecommentList.size() : Integer.MAX_VALUE;// 作用是在只有一张图片时，防止滑动不停止
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.daren_item, null);
                Holder h = new Holder();
                h.convert = convertView;
                h.imgView = (CircleImageView) convertView.findViewById(R.id.daren_img);
                h.nameView = (TextView) convertView.findViewById(R.id.daren_name);
                h.fansView = (TextView) convertView.findViewById(R.id.daren_fans_num);
                h.reasonView = (TextView) convertView.findViewById(R.id.daren_reason);
                h.goodAtView = (TextView) convertView.findViewById(R.id.daren_goodat);
                h.noset = convertView.findViewById(R.id.noset);
                convertView.setTag(h);
            }
            Holder h = (Holder) convertView.getTag();
            RecommendListResponse recommendItem = mRecommentList.get(position % mRecommentList.size());
            UserInfo user = recommendItem.user;

            ImageLoaderUtils.loadingImage(mContext, h.imgView, user.getAvatarThumbnail(), R.drawable.default_avatar);
            h.nameView.setText(TextUtils.isEmpty(user.nick) ? user.mobile : user.nick);
            h.fansView.setText(recommendItem.fansNum + "");
            h.reasonView.setText("推荐理由：" + recommendItem.recommend.reason);
            // Tags are built in reverse list order, as in DarenAdapter.
            if (null != user.bodyPartsList && user.bodyPartsList.size() > 0) {
                h.goodAtView.setText("");
                for(ImgNameMap imgNameMap:user.bodyPartsList){
                    h.goodAtView.setText(imgNameMap.desc+"  "+h.goodAtView.getText());
                }
                h.goodAtView.setVisibility(View.VISIBLE);
                h.noset.setVisibility(View.GONE);
            } else {
                h.goodAtView.setVisibility(View.GONE);
                h.noset.setVisibility(View.VISIBLE);
            }
            // The listener is rebuilt on each bind; it reads the list at click time, modulo its
            // current size.
            h.convert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ExpertDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("USER_ID", mRecommentList.get(position % mRecommentList.size()).user.id);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        class Holder {
            View convert;
            CircleImageView imgView;
            TextView nameView;
            TextView reasonView;
            TextView fansView;
            TextView goodAtView;
            View noset;
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
