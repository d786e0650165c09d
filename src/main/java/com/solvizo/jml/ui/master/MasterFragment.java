/*
 * Shows an auto-scrolling carousel of recommended users above a paged, pull-to-refresh list of
 * users. A refresh first loads the recommendations (GET_RECOMMEND_LIST). Processing that result
 * always queues the user-list load (GET_DAREN_LIST), so the two requests run one after the other.
 * onConnection makes the data calls and returns either the result or the caught exception.
 * onProcessData checks that value with Utils.handleException and merges it into mRecommentList or
 * mDaRenlist. The isRefresh flag is set by onRefresh and cleared only after the user list is
 * processed; it decides whether both lists are cleared and whether paging restarts.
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
import com.solvizo.jml.ui.common.BaseFragment;
import com.solvizo.jml.ui.usercentre.ExpertDetailActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;
import com.solvizo.jml.view.ViewFlow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MasterFragment extends BaseFragment implements
        NXListView.NXListViewListener {
    private static final int GET_RECOMMEND_LIST = 1000;
    private static final int GET_DAREN_LIST = 1001;
    Activity mContext;
    public View mView;
    private ViewFlow mViewFlow;
    private RadioGroup indicator;
    private NXListView mListView;
    private DarenAdapter mDarenAdapter;

    /**
     * Paging cursor: the id of the last loaded user, or empty to request the first page.
     */
    private String mMaxID = "";
    private ArrayList<RecommendListResponse> mRecommentList = new ArrayList<RecommendListResponse>();
    private ArrayList<UserFullData> mDaRenlist = new ArrayList<UserFullData>();
    /**
     * Stays true across both chained requests of a refresh, because only GET_DAREN_LIST processing
     * resets it.
     */
    private boolean isRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept for the fragment's lifetime. On later calls it is
        // detached from the container before being returned, because a view that already has a
        // parent cannot be attached again.
        if (null == mView) {
            init(inflater);
        } else {
            container.removeView(mView);
        }
        return mView;
    }

    public void init(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.master_fragment, null);
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen width in pixels; together with a fixed 140dp height it sizes the carousel.
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = Utils.dip2px(getActivity(), 140);
        ((TextView) (mView.findViewById(R.id.title))).setText(getString(R.string.master));
        mView.findViewById(R.id.right).setVisibility(View.GONE);
        mView.findViewById(R.id.left).setVisibility(View.GONE);

        View header = View.inflate(mContext, R.layout.master_header, null);
        mViewFlow = (ViewFlow) header.findViewById(R.id.master_viewflow);
        indicator = (RadioGroup) header.findViewById(R.id.master_indicator);
        mListView = (NXListView) mView.findViewById(R.id.master_grid);
        // BOTH lets the list fire onRefresh from a pull at the top and onLoadMore at the bottom.
        mListView.setMode(SwipeRefreshLayout.Mode.BOTH);

        mViewFlow.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        mViewFlow.setOnViewSwitchListener(switchListener);
        mListView.addHeaderView(header);
        mDarenAdapter = new DarenAdapter(mContext);
        mListView.setAdapter(mDarenAdapter);
        mListView.setNXListViewListener(this);
        // The listener is attached before the refresh starts, so its callbacks reach this
        // fragment.
        mListView.startRefresh();
    }

    /**
     * Carousel adapter over mRecommentList, handed to mViewFlow once recommendations arrive.
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // With two or more items it reports Integer.MAX_VALUE so the flow can scroll
            // endlessly, and getView wraps positions back onto the real list. With zero or one
            // item it reports the true size, so a single card does not repeat.
            return mRecommentList.size() <= 1 ? mRecommentList.size() : Integer.MAX_VALUE;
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
                Holder holder = new Holder();
                holder.convert = convertView;
                holder.imgView = (CircleImageView) convertView.findViewById(R.id.daren_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.daren_name);
                holder.fansView = (TextView) convertView.findViewById(R.id.daren_fans_num);
                holder.reasonView = (TextView) convertView.findViewById(R.id.daren_reason);
                holder.goodAtView = (TextView) convertView.findViewById(R.id.daren_goodat);
                holder.noset = convertView.findViewById(R.id.noset);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();

            // Maps the endless position onto a real item, e.g. 3 recommendations and position 7
            // give 7 % 3 = 1.
            RecommendListResponse item = mRecommentList.get(position % mRecommentList.size());
            UserInfo user = item.user;
            ImageLoaderUtils.loadingImage(mContext, holder.imgView, user.getAvatarThumbnail(),
                    R.drawable.default_avatar);
            // Falls back to the mobile number when the nickname is null or empty.
            holder.nameView.setText(TextUtils.isEmpty(user.nick) ? user.mobile : user.nick);
            holder.fansView.setText("" + item.fansNum);
            holder.reasonView.setText("推荐理由：" + item.recommend.reason);

            if (user.bodyPartsList != null && user.bodyPartsList.size() > 0) {
                holder.goodAtView.setText("");
                // Each description is put in front of the text built so far, so the order is
                // reversed: descs A then B display as "B  A  ".
                for (ImgNameMap imgNameMap : user.bodyPartsList) {
                    holder.goodAtView.setText(imgNameMap.desc + "  " + holder.goodAtView.getText());
                }
                holder.goodAtView.setVisibility(View.VISIBLE);
                holder.noset.setVisibility(View.GONE);
            } else {
                holder.goodAtView.setVisibility(View.GONE);
                holder.noset.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind because recycled views carry over the
            // previous item's listener. It captures this call's position, wrapped the same way as
            // above.
            holder.convert.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
            TextView fansView;
            TextView reasonView;
            TextView goodAtView;
            View noset;
        }

    };

    ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {

        @Override
        public void onSwitched(View view, int position) {
            // Uses the same modulo as getView so the indicator follows the real item rather than
            // the endless position.
            indicator.check(position % mRecommentList.size());
        }
    };

    @Override
    public Object onConnection(int action, Object... params)
            throws Exception {
        Object result;
        switch (action) {
            case GET_RECOMMEND_LIST:
                try {
                    // Exceptions are caught and returned as the result, so onProcessData receives
                    // them and reports them through Utils.handleException.
                    result = DataService.getInstance(mContext).getRecommendDaren();
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            case GET_DAREN_LIST:
                try {
                    // A refresh requests from the start; a load-more continues after the last user
                    // shown. For example, if the last of 20 loaded users has id "57",
                    // getDarenList("57") is called.
                    if (isRefresh) {
                        mMaxID = "";
                    } else {
                        mMaxID = mDaRenlist.size() > 0 ? mDaRenlist.get(mDaRenlist.size() - 1).user.id : "";
                    }
                    result = DataService.getInstance(mContext).getDarenList(mMaxID);
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            default:
                result = super.onConnection(action, params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case GET_RECOMMEND_LIST:
                boolean isException = Utils.handleException(mContext, data);
                if (!isException) {
                    ArrayList<RecommendListResponse> shows = (ArrayList<RecommendListResponse>) data;
                    if (isRefresh) {
                        mRecommentList.clear();
                    }
                    mRecommentList.addAll(shows);
                    mViewFlow.setAdapter(mListAdapter);
                    // The side buffer matches the item count, and the selection is reset to the
                    // first card after each reload.
                    mViewFlow.setmSideBuffer(mRecommentList.size());
                    mViewFlow.setSelection(0);
                    // The auto-flow timer starts only when there is something to show.
                    if (mRecommentList.size() > 0)
                        mViewFlow.startAutoFlowTimer();
                    Utils.setIndicatorIcon(indicator, mRecommentList.size(), mContext);
                }
                // Runs whether or not the recommendations failed, so the user list still loads.
                async(GET_DAREN_LIST);
                break;
            case GET_DAREN_LIST:
                // Both loading indicators stop before the error check, so they also end when the
                // request failed.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                boolean isExc = Utils.handleException(mContext, data);
                if (!isExc) {
                    ArrayList<UserFullData> shows = (ArrayList<UserFullData>) data;
                    if (isRefresh) {
                        mDaRenlist.clear();
                    }
                    mDaRenlist.addAll(shows);
                    mDarenAdapter.notifyDataSetChanged(mDaRenlist, 0);
                }
                // Cleared even on error, so the next load-more pages normally instead of wiping
                // the lists.
                isRefresh = false;
                break;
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
        // isRefresh is false here, so onConnection pages after the last loaded user.
        async(GET_DAREN_LIST);
    }

    @Override
    public void onRefresh() {
        async(GET_RECOMMEND_LIST);
        isRefresh = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
