/*
 * Reads the Gym passed as a serializable extra under FitPlaceDetailActivity.GYM_DETAIL and fills
 * four text views from it; the coordinate line gives longitude first, then latitude.
 */
package com.solvizo.jml.ui.gym;

import android.os.Bundle;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.Gym;
import com.solvizo.jml.ui.common.BaseActivity;

/**
 * The gym's place. No map is available, so its name, address and coordinates are shown instead.
 */
public class StoreMapAcitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_map);
        // The extra must be present; without it gym is null and the first field read below throws.
        Gym gym = (Gym) getIntent().getSerializableExtra(FitPlaceDetailActivity.GYM_DETAIL);
        ((TextView) findViewById(R.id.title)).setText("位置");
        ((TextView) findViewById(R.id.place_name)).setText(gym.name);
        ((TextView) findViewById(R.id.place_address)).setText(gym.place);
        ((TextView) findViewById(R.id.place_location)).setText("经度 " + gym.longitude + "，纬度 " + gym.latitude);
    }
}
