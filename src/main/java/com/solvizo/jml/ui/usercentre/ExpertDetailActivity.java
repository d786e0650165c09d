package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;

/**
 * Another user's profile: a UserFragment given the caller's USER_ID with ISNOTHOME set.
 */
public class ExpertDetailActivity extends BaseActivity {

    private UserFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        Bundle args = getIntent().getExtras();
        args.putBoolean("ISNOTHOME", true);
        mFragment = new UserFragment();
        mFragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.content, mFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserFragment starts its screens through this activity, so their results are passed on.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }
}
