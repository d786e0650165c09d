/*
 * Lists course spaces for a user id taken from the intent. The title says own or other depending
 * on whether that id matches the signed-in user. Refresh and load-more both start GET_COURSE.
 * onConnection asks DataService for up to 20 items, paging by the last shown course id.
 * onProcessData clears the rows on refresh, appends the page and hands the list to the adapter.
 * Tapping a row opens CourseDetailActivity for a result; a returned id removes matching rows and
 * marks the data as changed, which Back reports to the caller.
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
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.index.IndexTrackAdapter;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程空间列表: 自己的或他人的课程空间
 */
public class MyCourseActivity extends BaseActivity implements NXListView.NXListViewListener {

    /**
     * Intent extra key for the user whose spaces are listed. onCreate calls equals on its value,
     * so the extra must be present.
     */
    public static final String USER_ID = "USER_ID";
    // 查看课程空间, 用以判断带回空间条目
    private static final int GET_COURSE = 1000;
    /**
     * The same value is the load action id, the request code for the detail screen and the result
     * code set on Back.
     */
    private NXListView mListView;

    private IndexTrackAdapter trackAdapter;
    private ArrayList<CourseSpace> mCourseList = new ArrayList<CourseSpace>();

    /**
     * Set by onRefresh and cleared after every GET_COURSE result, so a following load-more pages
     * from the end of the list.
     */
    private boolean isRefresh = false;

    /**
     * Becomes true once a returned id has removed rows; onKeyDown reads it.
     */
    private boolean isDataChanged = false;
    private String mUserId;
    LinearLayout notice; // 列表为空时的提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mUserId = getIntent().getStringExtra(USER_ID);
        // 进入的是自己课程空间
        boolean inMyCourSpace = mUserId.equals(BaseApplication.getInstance().getUserInfo().id);
        String title = inMyCourSpace ?getString(R.string.my_coursespace):getString(R.string.his_coursespace);
        notice = (LinearLayout)findViewById(R.id.notice) ;

        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.right).setVisibility(View.GONE);
        mListView = (NXListView) findViewById(R.id.myshow_list);
        // 设置分割线颜色
        int color = getResources().getColor(R.color.color_f9);
        // 设置分隔线大小
        int listDivide = getResources().getDimensionPixelSize(R.dimen.list_divide);
        mListView.setDivider(new ColorDrawable(color));
        mListView.setDividerHeight(listDivide);
        mListView.setMode(SwipeRefreshLayout.Mode.BOTH);

        trackAdapter = new IndexTrackAdapter(this);
        mListView.setAdapter(trackAdapter);
        mListView.setNXListViewListener(this);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.startRefresh();
    }

    /**
     * 列表条目点击监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No header row is added, so position indexes mCourseList directly. Both the whole
            // CourseSpace and its course id go to the detail screen.
            CourseSpace data = mCourseList.get(position);
            Intent intent = new Intent(MyCourseActivity.this, CourseDetailActivity.class);
            intent.putExtra("COURSE", data);
            intent.putExtra("CONTENT_ID", data.course.id);
            startActivityForResult(intent, GET_COURSE);
        }
    };

    @Override
    public Object onConnection(int actionId, Object... params) throws Exception {
        switch (actionId) {
            case GET_COURSE:
                Object returnObj = null;
                try {
                    UserInfo user = BaseApplication.getInstance().getUserInfo();
                    // With no signed-in user, null is returned and no request is made.
                    if (user == null)
                        return null;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("token", user.token);
                    map.put("size", "20");
                    if (!TextUtils.isEmpty(mUserId)) {
                        map.put("createCourseUserId", mUserId);
                    }
                    // A refresh sends an empty maxId. A load-more sends the last shown course id,
                    // or an empty one when the list is empty. For example, with 20 rows ending in
                    // id 57, the next page is requested with maxId 57.
                    String maxId = "";
                    if (!isRefresh) { // 说明是加载更多
                        if (mCourseList.size() > 0) {
                            maxId = mCourseList.get(mCourseList.size() - 1).course.id;
                        } else {
                            maxId = "";
                        }
                    }
                    map.put("maxId", maxId);
                    returnObj = DataService.getInstance(this).getCourseList(map);
                } catch (Exception e) {
                    returnObj = e;
                    e.printStackTrace();
                }
                return returnObj;
        }

        return super.onConnection(actionId, params);
    }

    @Override
    public void onProcessData(int actionId, Object returnObj, Object... params) throws Exception {
        switch (actionId) {
            case GET_COURSE:
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A true result from handleException skips the update, but isRefresh is still
                // cleared below.
                boolean goBack = Utils.handleException(this, returnObj);
                if (!goBack) {
                    ArrayList<CourseSpace> array = (ArrayList<CourseSpace>) returnObj;
                    // 列表为空时显示提示
                    if (Utils.isNull(returnObj) || ((ArrayList<CourseSpace>) returnObj).size() == 0) {
                        notice.setVisibility(View.VISIBLE);
                    }else
                        notice.setVisibility(View.GONE);
                    if (isRefresh) { // 刷新则先清屏
                        mCourseList.clear();
                    }

                    // Load-more appends, so 20 rows plus a page of 5 gives 25; after a refresh the
                    // page replaces the old rows.
                    mCourseList.addAll(array);
                    trackAdapter.setList(mCourseList);
                }
                isRefresh = false;
                break;
        }

        super.onProcessData(actionId, returnObj, params);
    }

    @Override
    public void onLoadMore() {
        async(GET_COURSE);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        async(GET_COURSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns an id under the extra "id". Rows whose course id matches it
        // are removed, and the adapter gets the list again.
        if (requestCode == GET_COURSE && resultCode == RESULT_OK) {
            String contentId = data.getStringExtra("id");
            if (!TextUtils.isEmpty(contentId)) {
                for (int i = 0; i < mCourseList.size(); i++) {
                    if (mCourseList.get(i).course.id.equals(contentId)) {
                        mCourseList.remove(i);
                        trackAdapter.setList(mCourseList);
                        isDataChanged = true;
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen here. When rows were removed, GET_COURSE is first set as the
        // result code so the caller can tell.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDataChanged)
                setResult(GET_COURSE);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }
}
