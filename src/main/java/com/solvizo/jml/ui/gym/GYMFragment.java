/*
 * A fragment that opens three screens: the gym list in FitPlaceActivity, MasterActivity and
 * JiankeActivity, one per button. The view is built once and returned again when the fragment
 * recreates its view. onConnection can fetch gyms for GET_GYM_LIST, returning a failure as the
 * result. onProcessData and onException pass every action straight to the base class.
 */
package com.solvizo.jml.ui.gym;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.common.BaseFragment;
import com.solvizo.jml.ui.master.MasterActivity;

public class GYMFragment extends BaseFragment implements View.OnClickListener {
    private static final int GET_GYM_LIST = 1000;

    /**
     * Set in onCreate, then used by onConnection and onClick, both of which need the activity as
     * their Context.
     */
    Activity mContext;
    View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 防止重复创建View
        if (mView == null) {
            // The first call inflates the view and wires its buttons. Later calls return that same
            // view, with its listeners still set.
            init(inflater);
        } else {
            container.removeView(mView);
        }
        return mView;
    }

    public void init(LayoutInflater inflater) {
        // Inflated with a null root, so it is not attached to any parent here; onCreateView
        // returns it for the fragment manager to place.
        mView = inflater.inflate(R.layout.activity_finder, null);
        mView.findViewById(R.id.place).setOnClickListener(this);
        mView.findViewById(R.id.all_master).setOnClickListener(this);
        mView.findViewById(R.id.all_daren).setOnClickListener(this);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result;
        switch (action) {
            case GET_GYM_LIST:
                try {
                    // A failure becomes the returned result, so it reaches the async result
                    // handling instead of being thrown.
                    result = DataService.getInstance(mContext).getGyms();
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            default:
                result = super.onConnection(action, params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            default:
                break;
        }
        super.onProcessData(action, data, params);
    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        switch (action) {
            default:
                break;
        }
        super.onException(action, exception, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each button starts its own activity by id; any other id is ignored.
        switch (v.getId()) {
            case R.id.place:
                startActivity(new Intent(mContext, FitPlaceActivity.class));
                break;
            case R.id.all_master:
                startActivity(new Intent(mContext, MasterActivity.class));
                break;
            case R.id.all_daren:
                startActivity(new Intent(mContext, JiankeActivity.class));
                break;
        }
    }
}
