/*
 * Shows two swipeable pages, one of courses and one of shows, each a pull-to-refresh NXListView
 * fed by DataService through the fragment's onConnection/onProcessData pair. Loaded lists are
 * written back to the application's AppCache, and init restores them from there before starting a
 * fresh course refresh. A drop-down panel over the course page edits three filter lists.
 * REFRESH_TRICK turns those lists into query parameters in mTrickMap, and MORE_TRICK reuses that
 * map to page further. The show page has a two-state filter, mShowFilter, loaded from preferences,
 * and detail screens report deletions or changes back through onActivityResult.
 */
package com.solvizo.jml.ui.index;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.cache.AppCache;
import com.solvizo.jml.data.enumeration.BodyPart;
import com.solvizo.jml.data.enumeration.Difficulty;
import com.solvizo.jml.data.enumeration.Limit;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.ImgNameMap;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.ui.common.BaseFragment;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.detail.ShowDetailActivity;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.VSIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is the refresh and load-more listener for both NXListViews, the click listener for
 * the page tabs, show tabs, filter buttons and panel backdrop, and the item listener for the
 * filter list only; the two content lists get their own anonymous item listeners in init.
 */
public class IndexFragment extends BaseFragment implements NXListView.NXListViewListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Values 0 to 3 are action codes passed to async and switched on in onConnection and
     * onProcessData; TO_DETAIL is the request code for both detail screens.
     */
    static final int REFRESH_TRICK = 0;
    static final int REFRESH_SHOW = 1;
    static final int MORE_TRICK = 2;
    static final int MORE_SHOW = 3;
    static final int TO_DETAIL = 4;
    /**
     * These three are filter types stored in currentFilter by ButtonClick, distinct from the
     * groupPosition index (0 to 2) that drives the adapter.
     */
    static final int MIJIFANWEI = 5;
    static final int NANYICHENGDU = 6;
    static final int MUBIAOBUWEI = 7;

    Activity mContext;
    VSIndicator indicator;

    ViewPager pager;

    ArrayList<View> list;

    NXListView trickListView;
    NXListView showListView;
    /**
     * Points at whichever list is on the visible page; onResume uses it to redraw only that list.
     */
    NXListView currentListView;

    String currentPage = "CourseScreen";
    String current[] = null;
    /**
     * 0 for the course page, 1 for the show page; onRefresh, onLoadMore and onActivityResult all
     * pick their list by this value rather than by which view raised the event.
     */
    int currentPosition = 0;
    /**
     * Holds at most one entry, since item clicks in group 0 clear it before adding.
     */
    private ArrayList<Limit> mFilterLimit = new ArrayList<>();
    private ArrayList<Difficulty> mFilterDiffi = new ArrayList<>();
    private ArrayList<BodyPart> mFilterBody = new ArrayList<>();
    /**
     * Selects which filter group the shared panel adapter shows: 0, 1 or 2, set in onClick just
     * before ButtonClick.
     */
    int groupPosition;
    int currentFilter = MIJIFANWEI;
    /**
     * Rebuilt on each course refresh and reused by load-more, so paging keeps the filters of the
     * last refresh.
     */
    private HashMap<String, String> mTrickMap = new HashMap<>();
    /**
     * 0 means the first show tab is active and 1 the second; it is sent to the server offset by
     * one.
     */
    private int mShowFilter = 0;

    /**
     * This list object is also stored in AppCache, so appending to it changes the cached list too.
     */
    ArrayList<CourseSpace> tricks;
    ArrayList<ShowSpace> shows;

    IndexTrackAdapter trackAdapter;
    IndexShowAdapter showAdapter;

    View mView;
    LinearLayout trick;
    LinearLayout show;

    // 以下是筛选所需变量
    public ListView lv_select;
    public LinearLayout ll_select;
    public TextView tv_all_daren;
    public TextView tv_me_daren;
    public LinearLayout bt_mijifanwei;
    public LinearLayout bt_nanyichengdu;
    public LinearLayout bt_mubiaobuwei;
    public TrickAdapter selectAdapter;

    public View iv_mijifanwei;
    public View iv_nanyichengdu;
    public View iv_mubiaobuwei;
    private TextView showAllFiter;
    private TextView showFollowFiter;
    private ExerciseBroadcastReceiver receiver;

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object o = null;
        switch (action) {
            case REFRESH_TRICK:
                try {

                    // Clearing first drops the maxId left by earlier load-more calls and any
                    // filter that is now empty.
                    mTrickMap.clear();
                    if(mFilterDiffi.size() > 0){
                    	StringBuilder sb = new StringBuilder();
                    	for(Difficulty diff: mFilterDiffi){
                    		if(diff != null)
                    			sb.append(diff.level).append(",");
                    	}
                    	// Removes the trailing comma: levels 1 and 3 build "1,3," which becomes
                    	// "1,3".
                    	sb.deleteCharAt(sb.length()-1);
                    	mTrickMap.put("difficulty", sb.toString());
                    }
                    if(mFilterBody.size() > 0){
                    	StringBuilder sb = new StringBuilder();
                    	for(BodyPart part: mFilterBody){
                    		if(part != null)
                    			sb.append(part.id + "").append(",");
                    	}
                    	sb.deleteCharAt(sb.length()-1);
                    	mTrickMap.put("bodyparts", sb.toString());
                    }
                    // Only the first limit is sent, which matches the single-entry rule for
                    // mFilterLimit.
                    if(mFilterLimit.size() > 0)
        				mTrickMap.put("advancedRelation", mFilterLimit.get(0).id + "");
                    o = DataService.getInstance(mContext).getCourseList(mTrickMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    o = e;
                }
                break;
            case REFRESH_SHOW:
                try {
                    Map<String, String> showParams = new HashMap<>();
                    // 默认为0 全部达人的秀场
                    // 1 关注达人
                    showParams.put("advancedRelation", String.valueOf(mShowFilter+1));
                    o = DataService.getInstance(mContext).getShowList(showParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    o = e;
                }
                break;
            case MORE_TRICK:
                try {

                    // Adds the last loaded course's id as maxId to the map left by the last
                    // refresh, so the next page uses the same filters; tricks must be non-empty
                    // here.
                    mTrickMap.put("maxId", tricks.get(tricks.size() - 1).course.id);
                    o = DataService.getInstance(mContext).getCourseList(mTrickMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    o = e;
                }
                break;
            case MORE_SHOW:
                try {
                    // Unlike courses, show paging builds a fresh map from mShowFilter plus the
                    // last show's id.
                    Map<String, String> showParams = new HashMap<>();
                    showParams.put("advancedRelation", String.valueOf(mShowFilter+1));
                    showParams.put("maxId", shows.get(shows.size() - 1).show.id);
                    o = DataService.getInstance(mContext).getShowList(showParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    o = e;
                }
                break;

            default:
                o = super.onConnection(action, params);
                break;
        }
        return o;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case REFRESH_TRICK: {
                // The spinner is stopped and the list made visible before the exception check, so
                // a failed request still ends the refresh state.
                trickListView.stopRefresh();
                trickListView.setVisibility(View.VISIBLE);

                boolean isException = Utils.handleException(mContext, data);// 判断返回的data是否为异常
                if (!isException) {
                    tricks = (ArrayList<CourseSpace>) data;
                    trackAdapter.setList(tricks);
                }
                break;
            }
            case REFRESH_SHOW: {
                showListView.stopRefresh();
                showListView.setVisibility(View.VISIBLE);

                boolean isException = Utils.handleException(mContext, data);
                if (!isException) {
                    shows = (ArrayList<ShowSpace>) data;
                    showAdapter.setList(shows);
                }
                break;
            }

            case MORE_TRICK: {
                trickListView.stopLoadMore();
                boolean isException = Utils.handleException(mContext, data);// 判断返回的data是否为异常
                if (!isException) {
                    // addAll keeps the same list object, so the adapter and the cache see the new
                    // rows without another setList.
                    tricks.addAll((ArrayList<CourseSpace>) data);
                    for (CourseSpace e : tricks) {
                        for (ImgNameMap i : e.course.bodyPartsList) {
                            Log.i("------------imgNameMap", "" + i.desc);
                        }
                    }
                    trackAdapter.notifyDataSetChanged();
                }
                break;
            }
            case MORE_SHOW: {
                showListView.stopLoadMore();
                boolean isException = Utils.handleException(mContext, data);
                if (!isException) {
                    shows.addAll((ArrayList<ShowSpace>) data);
                    showAdapter.notifyDataSetChanged();

                }
                break;
            }

        }
        // Runs for every action, including those handled by the superclass, so the cache always
        // mirrors the current fields, even when they are null.
        BaseApplication.getInstance().mAppCache.mHomeCourses = tricks;
        BaseApplication.getInstance().mAppCache.mHomeShows = shows;
        super.onProcessData(action, data, params);
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        super.onException(action, exception, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            initView(inflater);
        } else {
            container.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        // The receiver is registered in init, so it exists only if init ran; the null check covers
        // a fragment destroyed before that.
        super.onDestroy();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    public void initView(LayoutInflater inflater) {

        // Only inflates; wiring happens in init, which onResume calls because trick is still null
        // at that point.
        mView = inflater.inflate(R.layout.index_fragment, null);
    }

    @SuppressLint("ResourceAsColor")
    public void init() {
        trick = (LinearLayout) mView.findViewById(R.id.trick);
        show = (LinearLayout) mView.findViewById(R.id.show_time);

        View index_trick = View.inflate(mActivity, R.layout.index_trick, null);
        View index_show = View.inflate(mActivity, R.layout.index_show, null);
        iv_mubiaobuwei = index_trick.findViewById(R.id.iv_mubiaobuwei);
        iv_mijifanwei = index_trick.findViewById(R.id.iv_mijifanwei);
        iv_nanyichengdu = index_trick.findViewById(R.id.iv_nanyichengdu);
        
        showAllFiter = (TextView) index_show.findViewById(R.id.tv_all_daren);
        showFollowFiter = (TextView) index_show.findViewById(R.id.tv_me_daren);
        showAllFiter.setOnClickListener(this);
        showFollowFiter.setOnClickListener(this);
        updateShowFilter();
        // 以下是筛选所需
        lv_select = (ListView) index_trick.findViewById(R.id.lv_select);
        // A zero-length animation moves the list instantly by its measured height, which is only
        // known after layout.
        lv_select.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局完成后把筛选列表移到上方隐藏
                ObjectAnimator.ofFloat(lv_select, "translationY", 0, -lv_select.getHeight()).setDuration(0).start();
            }
        });
        ll_select = (LinearLayout) index_trick.findViewById(R.id.ll_select);
        ll_select.setOnClickListener(this);
        selectAdapter = new TrickAdapter();
        lv_select.setAdapter(selectAdapter);
        lv_select.setOnItemClickListener(this);

        bt_mijifanwei = (LinearLayout) index_trick.findViewById(R.id.bt_mijifanwei);
        bt_nanyichengdu = (LinearLayout) index_trick.findViewById(R.id.bt_nanyichengdu);
        bt_mubiaobuwei = (LinearLayout) index_trick.findViewById(R.id.bt_mubiaobuwei);
        // Each filter button's tag is a Boolean that marks it as the open one; ButtonClick casts
        // it, so it must be set before any click.
        bt_mijifanwei.setTag(false);
        bt_nanyichengdu.setTag(false);
        bt_mubiaobuwei.setTag(false);
        bt_mijifanwei.setOnClickListener(this);
        bt_nanyichengdu.setOnClickListener(this);
        bt_mubiaobuwei.setOnClickListener(this);

        trick.setOnClickListener(this);
        show.setOnClickListener(this);
        trick.setSelected(true);
        indicator = (VSIndicator) mView.findViewById(R.id.indicator);
        pager = (ViewPager) mView.findViewById(R.id.viewpager);
        trickListView = (NXListView) index_trick.findViewById(R.id.lv_trick);
        // Both pages use the same id because they come from separate layouts; each lookup is
        // scoped to its own page view.
        showListView = (NXListView) index_show.findViewById(R.id.lv_trick);
        int color = getResources().getColor(R.color.color_f9);
        int height = getResources().getDimensionPixelSize(R.dimen.list_divide);
        trickListView.setDivider(new ColorDrawable(color));
        trickListView.setDividerHeight(height);
        showListView.setDivider(new ColorDrawable(color));
        showListView.setDividerHeight(height);

        trickListView.setNXListViewListener(this);
        showListView.setNXListViewListener(this);
        // The course page is shown first, matching trick.setSelected(true) and currentPosition 0.
        currentListView = trickListView;
        trickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into tricks and is also sent to the detail screen so
                // onActivityResult can find the row again.
                CourseSpace data = tricks.get(position);
                if (data != null && data.course != null) {
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    intent.putExtra("COURSE", data);
                    intent.putExtra("position", position);
                    intent.putExtra("CONTENT_ID", data.course.id);
                    startActivityForResult(intent, TO_DETAIL);
                }
            }
        });
        showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowSpace data = shows.get(position);
                if (data != null && data.show != null) {

                    Intent intent = new Intent(mContext, ShowDetailActivity.class);
                    intent.putExtra("SHOW", data);
                    intent.putExtra("CONTENT_ID", data.show.id);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, TO_DETAIL);

                }

            }
        });

        trackAdapter = new IndexTrackAdapter(mContext);
        showAdapter = new IndexShowAdapter(mContext);

        list = new ArrayList<>();
        list.add(index_trick);
        list.add(index_show);

        trickListView.setAdapter(trackAdapter);
        showListView.setAdapter(showAdapter);

        // The "jml.com.jml.cancel" broadcast carries a list position whose course gets isexercise
        // cleared. It is unregistered in onDestroy.
        receiver = new ExerciseBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jml.com.jml.cancel");
        mContext.registerReceiver(receiver, filter);

        // Restores whatever the last onProcessData cached, so the lists show old data while the
        // refresh below runs.
        AppCache cache = BaseApplication.getInstance().mAppCache;
        tricks = cache.mHomeCourses;
        shows = cache.mHomeShows;
        showAdapter.setList(shows);
        trackAdapter.setList(tricks);

        // The two page views are built once and kept in list; instantiateItem adds the stored view
        // and destroyItem removes it, so a page keeps its state across swipes.
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list.get(position));
                super.destroyItem(container, position, object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list.get(position));
                return list.get(position);
            }

        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // 页面滑动后连接数据
                if (position == 1) {
                    currentPosition = 1;
                    currentPage = "ShowScreen";
                    if (shows == null || shows.size() == 0) {
                        showListView.startRefresh();
                    }
                    currentListView = showListView;
                    indicator.turn(1);
                    trick.setSelected(false);
                    show.setSelected(true);
                } else {
                    indicator.turn(-1);
                    currentPosition = 0;
                    trick.setSelected(true);
                    currentPage = "CourseScreen";
                    currentListView = trickListView;
                    show.setSelected(false);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getShowFilter();
        trickListView.startRefresh();
    }

    // 筛选
    static class Holder {
        ImageView img;
        TextView name;

    }

    /**
     * One adapter serves all three filter groups; groupPosition decides the row count and labels,
     * so the panel must be notified after groupPosition changes.
     */
    class TrickAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            int childcount = 0;
            switch (groupPosition) {
                case 0:
                	// 秘籍范围
                    childcount = Limit.getCount();
                    break;
                case 1:
                	// 身体部位
                    childcount = BodyPart.getCount() + 1;
                    break;
                case 2:
                	// 难易程度
                    childcount = Difficulty.getCount() + 1;
                    break;
                default:
                	// 默认同秘籍范围
                    childcount = Limit.getCount();
                    break;
            }
            Log.i("Adapter", "childcount:"+childcount);
            return childcount;
        }

        @Override
        public String getItem(int position) {
            return current[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_child, null);
                Holder holder = new Holder();
                holder.img = (ImageView) convertView.findViewById(R.id.expandicon);
                holder.name = (TextView) convertView.findViewById(R.id.childname);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            // Row state is derived from the filter lists on each bind, so a notifyDataSetChanged
            // redraws the checks from the data.
            holder.name.setText(getString(groupPosition, position));
            if (isSelect(groupPosition, position)) {
                holder.img.setVisibility(View.VISIBLE);
                holder.name.setTextColor(0xff3b6b8f);
            } else {
                holder.img.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(0xff787878);
            }

            return convertView;
        }

        /**
         * Maps a row to its label; for groups 1 and 2 row 0 is the fixed label, and row 3 in group
         * 1 reads BodyPart.valueOf(2).
         */
        private String getString(int group, int child) {
            String mName = null;
            switch (group) {
                case 0:
                    mName = Limit.valueOf(child).mName;
                    break;
                case 1:
                    mName = child==0? "不限定":BodyPart.valueOf(child - 1).mName;
                    break;
                case 2:
                    mName = child==0? "不限定":Difficulty.valueOf(child - 1).mName;
                    break;
            }
            return mName;
        }
    }

    /**
     * The panel backdrop's visibility is what tells ButtonClick whether the panel is open.
     */
    public boolean isShowSelect() {
        return ll_select.getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the view up by its own height over 100 ms and returns the animator so updateView can
     * chain on its end.
     */
    public ObjectAnimator hideView(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0,-view.getHeight());
        objectAnimator.setDuration(100).start();
        return objectAnimator;
    }

    /**
     * Refreshes the rows first, then after 200 ms slides the view down from above over 300 ms.
     */
    public void showView(final View view) {
        selectAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0).setDuration(300).start();

            }
        }, 200);

    }

    /**
     * Swaps the panel content: it slides out, and only when that animation ends does it slide back
     * in with the new group's rows.
     */
    public void updateView(View view) {
        hideView(view).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showView(view);
            }
        });
    }

    // 控制按钮选中状态
    public void setCurrentButton(View view) {
        bt_mubiaobuwei.setTag(false);

        bt_nanyichengdu.setTag(false);
        bt_mijifanwei.setTag(false);
        view.setTag(true);
    }

    /**
     * @param buttonView 点击的按钮
     * @param type       筛选类型
     * @param v          需要做动画效果的View
     */
    public void ButtonClick(View buttonView, int type, final View v) {
        // Three cases: tapping the open button closes the panel and refreshes courses; tapping
        // another button while the panel is open swaps groups and arrows; otherwise the panel
        // opens.
        if ((boolean) buttonView.getTag() && isShowSelect()) {
            hideView(lv_select);
            // The 100 ms delay matches hideView's duration, so the backdrop disappears after the
            // list has slid away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_select.setVisibility(View.GONE);
                }
            }, 100);
            viewClose(v);
            // Closing by the same button applies the edited filters, including body-part choices
            // that item clicks do not refresh on their own.
            trickListView.startRefresh();
            buttonView.setTag(false);
        } else if (!(boolean) buttonView.getTag() && isShowSelect()) {
            currentFilter = type;
            updateView(lv_select);
            // Only one tag can be true, so at most one arrow is turned back before the new one
            // opens.
            if ((boolean) bt_mijifanwei.getTag()) {
                viewClose(iv_mijifanwei);
            } else if ((boolean) bt_mubiaobuwei.getTag()) {
                viewClose(iv_mubiaobuwei);
            } else if ((boolean) bt_nanyichengdu.getTag()) {
                viewClose(iv_nanyichengdu);
            }
            viewOpen(v);
            setCurrentButton(buttonView);
        } else {
            // Any running refresh or load-more on the course list is stopped before the panel
            // covers it.
            trickListView.stopRefresh();
            trickListView.stopLoadMore();
            ll_select.setVisibility(View.VISIBLE);
            showView(lv_select);
            setCurrentButton(buttonView);
            viewOpen(v);
        }
    }

    /**
     * Colors the active show tab with the first color and the other with the second, based on
     * mShowFilter.
     */
    private void updateShowFilter(){
    	if (mShowFilter == 0) {
    		showAllFiter.setTextColor(Color.parseColor("#26567b"));
    		showFollowFiter.setTextColor(Color.parseColor("#696969"));
		}else {
			showAllFiter.setTextColor(Color.parseColor("#696969"));
			showFollowFiter.setTextColor(Color.parseColor("#26567b"));
		}
    }
    
    /**
     * Turns an arrow half a turn around its center; fillAfter keeps it there after the 500 ms run.
     */
    public void viewOpen(View v) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        v.startAnimation(rotateAnimation);
    }

    /**
     * Continues from 180 to 360 degrees, which leaves the arrow in its starting orientation.
     */
    public void viewClose(View v) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        v.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.trick:
                pager.setCurrentItem(0);
                break;
            case R.id.show_time:
                pager.setCurrentItem(1);
                break;
            // Tapping the backdrop closes the panel and refreshes courses with the current
            // filters, then unmarks every button.
            case R.id.ll_select: {
                hideView(lv_select);
                trickListView.startRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_select.setVisibility(View.GONE);
                    }
                }, 100);
                setCurrentButton(new View(mActivity));
                break;
            }
            case R.id.tv_all_daren:
            	// 全部达人
            	if(mShowFilter != 0){
            		mShowFilter = 0;
            		updateShowFilter();
            		showListView.startRefresh();
            	}
            	break;
            case R.id.tv_me_daren:
            	// 我的达人
            	if(mShowFilter != 1){
            		mShowFilter = 1;
            		updateShowFilter();
            		showListView.startRefresh();
            	}
            	break;
            case R.id.bt_mijifanwei:
                // groupPosition is set before ButtonClick so the panel's notifyDataSetChanged uses
                // the new group.
                groupPosition = 0;
                ButtonClick(bt_mijifanwei, MIJIFANWEI, iv_mijifanwei);
                break;
            case R.id.bt_mubiaobuwei:
                groupPosition = 1;
                ButtonClick(bt_mubiaobuwei, MUBIAOBUWEI, iv_mubiaobuwei);
                break;
            case R.id.bt_nanyichengdu:
                groupPosition = 2;
                ButtonClick(bt_nanyichengdu, NANYICHENGDU, iv_nanyichengdu);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the adapter position to a child index; with first visible 2 and position 5 this
        // is child 3.
        View viewItem = lv_select.getChildAt(position - lv_select.getFirstVisiblePosition());

        switch (groupPosition) {
            case 0:
                mFilterLimit.clear();
                // Replacing rather than adding keeps the limit list to one entry.
                mFilterLimit.add(Limit.valueOf(position));
                hideView(lv_select);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_select.setVisibility(View.GONE);
                    }
                }, 100);
                setCurrentButton(new View(mActivity));
                trickListView.startRefresh();
                break;
            case 1:
            	if(position == 0){
            		mFilterBody.clear();
            		// Row 0 clears all body parts, so every other visible row is unmarked directly
            		// and row 0 is marked, without notifying the adapter.
            		for(int i=1;i<lv_select.getChildCount();i++){
                    	((Holder) lv_select.getChildAt(i).getTag()).img.setVisibility(View.INVISIBLE);
                        ((Holder) lv_select.getChildAt(i).getTag()).name.setTextColor(0xff787878);
                    }
                    ((Holder) lv_select.getChildAt(0).getTag()).name.setTextColor(0xff3b6b8f);
            		((Holder) lv_select.getChildAt(0).getTag()).img.setVisibility(View.VISIBLE);
            		// 此处不请求
            	}else{
            		// A chosen part is toggled off; an unchosen one is added, which also unmarks
            		// the no-filter row since the list is now non-empty.
            		if (isSelect(groupPosition, position)) {
                        mFilterBody.remove(BodyPart.valueOf(position-1));
                        ((Holder) viewItem.getTag()).name.setTextColor(0xff787878);
                        ((Holder) viewItem.getTag()).img.setVisibility(View.INVISIBLE);
                    } else {
                        mFilterBody.add(BodyPart.valueOf(position-1));
                        ((Holder) lv_select.getChildAt(0).getTag()).img.setVisibility(View.INVISIBLE);
                        ((Holder) viewItem.getTag()).name.setTextColor(0xff3b6b8f);
                        ((Holder) lv_select.getChildAt(0).getTag()).name.setTextColor(0xff787878);
                        ((Holder) viewItem.getTag()).img.setVisibility(View.VISIBLE);
                    }
            	}
                
                break;
            case 2:
            	 // Clearing first makes difficulty single-choice; row 0 leaves it empty, which
            	 // means no difficulty parameter in the next request.
            	 mFilterDiffi.clear();
            	 if(position == 0){
            		hideView(lv_select);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_select.setVisibility(View.GONE);
                        }
                    }, 100);
                    setCurrentButton(new View(mActivity));
                    trickListView.startRefresh();
            	}else{
            		mFilterDiffi.add(Difficulty.valueOf(position-1));
                    hideView(lv_select);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_select.setVisibility(View.GONE);
                        }
                    }, 100);
                    setCurrentButton(new View(mActivity));
                    trickListView.startRefresh();
            	} 
                break;
            default:
                break;
        }
    }

    /**
     * Tells whether a filter row is checked. In every group row 0 counts as checked when that
     * group's list is empty; other rows check membership, with groups 1 and 2 shifted by one.
     */
    private boolean isSelect(int group, int child) {
        boolean isSelect = false;
        switch (group) {
            case 0:
            	if(child == 0 && mFilterLimit.size()==0){
            		isSelect = true;
            	}else{
            		isSelect = mFilterLimit.contains(Limit.valueOf(child));
            	}
                
                break;
            case 1:
            	if(child == 0){
            		isSelect = mFilterBody.size()==0;
            	}else{
            		isSelect = mFilterBody.contains(BodyPart.valueOf(child-1));
            	}
                
                break;
            case 2:
            	if(child == 0){
            		isSelect = mFilterDiffi.size()==0;
            	}else{
            		isSelect = mFilterDiffi.contains(Difficulty.valueOf(child-1));
            	}
                
                break;
            default:
                break;
        }

        return isSelect;
    }

    /**
     * 保存Course筛选条件
     */
    private void saveFilter(){
    	// 各条件均为逗号连接的字符串
    	String diff = mTrickMap.get("difficulty");
    	String part = mTrickMap.get("bodyparts");
    	String follow = mTrickMap.get("advancedRelation");
    	try {
			JSONObject json = new JSONObject();
			if(!TextUtils.isEmpty(diff))
				json.put("difficulty", diff);
			if(!TextUtils.isEmpty(part))
				json.put("bodyparts", part);
			if(!TextUtils.isEmpty(follow))
				json.put("advancedRelation", follow);
			
			AppPref.addConfigInfo(mContext, "course_filter", json.toString());
			
		} catch (Exception e) {
		}
    }
    
    /**
     * 获取Course筛选条件
     */
    public void getFilter(){
    	// Rebuilds the filter lists from the JSON stored under "course_filter", appending to
    	// whatever the lists already hold; difficulty and body-part values are comma-separated ids
    	// like "1,3".
    	String jsonStr = AppPref.getStringByKey("course_filter");
    	try {
			JSONObject json = new JSONObject(jsonStr);
			String diff = json.optString("difficulty");
	    	String part = json.optString("bodyparts");
	    	String follow = json.optString("advancedRelation");
	    	
	    	if(!TextUtils.isEmpty(diff)){
	    		String stris[] = diff.split("\\,");
	    		for(int i=0;i<stris.length;i++){
	    			mFilterDiffi.add(Difficulty.getById(Integer.parseInt(stris[i])));
	    		}
	    	}
	    	
	    	if(!TextUtils.isEmpty(part)){
	    		String stris[] = part.split("\\,");
	    		for(int i=0;i<stris.length;i++){
	    			mFilterBody.add(BodyPart.getById(Integer.valueOf(stris[i])));
	    		}
	    	}
	    	
	    	// If the stored relation is empty, the parse throws and the catch below ends the
	    	// method quietly, keeping the difficulty and body-part entries added above.
	    	mFilterLimit.add(Limit.getById(Integer.valueOf(follow)));
	    	
		} catch (Exception e) {
		}
    	
    }
    
    private void saveShowFilter(){
    	try {
			AppPref.addConfigInfo(mContext, "show_filter", mShowFilter);
		} catch (Exception e) {
		}
    }
    
    private void getShowFilter(){
    	// Loads the saved show tab so the first show request and later tab clicks start from the
    	// stored value.
    	mShowFilter = AppPref.getIntegerValue(mContext, "show_filter");
    }
    
    @Override
    public void onRefresh() {
        if (currentPosition == 0) {
            async(REFRESH_TRICK);
        } else {
            async(REFRESH_SHOW);
        }
    }

    @Override
    public void onLoadMore() {
        if (currentPosition == 0) {
            async(MORE_TRICK);
        } else {
            async(MORE_SHOW);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == TO_DETAIL && data != null) {

            // -1 means no position came back, and then both lists are left alone.
            int position = data.getIntExtra("position",-1);
            if (!Utils.isNull(data) && data.getBooleanExtra("isDelete", false)) {
                if (currentPosition == 0&& position!=-1) {
                    tricks.remove(position);
                    trackAdapter.notifyDataSetChanged();
                } else if (position!=-1) {
                    shows.remove(position);
                    showAdapter.notifyDataSetChanged();
                }
            } else if (!Utils.isNull(data) && data.getBooleanExtra("isLoved", false)) {

                if (currentPosition == 0&& position!=-1) {
                    tricks.remove(position);
                    // Removing and then inserting at the same index keeps the row's place, so the
                    // list order does not change.
                    tricks.add(position,(CourseSpace) data.getSerializableExtra("result"));
                    trackAdapter.notifyDataSetChanged();
                } else if (position!=-1) {
                    shows.remove(position);
                    shows.add(position,(ShowSpace) data.getSerializableExtra("result"));
                    showAdapter.notifyDataSetChanged();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        // trick is set only in init, so init runs once per fragment instance, on its first resume.
        if (Utils.isNull(trick)) {
            init();
        }
        // Redraws the visible list so changes made while away, such as the receiver's isexercise
        // updates, are shown.
        currentListView.getmListAdapter().notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Clears the isexercise flag of the course at the position carried by the broadcast; the
     * position indexes tricks, so it must still match the loaded list.
     */
    class ExerciseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jml.com.jml.cancel")) {
                // The default of -1 is used when the intent has no position extra.
                int position = intent.getIntExtra("position", -1);
                tricks.get(position).isexercise = false;
            }
        }
    }

}
