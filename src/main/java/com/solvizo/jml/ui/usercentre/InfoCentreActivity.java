/*
 * Shows the signed-in user's push messages in a list. It first loads one set of messages, then
 * loads the full set when the user taps the footer row. Each load is started with async and an
 * action id. onConnection fetches from DataService for that id, and onProcessData applies the
 * result to the list, the footer and the empty notice. After a non-empty first load, a third
 * action marks the messages read, and its result is not handled here.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.MsgEntity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.detail.CourseDetailActivity;
import com.solvizo.jml.ui.detail.ShowDetailActivity;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

import java.util.ArrayList;

public class InfoCentreActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Action ids matched in onConnection and onProcessData. GET_LIST asks DataService with false,
     * GET_ALL asks with true, and UPLOAD_STATE marks every push message read.
     */
    static final int GET_LIST = 1;
    static final int GET_ALL = 2;
    static final int UPLOAD_STATE = 3;

    ListView listView;
    InfoAdapter adapter;
    /**
     * Rows currently shown. onItemClick indexes this list by position, so it is replaced together
     * with the adapter's list.
     */
    ArrayList<MsgEntity> arrayList;
    /**
     * Footer row built in init that loads all messages when tapped. It stays hidden until the
     * first load ends and is hidden again after the full load.
     */
    TextView foot;
    LinearLayout linearLayout; // 没有消息时提示Linealayout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_centre);
        // Exceptions from init are only printed, so a failure there leaves the activity open with
        // whatever views were already set up.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object onConnection(int actionId, Object... params) throws Exception {

        if (actionId == GET_LIST) {
            Object returnObj = null;
            // Failures are returned as the exception object rather than thrown, so onProcessData
            // can pass them to Utils.handleException.
            try {
                returnObj = DataService.getInstance(this)
                        .getPushMsgEntitysByUserId(false);
            } catch (Exception e) {
                returnObj = e;
                e.printStackTrace();
            }
            return returnObj;
        } else if (actionId == GET_ALL) {
            Object returnObj = null;
            try {
                returnObj = DataService.getInstance(this)
                        .getPushMsgEntitysByUserId(true);
            } catch (Exception e) {
                returnObj = e;
                e.printStackTrace();
            }
            return returnObj;
        }else if (actionId ==UPLOAD_STATE){
            // The read-flag update returns nothing of its own and falls through to the base
            // implementation. onProcessData has no branch for this id.
            DataService.getInstance(this).updateAllPushMsgToReadFlag();
        }

        return super.onConnection(actionId, params);
    }

    @Override
    public void onProcessData(int actionId, Object returnObj, Object... params) throws Exception {
        if (actionId == GET_LIST) {
            SimpleProgressDialog.dismiss();
            // Both null and an empty list count as no messages. In that case the notice shows, and
            // the footer still appears so the full set can be requested. An exception object
            // matches neither test, so it goes to the else branch.
            if (Utils.isNull(returnObj) || returnObj instanceof ArrayList && ((ArrayList)returnObj).size() ==0) {
                linearLayout.setVisibility(View.VISIBLE);
                foot.setVisibility(View.VISIBLE);
            } else {
                // A true result from handleException skips the update; otherwise the object is
                // taken to be the message list.
                boolean goBack = Utils.handleException(this, returnObj);
                if (!goBack) {
                    adapter.setArrayList((ArrayList) returnObj);
                    arrayList = (ArrayList<MsgEntity>)returnObj;
                    adapter.notifyDataSetChanged();
                    foot.setVisibility(View.VISIBLE);
                    // 修改状态,为已读
                    async(UPLOAD_STATE);
                }
            }

        }else if (actionId ==GET_ALL){

            SimpleProgressDialog.dismiss();
            // Unlike GET_LIST, a null result here leaves the views as they are, while an empty
            // list shows the notice.
            if (!Utils.isNull(returnObj) ) {
                boolean goBack = Utils.handleException(this, returnObj);
                if (!goBack) {
                    adapter.setArrayList((ArrayList)returnObj);
                    arrayList = (ArrayList<MsgEntity>)returnObj;
                    adapter.notifyDataSetChanged();
                    // 把foot 隐藏
                    foot.setVisibility(View.GONE);
                    // With everything loaded, only the notice reflects the count: 0 messages shows
                    // it and 3 hide it.
                    linearLayout.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }

        }
        super.onProcessData(actionId, returnObj, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    void init() {

        arrayList = new ArrayList<MsgEntity>();
        listView =((ListView)findViewById(R.id.info_list));
        adapter = new InfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("消息中心");
        findViewById(R.id.right).setVisibility(View.GONE);
        foot = new TextView(this);
        // The footer is made in code, so it needs AbsListView.LayoutParams, the parameter type a
        // ListView uses for its child rows.
        foot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        foot.setGravity(Gravity.CENTER);
        foot.setPadding(Utils.dip2px(this, 5), Utils.dip2px(this, 5), Utils.dip2px(this, 5), Utils.dip2px(this, 5));
        foot.setText("点击加载所有消息");
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleProgressDialog.show(InfoCentreActivity.this);
                async(GET_ALL);
            }
        });
        foot.setVisibility(View.GONE);
        listView.addFooterView(foot);
        linearLayout = (LinearLayout)findViewById(R.id.notice_layout);
        // The dialog is dismissed in onProcessData for GET_LIST, so this show and the async call
        // belong together.
        SimpleProgressDialog.show(this);
        async(GET_LIST);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header view is added, so position maps straight into arrayList. A show entry takes
        // precedence over a course entry, and an entry with neither does nothing.
        MsgEntity msgEntity = arrayList.get(position);
        if (!Utils.isNull(msgEntity.showEntry)){
            Intent intent = new Intent(this, ShowDetailActivity.class);
            intent.putExtra("CONTENT_ID",msgEntity.showEntry.id );
            intent.putExtra("position", position);
            startActivity(intent);
        }else if(!Utils.isNull(msgEntity.courseEntry)){
            Intent intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("CONTENT_ID", msgEntity.courseEntry.id);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
}
