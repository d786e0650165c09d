/*
 * Shows a user's exercise records as a pull-to-refresh list of CourseSpace rows, for the user id
 * taken from the launching intent's USER_ID extra. Refresh and load-more call async with
 * REFRESH_LIST or LOAD_MORE. onConnection turns each into a getCourseExerciseList request, and
 * onProcessData either replaces or appends rows in the data list that backs the adapter. Tapping a
 * row opens the course detail screen for a result. onActivityResult then removes or replaces that
 * row by position when the detail screen reports a delete or a like.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.index.IndexTrackAdapter;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;

import java.util.ArrayList;
import java.util.HashMap;

//我的锻炼记录列表
public class ExerciseActivity extends BaseActivity implements NXListView.NXListViewListener {

	public static final String CANCEL_ACTION = "jml.com.jml.cancel";
	NXListView listView;
	/**
	 * The list handed to adapter.setList in init; every later change edits it in place and then
	 * calls notifyDataSetChanged.
	 */
	ArrayList<CourseSpace> data;
	IndexTrackAdapter adapter;
	String usrId;
	LinearLayout notice;
	/**
	 * Actions 0 and 1 are handled in onConnection and onProcessData, and any other action goes to
	 * the BaseActivity handlers; TO_DETAIL is only a request code for startActivityForResult.
	 */
	static final int REFRESH_LIST = 0;
	static final int LOAD_MORE = 1;
	static final int TO_DETAIL = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		init();
	}

	void init() {
		listView = (NXListView) findViewById(R.id.nxlistview);
		listView.setNXListViewListener(this);
		// If the launcher passes no USER_ID, usrId is null and that null is sent as targetUserId.
		usrId = getIntent().getStringExtra("USER_ID");
		notice = (LinearLayout) findViewById(R.id.notice);
		int divide = getResources().getDimensionPixelSize(R.dimen.list_divide);
		int color=getResources().getColor(R.color.color_f9);
		listView.setDivider(new ColorDrawable(color));
		listView.setDividerHeight(divide);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.exercise));
		findViewById(R.id.right).setVisibility(View.INVISIBLE);
		adapter = new IndexTrackAdapter(this);
		data = new ArrayList<CourseSpace>();
		adapter.setList(data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExerciseActivity.this, CourseDetailActivity.class);
				// 微课id
				intent.putExtra("CONTENT_ID", data.get(position).course.id);
				// The detail screen is given the row index so it can hand it back, and
				// onActivityResult uses it to edit that exact row.
				intent.putExtra("position", position);
				startActivityForResult(intent, TO_DETAIL);
			}
		});
		// Starts the first load through the list's refresh state; the matching stopRefresh happens
		// in onProcessData.
		listView.startRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onConnection(int action, Object... obj) throws Exception {
		Object res = null;

		switch (action) {
		case REFRESH_LIST:
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("targetUserId", usrId);
				res = DataService.getInstance(this).getCourseExerciseList(map);
			} catch (Exception e) {
				// The exception is returned as the result rather than thrown, so onProcessData
				// sees it and Utils.handleException decides whether to skip the update.
				res = e;
			}
			break;
		case LOAD_MORE:
			try {
				// Loading more sends the same user and the current row count as "size". For
				// example, with 20 rows loaded, the next request carries size 20.
				HashMap map = new HashMap();
				map.put("targetUserId", usrId);
				map.put("size", data.size());
				res = DataService.getInstance(this).getCourseExerciseList(map);
			} catch (Exception e) {
				res = e;
			}
			break;
		default:
			res = super.onConnection(action, obj);
			break;
		}
		return res;
	}

	@Override
	public void onProcessData(int action, Object res, Object... obj) throws Exception {
		super.onProcessData(action, res, obj);
		boolean isException = Utils.handleException(this, res);
		switch (action) {
		case REFRESH_LIST:
			// There is no break here: a refresh falls into the LOAD_MORE case, so it also stops
			// the load-more indicator and shares the merge code, and only the action check below
			// tells the two apart.
			listView.stopRefresh();
		case LOAD_MORE:
			listView.stopLoadMore();
			// On error both indicators are already stopped and the current rows stay as they were.
			if (isException)
				return;
			if (action == REFRESH_LIST) {
				// A refresh drops the old rows and shows the empty notice when the response is
				// null or has zero items; load-more never changes the notice.
				data.clear();
				if (Utils.isNull(res) || ((ArrayList<CourseSpace>) res).size() == 0) {
					notice.setVisibility(View.VISIBLE);
				} else
					notice.setVisibility(View.GONE);
			}
			data.addAll((ArrayList<CourseSpace>) res);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		this.async(REFRESH_LIST);
	}

	@Override
	public void onLoadMore() {
		this.async(LOAD_MORE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TO_DETAIL:
			// The parameter data shadows the list field, which is why the list is reached as
			// this.data below; position is -1 when there is no intent or no position extra.
			int position = data == null ? -1 : data.getIntExtra("position", -1);
			if (Utils.isNull(data) == false
					&& data.getBooleanExtra("isDelete", false)) {
				// A delete removes the row, and later rows shift up by one; for example, deleting
				// position 2 of 5 leaves 4 rows with the old 3 and 4 now at 2 and 3.
				if (position != -1) {
					this.data.remove(position);
					adapter.notifyDataSetChanged();
				}
			} else if (Utils.isNull(data) == false
					&& data.getBooleanExtra("isLoved", false)) {
				if (position != -1) {// 某人喜欢了某条训练记录
					// Removing and then adding at the same index swaps in the updated CourseSpace
					// from the result extra while keeping the row order.
					this.data.remove(position);
					this.data.add(position,
							(CourseSpace) data.getSerializableExtra("result"));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		// The base handler runs after the local one for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
