/*
 * Lists the shows created by the user whose id arrives in the USER_ID extra, twenty per request,
 * in an NXListView with pull-to-refresh and load-more. Both gestures call async(GET_SHOW).
 * onConnection builds the request, using the id of the last loaded show as maxId unless isRefresh
 * is set. onProcessData clears the list on a refresh, appends the result and resets isRefresh.
 * Tapping a show opens its detail page for a result, and a deleted show reported back is removed
 * locally; isDataChanged then makes the back key report the change to this screen's caller.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.detail.ShowDetailActivity;
import com.solvizo.jml.ui.index.IndexShowAdapter;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyShowActivity extends BaseActivity implements NXListView.NXListViewListener {
    
    /**
     * Used both as the async action for loading shows and as the request code for the detail page,
     * so onConnection, onProcessData and onActivityResult all switch on the same value 1000.
     */
    private static final int GET_SHOW = 1000;
    
    private NXListView mListView;
    
    private IndexShowAdapter mShowAdapter;
    
    /**
     * Backing list shared by loading, item clicks and deletion handling; the adapter is given this
     * same list after every change, and click positions index straight into it.
     */
    private ArrayList<ShowSpace> mShowList = new ArrayList<ShowSpace>();
    
    /**
     * Set only by onRefresh and cleared after each result is processed, so a load-more that runs
     * later pages on from the last item instead of restarting.
     */
    private boolean isRefresh = false;
    
    LinearLayout notice;
    
    /**
     * Set once a show is removed after the detail page returns; read only by onKeyDown.
     */
    private boolean isDataChanged = false;
    
    public static final String USER_ID = "USER_ID";
    
    private String mUserId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mUserId = getIntent().getStringExtra(USER_ID);
        // The title depends on whether the requested user is the logged-in one; the extra must be
        // present, since equals is called on it.
        boolean isMine = mUserId.equals(BaseApplication.getInstance().getUserInfo().id);
        String titleStr = isMine ? getString(R.string.my_showspace) : getString(R.string.his_showspace);
        ((TextView) findViewById(R.id.title)).setText(titleStr);
        notice = (LinearLayout) findViewById(R.id.notice);
        findViewById(R.id.right).setVisibility(View.GONE);
        mListView = (NXListView) findViewById(R.id.myshow_list);
        int divideColor = getResources().getColor(R.color.color_f9);
        int divideHeight = getResources().getDimensionPixelSize(R.dimen.list_divide);
        
        ((TextView) findViewById(R.id.notice_text)).setText("您还没有发表过秀场哦!");
        
        mListView.setDivider(new ColorDrawable(divideColor));
        mListView.setDividerHeight(divideHeight);
        // BOTH enables pull-to-refresh and load-more, which arrive here as onRefresh and
        // onLoadMore.
        mListView.setMode(SwipeRefreshLayout.Mode.BOTH);
        mShowAdapter = new IndexShowAdapter(this);
        mListView.setAdapter(mShowAdapter);
        mListView.setNXListViewListener(this);
        mListView.setOnItemClickListener(onItemClickListener);
        // Starting a refresh here triggers the first load through the same path as a user pull.
        mListView.startRefresh();
    }
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as an index into mShowList, so the list and what the
            // adapter shows must stay in step.
            ShowSpace data = mShowList.get(position);
            Intent intent = new Intent(MyShowActivity.this, ShowDetailActivity.class);
            intent.putExtra("SHOW", data);
            intent.putExtra("CONTENT_ID", data.show.id);
            // The detail page's result comes back to onActivityResult under GET_SHOW.
            startActivityForResult(intent, GET_SHOW);
        }
    };
    
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;
        
        switch (action) {
            case GET_SHOW:
                try {
                    UserInfo info = BaseApplication.getInstance().getUserInfo();
                    // Without a logged-in user nothing is requested and null is returned as the
                    // result.
                    if (info == null) {
                        return null;
                    }
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("size", "20");
                    paramMap.put("createShowUserId", mUserId);
                    if (!TextUtils.isEmpty(mUserId)) {
                        paramMap.put("createShowUserId", mUserId);
                    }
                    // maxId stays empty on a refresh so the first page is requested; otherwise it
                    // is the id of the last loaded show, e.g. with 40 shows loaded it is the id of
                    // the show at index 39.
                    String maxId = "";
                    if (!isRefresh) {
                        if (mShowList.size() > 0) {
                            maxId = mShowList.get(mShowList.size() - 1).show.id;
                        } else {
                            maxId = "";
                        }
                    }
                    paramMap.put("maxId", maxId);
                    obj = DataService.getInstance(this).getShowList(paramMap);
                } catch (Exception e) {
                    // A failure is returned as the result itself, so onProcessData receives the
                    // exception as data and Utils.handleException deals with it.
                    obj = e;
                    e.printStackTrace();
                }
                break;
            default:
                obj = super.onConnection(action, params);
                break;
        }
        return obj;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action) {
            case GET_SHOW:
                // Both indicators are stopped before the outcome is checked, so a failed request
                // does not leave a spinner running.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                boolean isException = Utils.handleException(this, data);
                if (!isException) {
                    ArrayList<ShowSpace> shows = (ArrayList<ShowSpace>) data;
                    if (isRefresh) {
                        mShowList.clear();
                    }
                    // The notice reflects only the latest page: an empty load-more after earlier
                    // pages also shows it.
                    if (Utils.isNull(data) || ((ArrayList<ShowSpace>) data).size() == 0) {
                        notice.setVisibility(View.VISIBLE);
                    } else {
                        notice.setVisibility(View.GONE);
                    }
                    mShowList.addAll(shows);
                    mShowAdapter.setList(mShowList);
                }
                // Reset even on failure, so the next load-more does not clear the list.
                isRefresh = false;
                break;
            default:
                break;
        }
        super.onProcessData(action, data, params);
    }
    
    @Override
    public void onException(int action, Exception exception, Object... params) {
        super.onException(action, exception, params);
    }
    
    @Override
    public void onLoadMore() {
        async(GET_SHOW);
    }
    
    @Override
    public void onRefresh() {
        isRefresh = true;
        async(GET_SHOW);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_SHOW:
                if (resultCode == RESULT_OK) {
                    // the detail page returns the id of a deleted show
                    String id = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(id)) {
                        for (int i = 0; i < mShowList.size(); i++) {
                            // Every matching show is removed and the adapter is given the
                            // shortened list; isDataChanged records that the caller must be told
                            // on leaving.
                            if (mShowList.get(i).show.id.equals(id)) {
                                mShowList.remove(i);
                                mShowAdapter.setList(mShowList);
                                isDataChanged = true;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDataChanged) {
                // When a show was removed the caller receives 1000 as the result code; otherwise
                // no result is set.
                setResult(GET_SHOW);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
