/*
 * Lists gyms in a single load: GET_FITPLACE fetches them, and the result replaces mPlaces before
 * the adapter is refreshed. The adapter reads mPlaces directly and reports zero rows while it is
 * null. Tapping a row opens FitPlaceDetailActivity with that Gym as a serializable extra.
 */
package com.solvizo.jml.ui.gym;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.Gym;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.NXListView;
import com.solvizo.jml.view.SwipeRefreshLayout;

import java.util.ArrayList;

public class FitPlaceActivity extends BaseActivity {
    private static final int GET_FITPLACE = 1000;

    /**
     * Null until the first successful load, then replaced as a whole by each result.
     */
    public ArrayList<Gym> mPlaces;
    private NXListView mListView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FitPlaceActivity.this, FitPlaceDetailActivity.class);
            // position is used directly as the index into mPlaces.
            intent.putExtra(FitPlaceDetailActivity.GYM_DETAIL, mPlaces.get(position));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        findViewById(R.id.right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.fitplace));
        mListView = (NXListView) findViewById(R.id.myshow_list);
        // Pull-to-refresh and load-more are off, so the list only ever holds the one GET_FITPLACE
        // result.
        mListView.setMode(SwipeRefreshLayout.Mode.DISABLED);
        // mAdapter is declared below onCreate, but field initializers run when the object is
        // built, so it is already non-null here.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        async(GET_FITPLACE);
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Before the load finishes, mPlaces is null and the list shows no rows instead of
            // failing.
            return mPlaces == null ? 0 : mPlaces.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem hands back the position, not the Gym; callers needing the gym read mPlaces.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Caches the row's views in the row's tag, so a recycled row skips the findViewById
        // lookups.
        class Holder {
            ImageView imgView;
            TextView nameView;
            TextView locView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when the list has none to recycle; otherwise the tagged
            // Holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(FitPlaceActivity.this).inflate(R.layout.fitplace_item, null);
                Holder holder = new Holder();
                holder.imgView = (ImageView) convertView.findViewById(R.id.place_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.place_name);
                holder.locView = (TextView) convertView.findViewById(R.id.place_location);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();

            Gym place = mPlaces.get(position);
            if (!TextUtils.isEmpty(place.photos)) {
                // photos is a comma-separated list and only the first entry is shown, so
                // "a.jpg,b.jpg" gives "a.jpg". A string made only of commas splits to an empty
                // array, leaving photo null.
                String[] photos = place.photos.split(",");
                String photo = null;
                if(photos!=null&&photos.length>0){
                    photo = photos[0];
                }
                // grey_logo stays as the placeholder until the load ends. On success the listener
                // switches the view to FIT_XY.
                ImageLoaderUtils.loadingImage(FitPlaceActivity.this, holder.imgView, photo,
                        R.drawable.grey_logo, new ImageLoaderUtils.LoadListener() {

                            // 加载失败时触发
                            @Override
                            public void onFail() {
                                super.onFail();
                            }

                            // 加载成功时触发
                            @Override
                            public void onComplete(View loadView,
                                                   Bitmap loadedImage) {
                                ImageView img = (ImageView) loadView;
                                // Stretches the loaded bitmap to fill the row's image area
                                // regardless of its aspect ratio.
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                                super.onComplete(loadView, loadedImage);
                            }
                        });
            } else {
                // A recycled row drops the last gym's photo and its stretch.
                ImageLoaderUtils.loadingImage(FitPlaceActivity.this, holder.imgView, null, R.drawable.grey_logo);
                holder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            holder.nameView.setText(place.name);
            holder.locView.setText(place.place);
            return convertView;
        }
    };

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object result;
        switch (action) {
            case GET_FITPLACE:
                try {
                    // A failure is returned as the result, not thrown, so onProcessData can hand
                    // it to Utils.handleException.
                    result = DataService.getInstance(this).getGyms();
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
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action) {
            case GET_FITPLACE:
                boolean isException = Utils.handleException(this, data);
                if (!isException) {
                    // The list from the service replaces mPlaces outright. notifyDataSetChanged
                    // then makes getCount and getView read the new list.
                    mPlaces = (ArrayList<Gym>) data;
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
        super.onProcessData(action, data, params);
    }
}
