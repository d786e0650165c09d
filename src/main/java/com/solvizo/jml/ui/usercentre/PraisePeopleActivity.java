/*
 * Shows in a grid the LoveSpace entries that DataService.getLovers returns for the show whose id
 * comes in SHOW_ID, with the int TYPE extra passed through to choose the list. Pull-to-refresh and
 * load-more both call async(GET_LOVERS). onConnection pages using the user id of the last loaded
 * entry unless isRefresh is set. onProcessData replaces or extends mLovers and notifies the
 * adapter. Each cell shows the user's avatar thumbnail and nickname, and a tap opens that user's
 * ExpertDetailActivity.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoveSpace;
import com.solvizo.jml.data.model.UserInfo;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SwipeRefreshLayout;

import java.util.ArrayList;

public class PraisePeopleActivity extends BaseActivity {
    
    /**
     * Async action code matched in both onConnection and onProcessData.
     */
    private static final int GET_LOVERS = 1000;
    
    private GridView mGridView;
    
    private SwipeRefreshLayout mRefreshLayout;
    
    /**
     * Read directly by the adapter, the click handler and paging, so all three always see the same
     * entries.
     */
    private ArrayList<LoveSpace> mLovers = new ArrayList<LoveSpace>();
    
    /**
     * Read from the TYPE extra, 0 when absent, and passed unchanged as the first argument of
     * getLovers.
     */
    private int type;
    
    /**
     * Set only by the refresh listener and cleared after each result, so only a pull replaces the
     * list; load-more appends.
     */
    private boolean isRefresh = false;
    
    public static final String TYPE = "TYPE";
    
    public static final String SHOW_ID = "SHOW_ID";
    
    private String mShowId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        type = it.getIntExtra(TYPE, 0);
        mShowId = it.getStringExtra(SHOW_ID);
        setContentView(R.layout.activity_praise_people);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.praise_people));
        findViewById(R.id.right).setVisibility(View.GONE);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        mGridView = (GridView) findViewById(R.id.gridview);
        mRefreshLayout.setColor(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mRefreshLayout.setOnRefreshListener(onRefreshListener);
        mRefreshLayout.setOnLoadListener(onLoadListener);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(onItemClickListener);
        // Without a show id no automatic load is started and the grid stays empty until the user
        // pulls.
        if (!TextUtils.isEmpty(mShowId)) {
            mRefreshLayout.startRefresh();
        }
    }
    
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        
        @Override
        public void onRefresh() {
            isRefresh = true;
            async(GET_LOVERS);
        }
    };
    
    private SwipeRefreshLayout.OnLoadListener onLoadListener = new SwipeRefreshLayout.OnLoadListener() {
        
        @Override
        public void onLoad() {
            async(GET_LOVERS);
        }
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mLovers directly, the same list getCount reports the size of.
            UserInfo user = mLovers.get(position).user;
            Intent intent = new Intent(PraisePeopleActivity.this, ExpertDetailActivity.class);
            Bundle bundle = new Bundle();
            // The tapped user's id is passed under the key USER_ID.
            bundle.putString("USER_ID", user.id);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    
    /**
     * The adapter holds no copy of the data; it reads mLovers on every call, so
     * notifyDataSetChanged after changing that list is enough to redraw.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        
        @Override
        public int getCount() {
            return mLovers.size();
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New cells are inflated once and cache their two child views in a Holder tag, which
            // recycled cells reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(PraisePeopleActivity.this).inflate(R.layout.parise_people, null);
                Holder holde = new Holder();
                holde.mDaVView = (ImageView) convertView.findViewById(R.id.userhead);
                holde.mNameView = (TextView) convertView.findViewById(R.id.username);
                convertView.setTag(holde);
            }
            Holder holder = (Holder) convertView.getTag();
            UserInfo user = mLovers.get(position).user;
            // Image and name are rebound on every call, so a recycled cell never keeps the
            // previous user's data.
            ImageLoaderUtils.loadingImage(PraisePeopleActivity.this, holder.mDaVView, user.getAvatarThumbnail(),
                    R.drawable.default_avatar);
            holder.mNameView.setText(user.nick);
            return convertView;
        }
        
        class Holder {
            ImageView mDaVView;
            
            TextView mNameView;
        }
    };
    
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;
        
        switch (action) {
            case GET_LOVERS:
                try {
                    // On a refresh maxId is the empty string; on a load-more it is the user id of
                    // the last entry, or null when nothing has been loaded yet, so the two
                    // first-page cases send different values.
                    String maxId = "";
                    if (!isRefresh) {
                        if (mLovers.size() > 0) {
                            maxId = mLovers.get(mLovers.size()-1).user.id;
                        } else {
                            maxId = null;
                        }
                    }
                    
                    obj = DataService.getInstance(this).getLovers(type, mShowId, maxId, null);
                } catch (Exception e) {
                    // The exception becomes the result, which Utils.handleException then reports
                    // in onProcessData.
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
            case GET_LOVERS:
                // Both indicators are cleared first so a failed request still ends the animation.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                boolean isException = Utils.handleException(this, data);
                if (!isException) {
                    ArrayList<LoveSpace> lovers = (ArrayList<LoveSpace>) data;
                    if (isRefresh) {
                        mLovers.clear();
                    }
                    mLovers.addAll(lovers);
                    mAdapter.notifyDataSetChanged();
                }
                // Reset on success and failure alike, so the next load-more appends instead of
                // clearing.
                isRefresh = false;
                break;
                
            default:
                break;
        }
        super.onProcessData(action, data, params);
    }
    
}
