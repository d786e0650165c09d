/*
 * Runs the app's main screen: a bottom bar of tabs that swaps four content fragments, and a centre
 * button that toggles an animated publish menu. init builds the bar from five FragmentBarModel
 * entries and gives each view its tab constant as id, so onClick can switch on it. selectFragment
 * detaches every tagged fragment, attaches or adds the chosen one and records it in
 * currentFragment, which also receives activity results. Each resume fetches the unread-message
 * count via async, onConnection and onProcessData, which toggles the red dot on the user tab.
 * isGone is the shared publish-menu flag, flipped before each changePublishState call and read by
 * the back key.
 */
package com.solvizo.jml.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.gym.GYMFragment;
import com.solvizo.jml.ui.index.IndexFragment;
import com.solvizo.jml.ui.master.MasterFragment;
import com.solvizo.jml.ui.publish.PublishShowActivity;
import com.solvizo.jml.ui.publish.PublishTricksActivity;
import com.solvizo.jml.ui.publish.VideoActivity;
import com.solvizo.jml.ui.usercentre.LoginActivity;
import com.solvizo.jml.ui.usercentre.UserFragment;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	View close_publish;
	LinearLayout publish_show_time;// 训练秀
	LinearLayout publish_tricks;// 健身密籍
	LinearLayout publish_video;// 同步开播

	LinearLayout mBottom;
	FrameLayout mContent;
	LinearLayout mPublish;
	/**
	 * True while the publish menu is hidden; every toggle flips it first and passes the new value
	 * to changePublishState.
	 */
	boolean isGone = true;

	/**
	 * These constants serve as the bar view ids, as fragment tags through String.valueOf and as
	 * case labels in onClick.
	 */
	static final int INDEX = 1;
	static final int MASTET = 2;
	static final int PUBLISH = 3;
	static final int GYM = 4;
	static final int USERCENTRE = 5;

	static int currentBar = 1;

	/**
	 * Action code passed to async and matched in onConnection and onProcessData.
	 */
	static final int GET_UNREAD_MSG = 1000;

	static final int RESULT_SHOW = 0;
	static final int RESULT_TRICKS = 1;

	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
	 * exits.
	 */
	private long firstTimeOfClickBackKey;
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mBottom = (LinearLayout) findViewById(R.id.botton_menu);
		mContent = (FrameLayout) findViewById(R.id.content);
		mPublish = (LinearLayout) findViewById(R.id.publish);
		init();
		// The BAR_ID extra picks the starting tab and defaults to INDEX; onNewIntent reads the
		// same extra.
		mCurrentBar = getIntent().getIntExtra("BAR_ID", INDEX);
		selectFragment(mCurrentBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the unread count on every return to this screen so the red dot stays current.
		async(GET_UNREAD_MSG);
	}

	private void init() {
		// 跳转到登录界面
		if (Utils.isNull(BaseApplication.getInstance().getUserInfo())) {
			// Without user info the login screen is started and this activity finished, but the
			// rest of init still runs.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

		// publish
		close_publish = findViewById(R.id.close_publish);
		publish_show_time = (LinearLayout) findViewById(R.id.publish_show_time);
		publish_tricks = (LinearLayout) findViewById(R.id.publish_tricks);
		publish_video = (LinearLayout) findViewById(R.id.publish_video);
		publish_show_time.setOnClickListener(this);
		publish_tricks.setOnClickListener(this);
		publish_video.setOnClickListener(this);
		close_publish.setOnClickListener(this);

		// The order of this list is the left-to-right order of the bar.
		List<FragmentBarModel> list = new ArrayList<FragmentBarModel>(5);
		FragmentBarModel indexModel = new FragmentBarModel();
		indexModel.type = INDEX;
		list.add(indexModel);

		FragmentBarModel masterModel = new FragmentBarModel();
		masterModel.type = MASTET;
		list.add(masterModel);

		FragmentBarModel publishModel = new FragmentBarModel();
		publishModel.type = PUBLISH;
		list.add(publishModel);

		FragmentBarModel gymModel = new FragmentBarModel();
		gymModel.type = GYM;
		list.add(gymModel);

		FragmentBarModel userModel = new FragmentBarModel();
		userModel.type = USERCENTRE;
		list.add(userModel);

		final int size = list.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1 splits the bar width equally among the four tab views.
		lp.weight = 1;
		for (int i = 0; i < size; i++) {
			FragmentBarModel data = list.get(i);
			View view = null;
			// The middle slot (index size/2, that is 2 of 5) is the publish button: a plain
			// ImageView of 40dp, so density 3 gives (int)(120.5) = 120 px, instead of an inflated
			// tab.
			if (i == size / 2) {
				view = new ImageView(this);
				view.setBackgroundResource(R.drawable.publish);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (this.getResources().getDisplayMetrics().density * 40 + 0.5f),
						(int) (this.getResources().getDisplayMetrics().density * 40 + 0.5f)));
			} else {
				view = getBarView(data);
				view.setLayoutParams(lp);
			}
			view.setId(data.type);
			view.setOnClickListener(this);
			mBottom.addView(view);
		}
	}

	/**
	 * Bar entry; getBarView and init read only type, which picks the icon, label and view id.
	 */
	public class FragmentBarModel {
		public String name;
		public int type;
	}

	/**
	 * Red dot of the user tab, captured by getBarView and toggled by onProcessData and resetNum.
	 */
	private View userRedIcon;

	/**
	 * Inflates one bar item and fills its icon and label from data.type. A type without a label
	 * hides the text view, and the USERCENTRE case also keeps its red dot in userRedIcon.
	 */
	public View getBarView(FragmentBarModel data) {
		View mView = LayoutInflater.from(this).inflate(
				R.layout.main_fragment_bar, null);
		ImageView icon = (ImageView) mView.findViewById(R.id.image);
		TextView nameTV = (TextView) mView.findViewById(R.id.text);
		int default_image_id = 0;
		String name = null;
		View red = mView.findViewById(R.id.red_btn);
		switch (data.type) {
		case INDEX:
			default_image_id = R.drawable.index;
			name = getString(R.string.index);

			break;
		case MASTET:
			default_image_id = R.drawable.master;
			name = getString(R.string.master);
			break;
		case PUBLISH:
			default_image_id = R.drawable.publish;
			break;
		case GYM:
			default_image_id = R.drawable.gym;
			name = getString(R.string.find);
			break;
		case USERCENTRE:
			default_image_id = R.drawable.usercentre;
			name = getString(R.string.user);
			userRedIcon = red;
			break;
		default:
			break;
		}
		icon.setImageResource(default_image_id);
		if (TextUtils.isEmpty(name)) {
			nameTV.setVisibility(View.GONE);
		}
		nameTV.setTextColor(Color.RED);
		nameTV.setText(name);
		return mView;
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		switch (action) {
		case GET_UNREAD_MSG:
			// Returns the unread count from DataService; onProcessData below casts this result to
			// Integer.
			return DataService.getInstance(this).getUnReadNum();
		}
		return super.onConnection(action, params);
	}

	private int mUnReadNum = 0;

	@Override
	public void onProcessData(int action, Object data, Object... params)
			throws Exception {
		switch (action) {
		case GET_UNREAD_MSG:
			// Only when handleException returns false is data cast to Integer. A count above 0
			// shows the dot, and an open UserFragment is told to refresh.
			boolean isException = Utils.handleException(this, data);
			if (!isException) {
				mUnReadNum = (Integer) data;
				userRedIcon.setVisibility(mUnReadNum > 0 ? View.VISIBLE
						: View.GONE);
				if (currentFragment instanceof UserFragment) {
					((UserFragment) currentFragment).updateSms();
				}
			}
			break;
		}
		super.onProcessData(action, data, params);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case INDEX:
			selectFragment(INDEX);
			break;
		case MASTET:
			selectFragment(MASTET);
			break;
		case PUBLISH:
			// The centre button only toggles the publish menu and leaves the shown fragment
			// unchanged.
			isGone = isGone ? false : true;
			changePublishState(isGone);
			break;
		case GYM:
			selectFragment(GYM);
			break;
		case USERCENTRE:
			selectFragment(USERCENTRE);
			break;
		case R.id.mask:
		case R.id.close_publish:
			isGone = isGone ? false : true;
			changePublishState(isGone);
			break;
		case R.id.publish_show_time:
			Intent show = new Intent(this, PublishShowActivity.class);
			startActivity(show);
			isGone = isGone ? false : true;
			changePublishState(isGone);

			break;
		case R.id.publish_tricks:
			// Level 1 users get a toast and the menu stays open; other users open the tricks
			// screen and the menu closes.
			if (BaseApplication.getInstance().user.getUserInfo().level == 1) {
				ToastManager.show(this, "你还不是达人，不能发表秘籍");
			} else {
				Intent tricks = new Intent(this, PublishTricksActivity.class);
				startActivity(tricks);
				isGone = isGone ? false : true;
				changePublishState(isGone);
			}
			break;
		case R.id.publish_video:
			Intent video = new Intent(this, VideoActivity.class);
			video.putExtra("type", 3);
			startActivity(video);
			isGone = isGone ? false : true;
			changePublishState(isGone);
			break;

		default:
			break;
		}
	}

	private int mCurrentBar;

	/**
	 * Detaches every existing tab fragment, then adds the chosen one under its tag on first use or
	 * reattaches it, so each tab keeps a single instance whose views are rebuilt on attach.
	 * PUBLISH or an unknown id leaves all fragments detached and currentFragment as it was.
	 */
	private Fragment selectFragment(int buttonId) {
		resetAllButtons(buttonId);
		FragmentManager fragmentManager = getFragmentManager();
		Fragment indexFragment = fragmentManager.findFragmentByTag(String
				.valueOf(INDEX));
		Fragment masterFragment = fragmentManager.findFragmentByTag(String
				.valueOf(MASTET));
		Fragment gym = fragmentManager.findFragmentByTag(String.valueOf(GYM));
		Fragment userFragment = fragmentManager.findFragmentByTag(String
				.valueOf(USERCENTRE));
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (indexFragment != null) {
			fragmentTransaction.detach(indexFragment);
		}
		if (masterFragment != null) {
			fragmentTransaction.detach(masterFragment);
		}
		if (gym != null) {
			fragmentTransaction.detach(gym);
		}
		if (userFragment != null) {
			fragmentTransaction.detach(userFragment);
		}
		switch (buttonId) {
		case INDEX:
			if (indexFragment == null) {
				indexFragment = new IndexFragment();
				LogUtils.info("new indexFragment = " + indexFragment);
				fragmentTransaction.add(R.id.content, indexFragment,
						String.valueOf(buttonId));
			} else {
				LogUtils.info("old indexFragment = " + indexFragment);
				fragmentTransaction.attach(indexFragment);
			}
			currentFragment = indexFragment;
			break;
		case MASTET:
			if (masterFragment == null) {
				masterFragment = new MasterFragment();
				fragmentTransaction.add(R.id.content, masterFragment,
						String.valueOf(buttonId));
			} else {
				fragmentTransaction.attach(masterFragment);
			}
			currentFragment = masterFragment;
			break;
		case GYM:
			if (gym == null) {
				gym = new GYMFragment();
				fragmentTransaction.add(R.id.content, gym,
						String.valueOf(buttonId));
			} else {
				fragmentTransaction.attach(gym);
			}
			currentFragment = gym;
			break;
		case USERCENTRE:
			if (userFragment == null) {
				userFragment = new UserFragment();
				fragmentTransaction.add(R.id.content, userFragment,
						String.valueOf(buttonId));
			} else {
				fragmentTransaction.attach(userFragment);
			}
			currentFragment = userFragment;
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets the tab switch go through even after state has been saved,
		// at the cost that this change may not be restored.
		fragmentTransaction.commitAllowingStateLoss();
		return currentFragment;
	}

	/**
	 * Stores the id in mCurrentBar first, because setSelectView compares each child against it.
	 */
	private void resetAllButtons(int id) {
		mCurrentBar = id;
		final int size = mBottom.getChildCount();
		for (int i = 0; i < size; i++) {
			View mView = mBottom.getChildAt(i);
			setSelectView(mView);
		}
	}

	private void setSelectView(View view) {
		int id = view.getId();
		// Only the current tab is marked selected; the PUBLISH check skips the centre ImageView,
		// which has no image or text children.
		if (id == mCurrentBar) {
			((ImageView) view.findViewById(R.id.image)).setSelected(true);
			((TextView) view.findViewById(R.id.text)).setTextColor(0xFF9A9691);
		} else if (id != PUBLISH) {
			((ImageView) view.findViewById(R.id.image)).setSelected(false);
			((TextView) view.findViewById(R.id.text)).setTextColor(0xFF7B818F);
		}

	}

	/**
	 * animation
	 * 
	 * @param hide
	 *            hidden or show
	 */

	public void changePublishState(boolean hide) {

		// Hiding plays the hide animations and makes the menu invisible only after 200 ms, so the
		// animations can run first.
		if (hide) {

			Animation hidemenu = AnimationUtils.loadAnimation(this,
					R.anim.menu_hide);

			Animation hidemenu_add = AnimationUtils.loadAnimation(this,
					R.anim.menu_add_hide);

			publish_show_time.startAnimation(hidemenu);
			publish_tricks.startAnimation(hidemenu);
			publish_video.startAnimation(hidemenu);
			close_publish.startAnimation(hidemenu_add);
			// delay to hidden
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Reopened within the delay, the menu stays shown.
					if (isGone) {
						mPublish.setVisibility(View.INVISIBLE);
					}
				}
			}, 200);

		} else {
			// The menu is shown at once so the show animations are visible.
			mPublish.setVisibility(View.VISIBLE);
			// visiable
			Animation showmenu = AnimationUtils.loadAnimation(this,
					R.anim.menu_show);

			Animation showmenu_add = AnimationUtils.loadAnimation(this,
					R.anim.menu_add_show);

			publish_show_time.startAnimation(showmenu);
			publish_tricks.startAnimation(showmenu);
			publish_video.startAnimation(showmenu);
			close_publish.startAnimation(showmenu_add);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the tab fragment that selectFragment chose last.
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open publish menu. Otherwise the first press shows the exit
			// hint and returns false, and a second press within 2000 ms exits. Presses at 0 and
			// 1500 ms exit; at 0 and 2500 ms the second press only shows the hint again.
			if (!isGone) {
				// Always sets isGone to true here, since this branch runs only while it is false.
				isGone = !isGone ? true : false;
				changePublishState(isGone);
			} else if ((System.currentTimeMillis() - firstTimeOfClickBackKey) > 2000) {
				Toast.makeText(this, getString(R.string.hint_exit),
						Toast.LENGTH_SHORT).show();
				firstTimeOfClickBackKey = System.currentTimeMillis();
				result = false;
			} else {
				BaseApplication.getInstance().exitApp();
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public int getUnReadNum() {
		return mUnReadNum;
	}

	/**
	 * Hides the dot and zeroes the count until the next resume fetches it again.
	 */
	public void resetNum() {
		userRedIcon.setVisibility(View.GONE);
		mUnReadNum = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The running activity is reused, and the BAR_ID extra of the new intent selects the tab,
		// defaulting to INDEX.
		mCurrentBar = intent.getIntExtra("BAR_ID", INDEX);
		selectFragment(mCurrentBar);
	}
}
