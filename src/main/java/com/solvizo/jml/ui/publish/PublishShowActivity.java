/*
 * Screen for publishing a show post. It hosts PublishFragment with type 0, and on send it hides
 * the keyboard and turns the fragment's text, coordinates and media into a DraftModel for
 * ActivityHelper.startPublishService. On destroy it resets the static photo selection that
 * PhotoActivity reads.
 */
package com.solvizo.jml.ui.publish;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvizo.jml.ActivityHelper;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.adapter.PhotoAdapter;
import com.solvizo.jml.utils.Utils;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class PublishShowActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed as the fragment type; 0 keeps the text area visible and starts with the add buttons
	 * instead of the grid.
	 */
	static final int PUBLISH = 0;
	PublishFragment publishFragment;
	FrameLayout layout;
    ProgressBar progressBar;
    private String currentPage = "PublishShow";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_show_activity);
		TextView right = (TextView) findViewById(R.id.right_text);
		right.setOnClickListener(this);
		findViewById(R.id.right).setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		right.setText(getString(R.string.send));
		((TextView) findViewById(R.id.title)).setText("发表秀场");
		((ImageView) findViewById(R.id.left)).setImageResource(R.drawable.close);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		publishFragment = PublishFragment.newInstance(PUBLISH);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.publish_view, publishFragment);
		transaction.commit();

	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return super.onConnection(action, params);
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) throws Exception {
		super.onProcessData(action, data, params);
	}

    @Override
    protected void onDestroy() {
        // selectArray is static, so it is cleared here to keep old photo ticks from outliving this
        // screen.
        PhotoAdapter.selectArray = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.right_text:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                startPublishService();
                break;
        }
    }

	/**
	 * "desc" is added only for non-empty text. Coordinates are added only when Utils.isNull
	 * reports neither as null, and are written by string concatenation, so 31.2 becomes "31.2".
	 */
	HashMap initMap() {
		HashMap<String, String> map = new HashMap<>();
		if (publishFragment.edit.getText().length() != 0) {
			map.put("desc", publishFragment.edit.getText().toString());
		}
        if(!Utils.isNull(publishFragment.latitude)&&!Utils.isNull(publishFragment.longitude)){
            map.put("latitude",""+publishFragment.latitude);
            map.put("longitude",""+publishFragment.longitude);
        }
		return map;
	}

	/**
	 * Videos take precedence. If any video path exists, the draft carries the video list and the
	 * cover is parked in BaseApplication. Otherwise it carries the image list, and any previously
	 * parked thumbnail is recycled and cleared. filePath holds the fragment's own list object, not
	 * a copy.
	 */
	void startPublishService() {
		DraftModel model = new DraftModel();
		model.map = initMap();
		model.type = 1;
		model.state=0;
		if (publishFragment.VideosFilePath.size() != 0) {
			BaseApplication.getInstance().thumbnail = publishFragment.thumbnail;
			model.filePath = publishFragment.VideosFilePath;
		} else {
			model.filePath = publishFragment.ImageFilePath;
			if (!Utils.isNull(BaseApplication.getInstance().thumbnail)) {
				BaseApplication.getInstance().thumbnail.recycle();
				BaseApplication.getInstance().thumbnail = null;
			}
		}
		ActivityHelper.startPublishService(this,model);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
