/*
 * Shows the comments of one item in a list that has pull-to-refresh and load-more turned off. The
 * item type and id come from intent extras, one GET_COMMENT request runs at creation, and its
 * results are appended to mCommentList, which is handed to the adapter. The reply callback given
 * to the adapter does nothing.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.CommentSpace;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.XListView.XListView;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity {
    private static final int GET_COMMENT = 1000;
    /**
     * Extra keys for the comment type (default 0) and the id of the item whose comments are shown.
     */
    public static final String TYPE = "TYPE";
    public static final String SHOW_ID = "SHOW_ID"; 
    private int mType = 0;
    private String mShowId;
    private XListView mListView;
    private CommentListAdapter mAdapter;
    /**
     * The adapter keeps this same list, so everything appended here is shown after the next
     * notify.
     */
    private ArrayList<CommentSpace> mCommentList = new ArrayList<CommentSpace>();
    private String currentPage = "CommentList";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mType = intent.getIntExtra(TYPE, 0);
        mShowId = intent.getStringExtra(SHOW_ID);
        setContentView(R.layout.activity_comment_list);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.comment_list));
        findViewById(R.id.right).setVisibility(View.GONE);
        mListView = (XListView) findViewById(R.id.comment_list);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mAdapter = new CommentListAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(onClickListener);
        // One load only; no further pages are requested.
        async(GET_COMMENT, new Object[] {});
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case GET_COMMENT:
                try {
                    // The type and item id come from the intent; exceptions are returned as the
                    // result for Utils.handleException.
                    return DataService.getInstance(this).getComments(mType, mShowId, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            default:
                return super.onConnection(action, params);
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        boolean isException;
        switch (action) {
        case GET_COMMENT:
            isException = Utils.handleException(this, data);
            // On failure the list and adapter stay unchanged.
            if (!isException) {
                ArrayList<CommentSpace> comments = (ArrayList<CommentSpace>) data;
                mCommentList.addAll(comments);
                mAdapter.notifyDataSetChanged(mCommentList);
            }
        default:
            break;
        }
        super.onProcessData(action, data, params);
    }

    /**
     * onReply is empty, so tapping a row's reply button has no effect here.
     */
    CommentListAdapter.OnClickListener onClickListener = new CommentListAdapter.OnClickListener() {
        @Override
        public void onReply(int position) {
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}
