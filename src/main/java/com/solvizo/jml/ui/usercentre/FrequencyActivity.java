/*
 * Shows a fixed list of weekly workout frequencies, from one to fourteen times a week, and returns
 * the tapped label to the caller. Each row's click puts the label string under the FREQUENCY
 * extra, sets result code 3 and finishes. Pull-to-refresh and load-more are switched off, so the
 * list never changes.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;

public class FrequencyActivity extends BaseActivity {

	public static final String FREQUENCY = "FREQUENCY";
	/**
	 * Index i holds the label for i + 1 times a week; the label text itself is what gets returned,
	 * not a number.
	 */
	private static final String[] FREQS = { "一周1次", "一周2次", "一周3次", "一周4次", "一周5次", "一周6次", "一周7次", "一周8次",
			"一周9次", "一周10次", "一周11次", "一周12次", "一周13次", "一周14次" };

	private NXListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		findViewById(R.id.right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText("健身频次");
		mListView = (NXListView) findViewById(R.id.myshow_list);
		mListView.setMode(SwipeRefreshLayout.Mode.DISABLED);
		mListView.setDividerHeight(1);
		mListView.setAdapter(mAdapter);
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return FREQS.length;
		}

		@Override
		public Object getItem(int position) {
			return FREQS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row layout's root must be a TextView, since the view is cast to one below.
				convertView = LayoutInflater.from(FrequencyActivity.this).inflate(R.layout.textview, null);
			}
			TextView tv = (TextView) convertView;
			tv.setText(FREQS[position]);

			// The listener is set again on every bind, so a recycled row returns the label of its
			// current position.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(FREQUENCY, FREQS[position]);
					setResult(3, intent);
					finish();
				}
			});
			return convertView;
		}
	};
}
