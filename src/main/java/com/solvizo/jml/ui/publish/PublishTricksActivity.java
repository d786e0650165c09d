/*
 * Collects the fields of a trick post (keywords, name, training frequency, body-part and equipment
 * selections and a difficulty level) and hands them to a publish service. An embedded
 * PublishFragment supplies the keywords text, the location and the chosen media, so it must
 * already be attached when send is tapped. Body-part and equipment lists come back from
 * BodyEquipmentSelectActivity through onActivityResult and stay in bodySelect and equipSelect
 * until initMap serializes them. Difficulty is picked from a popup menu that is built on first
 * use, and its four items route back through the same onClick switch.
 */
package com.solvizo.jml.ui.publish;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.solvizo.jml.ActivityHelper;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.adapter.PhotoAdapter;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.CircleGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishTricksActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * BODY_SELECT is both the "type" extra and the request code for the body picker. The equipment
	 * picker sends type 1 but uses EQUIPMENT_SELECT as its request code, so onActivityResult tells
	 * the two results apart by request code only.
	 */
	public static final int BODY_SELECT = 0;
	public static final int CREATE_COURSE = 2;
	public static final int EQUIPMENT_SELECT = 4;
	public static final int VIDEO = 3;
	CircleGroup partBody;
	CircleGroup equipment;
	EditText name;
	ImageView icon;
	EditText frequency;
	TextView level;
	PublishFragment publish;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Hold the IDs last returned by each picker, and are sent back as the "data" extra each time
	 * that picker is opened.
	 */
	ArrayList<Integer> bodySelect = new ArrayList<Integer>();
	ArrayList<Integer> equipSelect = new ArrayList<Integer>();
	/**
	 * Difficulty from 1 to 4, set by the popup items and starting at 1; initMap sends it as a
	 * string.
	 */
	int difficulty = 1;
	int layoutHigh;
	boolean isMenuShow = false;
	private String currentPage = "PublishTrick";
	@Override
	protected void onDestroy() {
		// PhotoAdapter.selectArray is static, so it outlives this activity; clearing it here keeps
		// this post's selection from carrying over.
		PhotoAdapter.selectArray = null;
		super.onDestroy();

	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return super.onConnection(action, params);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params)
			throws Exception {
		super.onProcessData(action, data, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_tricks_activity);
		init();
	}

	public void init() {
		level = (TextView) findViewById(R.id.level_menu);
		level.setOnClickListener(this);
		partBody = (CircleGroup) findViewById(R.id.body_linear);
		findViewById(R.id.change_body).setOnClickListener(this);

		equipment = (CircleGroup) findViewById(R.id.equipment_linear);
		frequency = (EditText) findViewById(R.id.frequency_num);
		name = (EditText) findViewById(R.id.edit_name);
		icon = (ImageView) findViewById(R.id.icon);
		findViewById(R.id.change_equipment).setOnClickListener(this);

		TextView right = (TextView) findViewById(R.id.right_text);
		right.setOnClickListener(this);
		findViewById(R.id.right).setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		right.setText(getString(R.string.send));
		((ImageView) findViewById(R.id.left))
				.setImageResource(R.drawable.close);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.publish_tricks));
		// commit() adds the fragment asynchronously; its keyword edit, location and file lists are
		// read later, when send is tapped, by initMap and startPublishService.
		publish = PublishFragment.newInstance(0);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.publish_view, publish);
		transaction.commit();
		BitmapFactory.Options optionsOut = new BitmapFactory.Options();
		optionsOut.inJustDecodeBounds = true;
		// measure the icon unconstrained to get its natural height
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		icon.measure(w, h);
		layoutHigh = icon.getMeasuredHeight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_body:
			Intent intent = new Intent(PublishTricksActivity.this,
					BodyEquipmentSelectActivity.class);
			intent.putExtra("type", BODY_SELECT);
			intent.putExtra("data", bodySelect);
			startActivityForResult(intent, BODY_SELECT);
			break;
		case R.id.change_equipment:
			Intent equipIntent = new Intent(PublishTricksActivity.this,
					BodyEquipmentSelectActivity.class);
			equipIntent.putExtra("type", 1);
			equipIntent.putExtra("data", equipSelect);
			startActivityForResult(equipIntent, EQUIPMENT_SELECT);
			break;
		case R.id.right_text:
			// The keyboard is hidden before publishing; isActive() skips the call when no input
			// method is attached.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			startPublishService();
			break;
		case R.id.level_1:
			// Each level item stores its number in difficulty, shows its label on the level view
			// and closes the popup; for example level_3 sets difficulty to 3, and initMap later
			// sends "3".
			difficulty = 1;
			level.setText("初级");
			mPopWindow.dismiss();
			isMenuShow = true;
			break;
		case R.id.level_2:
			difficulty = 2;
			mPopWindow.dismiss();
			level.setText("中级");
			isMenuShow = true;
			break;
		case R.id.level_3:
			difficulty = 3;
			mPopWindow.dismiss();
			level.setText("高级");
			isMenuShow = true;
			break;
		case R.id.level_4:
			difficulty = 4;
			mPopWindow.dismiss();
			level.setText("专家级");
			isMenuShow = true;
			break;
		case R.id.level_menu:
			openPopWindow();
			isMenuShow = !isMenuShow;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the previous selection and the group visibility as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == BODY_SELECT) {
				// The picker returns its list as the serializable "result" extra. An empty or
				// absent list hides the group and returns before the super call; otherwise the
				// group is shown and redrawn from the IDs.
				bodySelect = (ArrayList<Integer>) data
						.getSerializableExtra("result");
				if (bodySelect == null || bodySelect.size() == 0) {
					partBody.setVisibility(View.GONE);
					return;
				} else {
					partBody.setVisibility(View.VISIBLE);
					partBody.setIds(1, bodySelect);
				}
			} else if (requestCode == EQUIPMENT_SELECT) {
				equipSelect = (ArrayList<Integer>) data
						.getSerializableExtra("result");
				if (equipSelect == null || equipSelect.size() == 0) {
					equipment.setVisibility(View.GONE);
					return;
				} else {
					equipment.setVisibility(View.VISIBLE);
					equipment.setIds(2, equipSelect);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks the three required text inputs in order: keywords from the fragment, then name, then
	 * frequency. At the first empty one it shows a toast and returns null, which
	 * startPublishService treats as "do not publish"; otherwise every value goes into the map as a
	 * string.
	 */
	HashMap initMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		String keywords = publish.edit.getText().toString();
		if (Utils.isNull(keywords)) {
			ToastManager.show(this, "请输入要点");
			return null;
		}
		map.put("keywords", keywords);
		String nameString = name.getText().toString();
		if (Utils.isNull(nameString)) {
			ToastManager.show(this, "请输入秘籍名称");
			return null;
		}
		map.put("name", nameString);
		String frequencyString = frequency.getText().toString();
		if (Utils.isNull(frequencyString)) {
			ToastManager.show(this, "请输入训练频率");
			return null;
		}
		map.put("frequency", frequencyString);
		// The optional lists are serialized to JSON only when non-empty, so an empty selection
		// omits the key instead of sending an empty array.
		if (bodySelect.size() > 0) {
			map.put("bodyParts", JsonUtils.parseObj2Json(bodySelect));
		}
		if (equipSelect.size() > 0) {
			map.put("equipment", JsonUtils.parseObj2Json(equipSelect));
		}
		// "" + difficulty turns the int into its decimal string, so 2 becomes "2".
		map.put("difficulty", "" + difficulty);
		// Location is sent only when the fragment holds both coordinates; a single coordinate on
		// its own is dropped.
		if (!Utils.isNull(publish.latitude) && !Utils.isNull(publish.longitude)) {
			map.put("latitude", "" + publish.latitude);
			map.put("longitude", "" + publish.longitude);
		}
		return map;
	}

	/**
	 * Builds a draft from the form and passes it to the publish service. A null map from initMap
	 * stops here, and its toast has already been shown.
	 */
	void startPublishService() {
		DraftModel model = new DraftModel();
		model.map = initMap();
		if (Utils.isNull(model.map)) {
			return;
		}
		// type and state are fixed at 0 for every trick draft built here.
		model.type = 0;
		model.state = 0;
		// Videos take priority. When the fragment holds any video path, its thumbnail is placed on
		// the application object and only the video paths are sent. Otherwise any thumbnail left
		// from an earlier post is recycled and cleared, and the image paths are sent.
		if (publish.VideosFilePath.size() != 0) {
			BaseApplication.getInstance().thumbnail = publish.thumbnail;
			model.filePath = publish.VideosFilePath;
		} else {
			if (!Utils.isNull(BaseApplication.getInstance().thumbnail)) {
				BaseApplication.getInstance().thumbnail.recycle();
				BaseApplication.getInstance().thumbnail = null;
			}
			model.filePath = publish.ImageFilePath;
		}
		ActivityHelper.startPublishService(this, model);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 弹出PopupWindow对话框窗体
	 */
	private PopupWindow mPopWindow;

	/**
	 * Builds the popup on first use and reuses it afterwards, so the four item listeners are
	 * attached once; each call shows it directly under the level view with no offset.
	 */
	private void openPopWindow() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		if (mPopWindow == null) {
			View view = LayoutInflater.from(PublishTricksActivity.this)
					.inflate(R.layout.publish_level_pop, null);
			view.findViewById(R.id.level_1).setOnClickListener(this);

			view.findViewById(R.id.level_2).setOnClickListener(this);
			view.findViewById(R.id.level_3).setOnClickListener(this);

			view.findViewById(R.id.level_4).setOnClickListener(this);

			// Both sizes wrap the inflated layout, so the menu is only as large as its items.
			mPopWindow = new PopupWindow(view,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			// 设置点击空白处消失
			mPopWindow.setFocusable(true);
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		mPopWindow.showAsDropDown(level, 0, 0);
	}
}
