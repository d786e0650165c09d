/*
 * Lists users in a searchable, paged list. The first load, load-more and refresh send REQUSET with
 * no parameters and ask for the page after the last user's id. A text change sends REQUSET
 * carrying the typed text and replaces the list. A reply is used only when it has no text or its
 * text still matches the search box. isRefresh marks a pending fresh search and is cleared after
 * every reply.
 */
package com.solvizo.jml.ui.gym;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.master.DarenAdapter;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SimpleProgressDialog;
import com.solvizo.jml.view.SwipeRefreshLayout;

import java.util.ArrayList;

public class JiankeActivity extends BaseActivity implements NXListView.NXListViewListener{

    private static final int REQUSET = 1000;

    private NXListView mListView;
    /**
     * Owned here and passed to the adapter on each update. Its last entry's id is the paging
     * cursor.
     */
    private ArrayList<UserInfo> mJkList = new ArrayList<UserInfo>();
    private DarenAdapter mAdapter;

    private boolean isRefresh = false;

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jianke);
        ((TextView) findViewById(R.id.title)).setText("所有健客");
        findViewById(R.id.right).setVisibility(View.GONE);

        mEditText = (EditText) findViewById(R.id.searchedit);
        mListView = (NXListView) findViewById(R.id.jianke_list);
        mEditText.addTextChangedListener(mWatcher);

        mAdapter = new DarenAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mListView.setNXListViewListener(this);

        async(REQUSET);
        // The dialog stays up until a REQUSET reply arrives, since onProcessData dismisses it
        // first.
        SimpleProgressDialog.show(this);
    }

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Marks the next request as a fresh search, so it replaces the list instead of
            // appending to it. The request carries its text, so an answer for an older text is
            // dropped.
            isRefresh = true;
            async(REQUSET, s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result;
        switch (action){
            case REQUSET:
                try {
                    String index = "";
                    // The cursor is empty for a fresh search or a text-carrying request. Otherwise
                    // it is the last listed user's id, so a list ending with id "u42" asks for the
                    // users after "u42".
                    if(!isRefresh && params.length == 0){
                        if(mJkList.size()>0){
                            index = mJkList.get(mJkList.size()-1).id;
                        }
                    }
                    // The query is read from the search box when the request runs, not from
                    // params, so it is always the box's current text.
                    result = DataService.getInstance(this).SearchDarenList(mEditText.getText().toString(),index);
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            default:
                result=super.onConnection(action,params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action){
            case REQUSET:
                SimpleProgressDialog.dismiss();
                mListView.stopLoadMore();
                boolean isException = Utils.handleException(this, data);
                // A reply sent for "ab" carries params[0] = "ab"; if the box now holds "abc", it
                // is dropped. Replies without params are always accepted.
                if(!isException && (params.length == 0 || params[0].equals(mEditText.getText().toString()))){
                    ArrayList<UserInfo> shows = (ArrayList<UserInfo>) data;
                    // A search or refresh result replaces the list, while a load-more result is
                    // appended after the existing rows.
                    if (isRefresh || params.length > 0) {
                        mJkList.clear();
                    }
                    mJkList.addAll(shows);
                    mAdapter.notifyDataSetChanged(mJkList, 1);
                }
                // Cleared whether the reply was used, dropped or failed, so the next parameterless
                // request pages from the last id.
                isRefresh = false;
                break;
        }
        super.onProcessData(action, data, params);
    }

    @Override
    public void onLoadMore() {
        async(REQUSET);
    }

    @Override
    public void onRefresh() {
        // Sends no parameters, just like onLoadMore, so a refresh appends the next page rather
        // than reloading from the start.
        async(REQUSET);
    }
}
