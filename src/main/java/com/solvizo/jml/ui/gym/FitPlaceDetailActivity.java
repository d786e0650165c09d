/*
 * Shows one Gym passed in the GYM_DETAIL extra: a swipeable photo pager with a circle indicator,
 * then the name, address, phone and description. Tapping the location row opens StoreMapAcitivity
 * with the same Gym. Tapping the phone row asks for confirmation in a dialog before placing the
 * call. onCreate throws when the extra is missing, so the rest of the class can assume mDetail is
 * non-null.
 */
package com.solvizo.jml.ui.gym;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.data.model.Gym;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.ImageLoaderUtils;
import com.solvizo.jml.view.CustomDialogBuilder;
import com.solvizo.jml.view.indicator.CirclePageIndicator;

import java.util.ArrayList;

public class FitPlaceDetailActivity extends BaseActivity implements View.OnClickListener{
    public static final String GYM_DETAIL = "GYM_DETAIL";

    private Gym mDetail;

    private TextView mNameView;
    private TextView mAddressView;
    private TextView mPhoneView;
    private TextView mDescView;
    private ViewPager mViewPager;
    private CirclePageIndicator mPagerIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_placedetail);
        mDetail = (Gym) getIntent().getSerializableExtra(GYM_DETAIL);
        // The activity stops here if it was started without a Gym, before any view reads mDetail.
        if(mDetail==null){
            throw new NullPointerException();
        }
        initView();
    }

    private void initView(){
        ((TextView) findViewById(R.id.title)).setText("详情页");
        findViewById(R.id.right).setVisibility(View.GONE);

        mViewPager = (ViewPager) findViewById(R.id.place_viewpager);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.place_indicator);

        mNameView = (TextView) findViewById(R.id.place_name);
        mAddressView = (TextView) findViewById(R.id.place_address);
        mPhoneView  = (TextView)findViewById(R.id.place_phone);
        mDescView = (TextView) findViewById(R.id.place_desc);

        // 计算viewpager的实际高度
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The pager is sized to the full screen width and 40% of it in height, so a 1080 px wide
        // screen gives 1080 × 432. The params are changed in place during onCreate, before the
        // first layout pass reads them.
        ViewGroup.LayoutParams param = mViewPager.getLayoutParams();
        param.width = displayMetrics.widthPixels;
        param.height = (int) (displayMetrics.widthPixels * 0.4);

        try {
            // Without photos no adapter is set and the pager stays empty. Each comma-separated
            // entry becomes one page.
            if (!TextUtils.isEmpty(mDetail.photos)) {
                String[] photos = mDetail.photos.split(",");
                mViewPager.setAdapter(new PicAdapter(photos));
            }
        }catch (Exception e){

        }
        mPagerIndicator.setViewPager(mViewPager);

        mNameView.setText(mDetail.name);
        mAddressView.setText(mDetail.place);
        mPhoneView.setText(mDetail.tel);
        mDescView.setText(mDetail.desc);

        // Both rows are handled by this activity's onClick, switched on the view id.
        findViewById(R.id.localcont).setOnClickListener(this);
        findViewById(R.id.phonecont).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.localcont:
                Intent intent = new Intent(this, StoreMapAcitivity.class);
                intent.putExtra(GYM_DETAIL, mDetail);
                startActivity(intent);
                break;
            case R.id.phonecont:
                // The dialog shows the number. Its right button dials it, and the left button's
                // listener does nothing itself.
                final CustomDialogBuilder dialog = new CustomDialogBuilder(this);
                dialog.text(mDetail.tel);
                dialog.rightBtn("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which Android allows only with the CALL_PHONE permission. A tel of
                        // "12345" becomes the URI "tel:12345".
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+mDetail.tel));
                        startActivity(intent);
                    }
                }).leftBtn("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).build().show();

                break;
        }
    }

    /**
     * One ImageView per photo, created in advance by PicAdapter and reused by position. A new
     * PicAdapter replaces the list.
     */
    private ArrayList<ImageView> pageViews;

    private class PicAdapter extends PagerAdapter {
        private String[] mPhotos = null;

        public PicAdapter(String[] pics) {
            this.mPhotos = pics;
            // With no photos the list is not built. getCount then returns 0, so instantiateItem is
            // never asked for a page.
            if (mPhotos != null && mPhotos.length > 0) {
                pageViews = new ArrayList<ImageView>();
                for(int i = 0 ;i<mPhotos.length;i++){
                    ImageView imgview = new ImageView(FitPlaceDetailActivity.this);
                    imgview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    pageViews.add(imgview);
                }
            }
        }

        @Override
        public int getCount() {
            return this.mPhotos == null ? 0 : this.mPhotos.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so a page matches only itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pageViews, so the same view is added back
            // when the page is instantiated again.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The photo is loaded again every time the page is instantiated. The listener
            // stretches it with FIT_XY once it arrives.
            ImageView img = pageViews.get(position);
            ImageLoaderUtils.loadingImage(FitPlaceDetailActivity.this, img, mPhotos[position],
                    R.drawable.grey_logo, new ImageLoaderUtils.LoadListener() {

                        // 加载失败时触发
                        @Override
                        public void onFail() {
                            super.onFail();
                        }

                        // 加载成功时触发
                        @Override
                        public void onComplete(View loadView, Bitmap loadedImage) {
                            ImageView img = (ImageView) loadView;
                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                            super.onComplete(loadView, loadedImage);
                        }
                    });
            container.addView(img);
            return img;
        }
    }
}
