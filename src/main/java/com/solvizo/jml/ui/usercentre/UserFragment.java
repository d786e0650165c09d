/*
 * Shows a user profile: the signed-in user's own page, or another user's page when the arguments
 * carry a different USER_ID. onCreate decides which case applies, init builds the view once and
 * starts a GET_USERINFO load, and onProcessData fills the widgets from the loaded UserFullData.
 * Follow, unfollow and pull-to-refresh go through the same async/onConnection/onProcessData cycle
 * keyed by the action ids below. Child screens are opened with request code 1000, and
 * onActivityResult reloads or updates the certification label based on their result code.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.UserFullData;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.common.BaseFragment;
import com.solvizo.jml.ui.publish.DraftListActivity;
import com.solvizo.jml.ui.setting.SettingActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.PromptDialog;
import com.solvizo.jml.view.SimpleProgressDialog;
import com.solvizo.jml.view.SwipeRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment extends BaseFragment implements View.OnClickListener {

	public static final String USER_ID = "USER_ID";

	/**
	 * Action ids passed to async; onConnection and onProcessData switch on them to pick the
	 * request and the result handling.
	 */
	private final static int GET_USERINFO = 1000;
	private final static int ADD_FOLLOW = 1001;
	private final static int DEL_FOLLOW = 1002;

	private View mView;
	private CircleImageView mIconView;// 头像
	private TextView mNameView;// 名字

	private TextView mAttentionView;// 关注了xx个人
	private TextView mFollowView;// 粉丝数

	private TextView mSignView;// 签名
	private TextView mFreqView;// 频率
	private TextView mGoodatView;// 擅长部位
	private TextView mCertifView;// 认证

	private TextView mShowBtn;
	private TextView mCourseBtn;
	private TextView smsNumView;
	/**
	 * Holds the last successful GET_USERINFO result; it stays null until the first load succeeds,
	 * so click handlers that read it check for null first.
	 */
	private UserFullData mUserData;
	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Stays true unless the arguments name a user id different from the signed-in user's; it
	 * decides which controls init shows or hides.
	 */
	private boolean isMine = true;

	private TextView mFollowBtn;
	/**
	 * Taken from each loaded UserFullData and flipped locally after a follow or unfollow succeeds,
	 * so the follow button knows whether to confirm an unfollow or send a follow.
	 */
	private boolean isFollowed = false;
	private ImageView lefts;
	private ImageView headleftsms;
	View sms;
	View renzhen;

	private Activity mContext;

	private boolean isHome = true;
	private String mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The argument key is negated, so a missing "ISNOTHOME" flag leaves isHome true.
			isHome = !bundle.getBoolean("ISNOTHOME");

			mUserId = bundle.getString(USER_ID);
			String mineId = BaseApplication.getInstance().getUserInfo().id;
			// A null USER_ID keeps the own-profile mode, and mUserId stays null for the later
			// requests.
			if (mUserId != null && !mUserId.equals(mineId)) {
				isMine = false;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once per fragment instance and returned again when the view is
		// recreated; on reuse it is first removed from the container.
		if (mView == null) {
			init(inflater);
		} else {
			container.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads smsNumView, so it relies on onCreateView having already run init.
		updateSms();
	}

	/**
	 * The unread badge shows only when the host is MainActivity and its count is above zero; any
	 * other host always hides it.
	 */
	public void updateSms() {
		if (mContext instanceof MainActivity) {
			int unread = ((MainActivity) mContext).getUnReadNum();
			if (unread > 0) {
				smsNumView.setText(String.valueOf(unread));
				Log.i("unread", "" + unread);
				smsNumView.setVisibility(View.VISIBLE);
			} else {
				smsNumView.setVisibility(View.GONE);
			}
		} else {
			smsNumView.setVisibility(View.GONE);
		}
	}

	public void init(LayoutInflater inflater) {

		// Inflated with no parent, so the view can be returned unattached from onCreateView.
		mView = inflater.inflate(R.layout.fragment_user, null);

		headleftsms = (ImageView) mView.findViewById(R.id.headleftsms);

		lefts = (ImageView) mView.findViewById(R.id.lefts);
		lefts.setOnClickListener(this);

		mFollowBtn = (TextView) mView.findViewById(R.id.mFollowBtn);
		mFollowBtn.setOnClickListener(this);

		mRefreshLayout = (SwipeRefreshLayout) mView
				.findViewById(R.id.pull_refresh_scrollview);
		mIconView = (CircleImageView) mView.findViewById(R.id.userimg);
		mNameView = (TextView) mView.findViewById(R.id.username);
		mAttentionView = (TextView) mView.findViewById(R.id.attentionnum);
		mFollowView = (TextView) mView.findViewById(R.id.follownum);
		mSignView = (TextView) mView.findViewById(R.id.usersign);
		mFreqView = (TextView) mView.findViewById(R.id.userfreq);
		mGoodatView = (TextView) mView.findViewById(R.id.goodat);
		mCertifView = (TextView) mView.findViewById(R.id.certification);

		mShowBtn = (TextView) mView.findViewById(R.id.user_show);
		mCourseBtn = (TextView) mView.findViewById(R.id.user_course);
		smsNumView = (TextView) mView.findViewById(R.id.smsnum);
		sms = mView.findViewById(R.id.smscont);
		mCertifView.setOnClickListener(this);
		mIconView.setOnClickListener(this);
		sms.setOnClickListener(this);

		mView.findViewById(R.id.miji).setOnClickListener(this);
		mView.findViewById(R.id.xiuchang).setOnClickListener(this);
		mView.findViewById(R.id.exercise).setOnClickListener(this);
		mView.findViewById(R.id.setting).setOnClickListener(this);

		View caogao = mView.findViewById(R.id.caogao);
		caogao.setOnClickListener(this);
		View setting = mView.findViewById(R.id.setting);
		setting.setOnClickListener(this);
		renzhen = mView.findViewById(R.id.renzheng);
		mView.findViewById(R.id.user_attentions).setOnClickListener(this);
		mView.findViewById(R.id.user_fans).setOnClickListener(this);

		mRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mRefreshLayout.setMode(com.solvizo.jml.view.SwipeRefreshLayout.Mode.PULL_FROM_START);
		mRefreshLayout.setOnRefreshListener(onRefreshListener);
		// Another user's page gets a back arrow and loses the certification, settings and drafts
		// entries. The own page hides the follow button, which onProcessData shows again only for
		// other users.
		if (!isMine) {
			lefts.setVisibility(View.VISIBLE);
			headleftsms.setVisibility(View.GONE);
			mCertifView.setVisibility(View.GONE);
			setting.setVisibility(View.GONE);
			caogao.setVisibility(View.GONE);
			mView.findViewById(R.id.set_sep).setVisibility(View.GONE);

		} else {
			lefts.setVisibility(View.GONE);
			headleftsms.setVisibility(View.VISIBLE);
			mFollowBtn.setVisibility(View.GONE);
		}

		// The progress dialog opened here is dismissed in the GET_USERINFO branch of
		// onProcessData, whether or not the load succeeded.
		async(GET_USERINFO);
		SimpleProgressDialog.show(getActivity());
	}

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A pull-to-refresh reloads the whole profile; the spinner stops in onProcessData.
			async(GET_USERINFO);
		}
	};

	@Override
	public Object onConnection(int actionId, Object... params)
			throws Exception {
		Object result = null;
		switch (actionId) {
		case GET_USERINFO:
			try {
				// An exception here is returned as the result instead of thrown, so onProcessData
				// can hand it to Utils.handleException. Exceptions from the follow calls instead
				// leave this method.
				result = DataService.getInstance(mContext).getUserData(mUserId);
			} catch (Exception e) {
				result = e;
				e.printStackTrace();
			}
			break;
		case ADD_FOLLOW:
			result = DataService.getInstance(mContext).addFollower(mUserId);
			break;
		case DEL_FOLLOW:
			result = DataService.getInstance(mContext).delFollower(mUserId);
			break;
		default:
			result = super.onConnection(actionId, params);
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int actionId, Object result, Object... params) {
		switch (actionId) {
		case GET_USERINFO:
			// The spinner is stopped before the error check, so a failed refresh does not leave it
			// running.
			mRefreshLayout.setRefreshing(false);

			boolean isException = Utils.handleException(mContext, result);
			if (!isException) {
				mUserData = (UserFullData) result;
				UserInfo info = mUserData.user;
				isFollowed = mUserData.isFollow;
				if (info != null) {

					// Falls back to the mobile number when the nickname is empty.
					mNameView.setText(TextUtils.isEmpty(info.nick) ? info.mobile
							: info.nick);
					mAttentionView.setText("追随 "
							+ String.valueOf(mUserData.followsNum));
					mFollowView.setText("追随者 "
							+ String.valueOf(mUserData.fansNum));

					mShowBtn.setText(getString(R.string.all_shows,
							mUserData.showNum));
					mCourseBtn.setText(getString(R.string.all_courses,
							mUserData.courseNum));

					mSignView.setText(TextUtils.isEmpty(info.personalDesc) ? getString(R.string.no_remain)
							: info.personalDesc);
					if (!TextUtils.isEmpty(info.frequence))
						mFreqView.setText(info.frequence);

					ImageLoaderUtils.loadingImage(mContext, mIconView,
							info.getAvatarThumbnail(), R.drawable.default_avatar);
					mGoodatView.setText("");
					// Each description is put in front of the current text, so the final order is
					// reversed. For example, A, B, C gives "A ", then "B A ", then "C B A ".
					// bodyPartsList must not be null here.
					if (info.bodyPartsList.size() != 0) {
						for (int i = 0; i < info.bodyPartsList.size(); i++) {

							mGoodatView.setTextColor(0xff9a9691);
							mGoodatView.setText(info.bodyPartsList.get(i).desc
									+ " " + mGoodatView.getText());
						}
					}

					if (isMine) {
						// Status 2 shows the in-progress text and disables the label, 3 hides it,
						// and 4 offers a retry. Any other value keeps the text from the layout.
						switch (mUserData.applyStatus) {
						case 2:
							mCertifView.setText("认证中");
							mCertifView.setClickable(false);
							break;
						case 3:
							mCertifView.setVisibility(View.GONE);
							break;
						case 4:
							mCertifView.setText("认证未通过，重新认证达人");
						}
						sms.setVisibility(View.VISIBLE);
					} else {
						mFollowBtn.setVisibility(View.VISIBLE);
						mFollowBtn.setOnClickListener(this);
						if (isFollowed) {
							mFollowBtn
									.setText(getString(R.string.followed_him));
						} else {
							mFollowBtn.setText(getString(R.string.follow_him));
						}

					}

					// The listener is attached only after a successful load, so the renzheng click
					// handler can read mUserData.darenApplyInfo without a null check.
					renzhen.setOnClickListener(this);

					// The renzheng entry and the miji course entry are shown only for users whose
					// level is 2.
					if (info.level != 2) {
						renzhen.setVisibility(View.GONE);
						mView.findViewById(R.id.miji).setVisibility(View.GONE);
					}
				}
			}
			SimpleProgressDialog.dismiss();
			break;
		case ADD_FOLLOW:
			boolean hasException = Utils.handleException(mContext, result);
			if (!hasException) {
				isFollowed = true;
				mFollowBtn.setText(getString(R.string.followed_him));
				// Updates the follower count locally instead of reloading. For example, 10
				// followers becomes 11 after a successful follow, and a later unfollow brings it
				// back to 10.
				mUserData.fansNum = mUserData.fansNum+1;
				mFollowView.setText("追随者 " + String.valueOf(mUserData.fansNum));
			}
			break;
		case DEL_FOLLOW:
			boolean hasException2 = Utils.handleException(mContext, result);
			if (!hasException2) {
				isFollowed = false;
				mFollowBtn.setText(getString(R.string.follow_him));
				mUserData.fansNum=mUserData.fansNum-1;
				mFollowView.setText("追随者 " + String.valueOf(mUserData.fansNum));
			}
			break;
		}

		super.onProcessData(actionId, result, params);
	}

	@Override
	public void onException(int actionId, Exception exception,
			Object... params) {
		super.onException(actionId, exception, params);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_fans:
			if (mUserData != null && mUserData.user != null) {
				intent = new Intent(mContext, FollowersActivity.class);
				intent.putExtra("IS_FOLLOW_ME_PAGE", true);
				intent.putExtra("CURRENT_USER_ID",
						mUserData.user.id);
				// Request code 1000 is the one onActivityResult checks before reloading.
				mContext.startActivityForResult(intent, 1000);
			}
			break;
		case R.id.userimg:
			intent = new Intent(mContext, AccountSetActivity.class);
			if (mUserData != null) {
				intent.putExtra("USER_INFO", mUserData.user);
			}
			mContext.startActivityForResult(intent, 1000);
			break;
		case R.id.user_attentions:
			if (mUserData != null && mUserData.user != null) {
				intent = new Intent(mContext, FollowersActivity.class);
				intent.putExtra("IS_FOLLOW_ME_PAGE", false);
				intent.putExtra("CURRENT_USER_ID",
						mUserData.user.id);
				mContext.startActivityForResult(intent, 1000);
			}

			break;
		case R.id.certification:
			intent = new Intent(mContext, AuthenticateActivity.class);
			mContext.startActivityForResult(intent, 1000);
			break;
		case R.id.miji:
			intent = new Intent(mContext, MyCourseActivity.class);
			// The own page passes the signed-in user's id, and another user's page passes mUserId.
			intent.putExtra("USER_ID", isMine ? BaseApplication.getInstance()
					.getUserInfo().id : mUserId);
			mContext.startActivityForResult(intent, 1000);
			break;
		case R.id.xiuchang:
			intent = new Intent(mContext, MyShowActivity.class);
			intent.putExtra("USER_ID", isMine ? BaseApplication.getInstance()
					.getUserInfo().id : mUserId);
			mContext.startActivityForResult(intent, 1000);
			break;
		case R.id.exercise:
			intent = new Intent(mContext, ExerciseActivity.class);
			intent.putExtra("USER_ID", isMine ? BaseApplication.getInstance()
					.getUserInfo().id : mUserId);
			mContext.startActivity(intent);
			break;
		case R.id.renzheng:
			intent = new Intent(mContext, DarenAuthActivity.class);
			intent.putExtra("APPLY_INFO", mUserData.darenApplyInfo);
			startActivity(intent);
			break;
		case R.id.caogao:
			// Opens the draft list only when the application cache holds at least one draft;
			// otherwise a toast is shown.
			if (Utils.isNull(BaseApplication.getInstance().mAppCache.drafts)
					|| (BaseApplication.getInstance().mAppCache.drafts.size() == 0)) {
				ToastManager.show(mContext, "草稿箱为空");
			} else {
				intent = new Intent(mContext, DraftListActivity.class);
				mContext.startActivity(intent);
			}
			break;
		case R.id.setting:
			intent = new Intent(mContext, SettingActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.smscont:
			intent = new Intent(mContext, InfoCentreActivity.class);
			// On the own page the unread count is reset and the badge hidden before opening the
			// message centre. On another user's page this entry closes the host activity instead.
			if (isMine) {
				if (mContext instanceof MainActivity) {
					Log.i("aa", "" + getActivity());
					((MainActivity) getActivity()).resetNum();
					smsNumView.setVisibility(View.GONE);
				}
				mContext.startActivity(intent);
			} else {
				getActivity().finish();
			}
			break;
		case R.id.lefts:
			getActivity().finish();
			break;
		case R.id.mFollowBtn:
			// Unfollowing needs confirmation: DEL_FOLLOW runs from the dialog's negativeClick
			// callback, and positiveClick does nothing. Following is sent at once.
			if (isFollowed) {
				PromptDialog.getInstance(mContext).showDialog("您确定要取消追随该用户？",
						new PromptDialog.OnClickBtnCallback() {

							@Override
							public void positiveClick() {
							}

							@Override
							public void negativeClick() {
								async(DEL_FOLLOW);
							}
						});

			} else {
				async(ADD_FOLLOW);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1000 from a child screen reloads the profile. Result code 1001 puts the
		// certification label into the in-progress state without a reload.
		if (requestCode == 1000
				&& resultCode == 1000) {
			async(GET_USERINFO);
		} else if (requestCode == 1000
				&& resultCode == 1001) {
			mCertifView.setText("认证中");
			mCertifView.setClickable(false);
		}
	}
}
