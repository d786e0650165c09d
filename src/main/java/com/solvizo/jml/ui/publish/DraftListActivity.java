/*
 * Fills the list from a DraftAdapter and reuses the title bar's right text as an edit toggle. Only
 * that view has this activity as its click listener, so onClick does not check which view was
 * clicked.
 */
package com.solvizo.jml.ui.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.adapter.DraftAdapter;

/**
 * Lists the cached drafts. The title-bar button switches the rows' delete buttons on and off.
 */
public class DraftListActivity extends BaseActivity implements View.OnClickListener {

    private DraftAdapter mAdapter;
    private TextView mEditView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        ((TextView) findViewById(R.id.title)).setText("草稿箱");
        mEditView = (TextView) findViewById(R.id.right_text);
        mEditView.setText("编辑");
        mEditView.setVisibility(View.VISIBLE);
        mEditView.setOnClickListener(this);
        mAdapter = new DraftAdapter(this);
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Flips the adapter's shared flag and relabels the button to match. It then redraws every
        // row so each one reads the new flag.
        mAdapter.isEdit = !mAdapter.isEdit;
        mEditView.setText(mAdapter.isEdit ? "完成" : "编辑");
        mAdapter.notifyDataSetChanged();
    }
}
