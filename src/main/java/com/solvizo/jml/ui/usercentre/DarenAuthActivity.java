/*
 * Shows a submitted expert application read-only, from an ApplyInfo passed as a serializable
 * extra: the application photos, the certificate photos and the reason text. The certificate
 * section is hidden when that list is null or empty. Without the extra, the views keep their
 * layout defaults and only the title is set.
 */
package com.solvizo.jml.ui.usercentre;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.ApplyInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.view.NinePicView;

public class DarenAuthActivity extends BaseActivity{
	public static final String APPLY_INFO = "APPLY_INFO";
	private ApplyInfo mApplyInfo;
	private String currentPage = "DarenAuth";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_darenaut);
		// Null when the starting Intent carries no APPLY_INFO extra.
		mApplyInfo = (ApplyInfo) getIntent().getSerializableExtra(APPLY_INFO);
		if(mApplyInfo != null){
			NinePicView picView = (NinePicView) findViewById(R.id.autopic);
			NinePicView picView2 = (NinePicView) findViewById(R.id.autopic2);
			TextView desView = (TextView) findViewById(R.id.describe);
			picView.setImages(mApplyInfo.applyPhotoList);
			// A null or empty certificate list hides the whole auth2 section instead of showing an
			// empty grid.
			if(mApplyInfo.applyCertPhotoList != null && mApplyInfo.applyCertPhotoList.size()!= 0){
				picView2.setImages(mApplyInfo.applyCertPhotoList);
			}else{
				findViewById(R.id.auth2).setVisibility(View.GONE);
			}
			desView.setText(mApplyInfo.applyReason);
		}
		findViewById(R.id.right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title)).setText("达人认证信息");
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
