/*
 * Combines a ListView with a SwipeRefreshLayout inflated from nxlist_layout, and exposes pull-down
 * refresh and pull-up load-more through one listener. Every constructor inflates the layout into
 * this frame and looks up both children, and the other methods rely on that. List settings pass to
 * the ListView, while gesture settings and states pass to the swipe layout. A caller registers an
 * NXListViewListener, does the work in onRefresh or onLoadMore, then ends the action with
 * stopRefresh or stopLoadMore.
 */
package com.solvizo.jml.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solvizo.jml.R;

/**
 * 下拉刷新，上拉加载实现类
 */
public class NXListView extends FrameLayout {
	SwipeRefreshLayout mSwipeLayout;
	protected ListView mListView;
	Context mContext;
	NXListViewListener listener;
	private BaseAdapter mListAdapter;

	public interface NXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public boolean isRefreshing() {
		return mSwipeLayout.isRefreshing();
	}

	public NXListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public NXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public NXListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NXListView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		initView();
	}

	void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.nxlist_layout, this);
		mListView = (ListView) this.findViewById(R.id.list);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Mode BOTH enables both gestures; setMode can change it later.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		// swipeLayout颜色设置
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	public void setAdapter(BaseAdapter adapter) {
		mListAdapter = adapter;
		mListView.setAdapter(mListAdapter);
		
	}

	public void setColor(int colorRes1, int colorRes2, int colorRes3,
			int colorRes4) {
		mSwipeLayout.setColor(colorRes1, colorRes2, colorRes3, colorRes4);
	}

	public void setDivider(ColorDrawable colorDrawable) {
		mListView.setDivider(colorDrawable);
	}

	public void setDividerHeight(int height) {
		mListView.setDividerHeight(height);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.mListView.setOnItemClickListener(onItemClickListener);
	}

	public void startRefresh() {
		mSwipeLayout.startRefresh();
	}

	public void stopRefresh() {
		mSwipeLayout.setRefreshing(false);
	}

	public void stopLoadMore() {
		mSwipeLayout.setLoading(false);
	}

	public void setMode(SwipeRefreshLayout.Mode mode) {
		mSwipeLayout.setMode(mode);
	}

	/**
	 * Both forwarding callbacks read the listener field when the gesture fires, so a later call
	 * replaces the target. A null listener is not checked before use.
	 */
	public void setNXListViewListener(NXListViewListener nxListViewListener) {
		this.listener = nxListViewListener;
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				listener.onLoadMore();
			}
		});
	}

	/**
	 * On platforms older than Android 4.4, ListView accepts header views only before setAdapter is
	 * called, so call this first there.
	 */
	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}

	/**
	 * Returns the adapter kept by setAdapter, or null before setAdapter is called.
	 */
	public BaseAdapter getmListAdapter() {
		return this.mListAdapter;
	}

}
