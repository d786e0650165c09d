/*
 * Builds a titled message screen around an XListView with both pull-to-load and pull-to-refresh
 * turned off. Its adapter reports zero items, null items and id 0, so the list shows no rows. The
 * holder class groups an avatar, name, time and content view for a message row.
 */
package com.solvizo.jml.ui.usercentre;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.view.XListView.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageCenterActivity extends BaseActivity{

    private XListView mListView;

    /**
     * With getCount returning 0, the list has no positions to request rows for.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView!=null){
                convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.activity_account_set,null);
                Holder holder = new Holder();
                holder.mImageView = (CircleImageView) convertView.findViewById(R.id.message_headicon);
                holder.mNameView = (TextView) convertView.findViewById(R.id.message_username);
                holder.mTimeView = (TextView) convertView.findViewById(R.id.message_time);
                holder.mContentView = (TextView) convertView.findViewById(R.id.message_content);

            }

            return convertView;
        }
        // Holder fields correspond to the message_headicon, message_username, message_time and
        // message_content views.
        class Holder{
            CircleImageView mImageView;
            private TextView mNameView;
            private TextView mTimeView;
            private TextView mContentView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ((TextView)findViewById(R.id.title)).setText("消息中心");
        findViewById(R.id.right).setVisibility(View.GONE);
        mListView = (XListView) findViewById(R.id.message_list);

        // 设置上拉
        mListView.setPullLoadEnable(false);
        // 设置下拉
        mListView.setPullRefreshEnable(false);
        // The adapter is attached after both pull modes have been disabled.
        mListView.setAdapter(mAdapter);
    }
}
