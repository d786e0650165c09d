/*
 * Lists either the users who follow a given user or the users that user follows, chosen by the
 * IS_FOLLOW_ME_PAGE extra, for the id in CURRENT_USER_ID. Refresh and load-more both call
 * async(GET_FOLLOWER). The isRefresh flag tells onConnection whether to page from the last loaded
 * follow record, and tells onProcessData whether to replace or append mFollowers. Each row's
 * follow button calls async with ADD_FOLLOWER or DEL_FOLLOWER. On success the matching row's
 * isFollow flag is flipped and mModified is set, so the back key returns result code 1000 to the
 * caller.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.enumeration.UserLevel;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;

import java.util.ArrayList;

public class FollowersActivity extends BaseActivity implements NXListView.NXListViewListener {

	public final static String IS_FOLLOW_ME_PAGE = "IS_FOLLOW_ME_PAGE";
	public final static String CURRENT_USER_ID = "CURRENT_USER_ID";

	private boolean isFollowMePage;
	/**
	 * Whose list is shown; this can differ from mMineUserId, the signed-in user.
	 */
	private String mUserId;

	private NXListView mListView;
	private ArrayList<UserFullData> mFollowers = new ArrayList<UserFullData>();

	/**
	 * Set once any follow change succeeds; read by onKeyDown to choose the result code.
	 */
	private boolean mModified = false;
	/**
	 * Target id of the latest add or delete request, stored in onConnection and read back in
	 * onProcessData to find the row to update.
	 */
	private String mCurUserId;
	private String mMineUserId = "";

	private final static int GET_FOLLOWER = 1000;
	private final static int ADD_FOLLOWER = 1001;
	private final static int DEL_FOLLOWER = 1002;

	/**
	 * True from onRefresh until the GET_FOLLOWER result has been processed.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		isFollowMePage = intent.getBooleanExtra(IS_FOLLOW_ME_PAGE, false);
		mUserId = intent.getStringExtra(CURRENT_USER_ID);

		// The signed-in user's id, compared with each row so that the user's own row is labelled
		// 自己 and its button sends no request.
		mMineUserId = BaseApplication.getInstance().getUserInfo().id;

		if (isFollowMePage)
			((TextView) findViewById(R.id.title)).setText("追随者列表");
		else
			((TextView) findViewById(R.id.title)).setText("追随列表");

		findViewById(R.id.right).setVisibility(View.GONE);

		mListView = (NXListView) findViewById(R.id.myshow_list);
		mListView.setMode(SwipeRefreshLayout.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mListView.setNXListViewListener(this);
		mListView.startRefresh();
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mFollowers.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself; rows are always read from mFollowers directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A holder is built only for a newly inflated row and kept as its tag, so recycled
			// rows skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(FollowersActivity.this).inflate(R.layout.fans_item, null);
				Holder holder = new Holder();
				holder.convert = convertView;
				holder.mImageView = (CircleImageView) convertView.findViewById(R.id.follower_headimg);
				holder.mVView = convertView.findViewById(R.id.follower_v);
				holder.mNameView = (TextView) convertView.findViewById(R.id.follower_name);
				holder.mDesView = (TextView) convertView.findViewById(R.id.follower_des);
				holder.mAttentView = (TextView) convertView.findViewById(R.id.follower_attention);

				convertView.setTag(holder);
			}
			final Holder holder = (Holder) convertView.getTag();
			final UserFullData info = mFollowers.get(position);
			final UserInfo user = info.user;

			// 关注,已关注
			holder.mAttentView.setText(info.isFollow ? "已追随" : "追随");
			// Both text colour and background follow isFollow, so a recycled row never keeps the
			// previous row's button style.
			holder.mAttentView.setTextColor(info.isFollow ? 0xFF595754 : 0xFFFFFFFF);
			holder.mAttentView.setBackgroundResource(info.isFollow ? R.drawable.button_bg_color
					: R.drawable.button_blue_color);

			// 判空
			if (user != null) {
				// 头像
				ImageLoaderUtils.loadingImage(FollowersActivity.this, holder.mImageView, user.avatar,
						R.drawable.default_avatar);
				// V
				if (UserLevel.fromValue(user.level) == UserLevel.DAREN) {
					holder.mVView.setVisibility(View.VISIBLE);
				} else {
					holder.mVView.setVisibility(View.GONE);
				}
				// 手机号或昵称
				holder.mNameView.setText(TextUtils.isEmpty(user.nick) ? user.mobile : user.nick);
				// 个人简介
				holder.mDesView.setText(TextUtils.isEmpty(user.personalDesc) ? getString(R.string.no_remain)
						: user.personalDesc);

				// 自己不能关注自己
				if (user.id.equals(mMineUserId)) {
					holder.mAttentView.setText("自己");
				}
			}

			// 关注 事件
			holder.mAttentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判空
					if (user != null && !user.id.equals(mMineUserId)) {
						// The follow state is read at click time, so a second tap after a
						// successful change sends the opposite request.
						if (!info.isFollow) {
							// 添加关注
							async(ADD_FOLLOWER, user.id);
						} else {
							// 取消关注
							async(DEL_FOLLOWER, user.id);
						}
					}
				}
			});

			// item 点击事件
			holder.convert.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FollowersActivity.this, ExpertDetailActivity.class);
					Bundle bundle = new Bundle();
					// The row is looked up by position when clicked, not when bound.
					bundle.putString("USER_ID", mFollowers.get(position).user.id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class Holder {
			View convert;
			CircleImageView mImageView;
			View mVView;
			TextView mNameView;
			TextView mDesView;
			TextView mAttentView;
		}

	};

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		Object result = null;

		// With no signed-in user no request is made and the result stays null.
		UserInfo user = BaseApplication.getInstance().getUserInfo();
		if (user != null)
			switch (action) {
			case GET_FOLLOWER:
				try {
					// A refresh sends an empty maxId. Load-more sends the follow id of the last
					// loaded row, or null when nothing is loaded yet. For example, with three rows
					// loaded, maxId is the third row's follow.id.
					String maxId = "";
					if (!isRefresh) {
						if (mFollowers.size() > 0) {
							maxId = mFollowers.get(mFollowers.size() - 1).follow.id;
						} else {
							maxId = null;
						}
					}
					result = isFollowMePage ? DataService.getInstance(this).getFans(mUserId, maxId, null) : DataService
							.getInstance(this).getFollowers(mUserId, maxId, null);
				} catch (Exception e) {
					e.printStackTrace();
					result = e;
				}
				break;
			case ADD_FOLLOWER:
				// 添加关注
				mCurUserId = (String) params[0];
				result = DataService.getInstance(this).addFollower(mCurUserId);
				break;
			case DEL_FOLLOWER:
				// 取消关注
				mCurUserId = (String) params[0];
				result = DataService.getInstance(this).delFollower(mCurUserId);
				break;
			default:
				result = super.onConnection(action, params);
				break;
			}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) throws Exception {
		boolean result = false;
		switch (action) {
		case GET_FOLLOWER:
			// Both indicators are stopped because the same action serves refresh and load-more.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			boolean isException = Utils.handleException(this, data);
			if (!isException) {
				ArrayList<UserFullData> users = (ArrayList<UserFullData>) data;
				if (isRefresh)
					mFollowers.clear();
				mFollowers.addAll(users);
				mAdapter.notifyDataSetChanged();
			}
			// Cleared even after an error, so the next GET_FOLLOWER pages from the last row unless
			// onRefresh sets it again.
			isRefresh = false;
			break;
		case ADD_FOLLOWER:
			isException = Utils.handleException(this, data);
			if (!isException) {
				// The adapter is redrawn only if a row matched, but mModified is set either way.
				result = changeAttention(mCurUserId, true);
				if (result)
					mAdapter.notifyDataSetChanged();
				mModified = true;
			}
			break;
		case DEL_FOLLOWER:
			isException = Utils.handleException(this, data);
			if (!isException) {
				result = changeAttention(mCurUserId, false);
				if (result)
					mAdapter.notifyDataSetChanged();
				mModified = true;
			}
			break;

		default:
			break;
		}

		// BaseActivity's handler runs after the local handling.
		super.onProcessData(action, data, params);
	}

	/**
	 * 更改关注状态
	 */
	private boolean changeAttention(String userId, boolean isAttention) {
		// 更改关注状态
		for (int i = 0; i < mFollowers.size(); i++) {
			UserFullData data = mFollowers.get(i);
			if (data != null) {
				UserInfo user = mFollowers.get(i).user;
				if (user != null && user.id.equals(userId)) {
					// Only the first row with this user id is updated, and the loop stops there.
					data.isFollow = isAttention;
					return true;
				}
			}
		}
		// Reached when no row has a non-null user with this id; callers then skip the redraw.
		return false;
	}

	@Override
	public void onLoadMore() {
		async(GET_FOLLOWER);
	}

	@Override
	public void onRefresh() {
		// Set before async so that onConnection and onProcessData both see a refresh.
		isRefresh = true;
		async(GET_FOLLOWER);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result 1000 is set only after a follow change; either way the back key is consumed
			// and the activity finishes.
			if (mModified)
				setResult(1000);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
