/*
 * Lets the user tick photos from the album and hands the ticked ones back to the caller. init
 * builds the grid's PhotoAdapter, then loads AlbumController's current photo list into both
 * photoList and the adapter. The ticks live in the static PhotoAdapter.selectArray, which shares
 * its indices with photoList. The confirm button walks both in step and returns the matches.
 */
package com.solvizo.jml.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.solvizo.jml.R;
import com.solvizo.jml.photoselector.controller.AlbumController;
import com.solvizo.jml.photoselector.model.PhotoModel;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.adapter.PhotoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's photos as a grid and returns the ticked PhotoModels under "photos".
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * MediaStore projection of the file path and row id columns.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID
    };

    private String currentPage = "PhotoSelect";
    GridView grid;
    PhotoAdapter adapter;
    /**
     * Replaced wholesale by getPhotoList. onClick reads it by index against selectArray.
     */
    List<PhotoModel> photoList = new ArrayList<PhotoModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        init();
    }
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        return super.onConnection(action, params);
    }
    @Override
    public void onProcessData(int action, Object data, Object... params)
            throws Exception {
        super.onProcessData(action, data, params);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Requires the adapter to exist already, because the freshly loaded list is pushed straight
     * into it.
     */
    void getPhotoList(){
        photoList= new AlbumController(this).getCurrent();
        adapter.setList(photoList);
    }
    /**
     * The adapter is created and attached before getPhotoList runs; reversing those steps would
     * call setList on a null adapter.
     */
    void init(){
        grid= (GridView) findViewById(R.id.grid);
        findViewById(R.id.right).setVisibility(View.GONE);
        findViewById(R.id.right_text).setVisibility(View.VISIBLE);
        findViewById(R.id.right_text).setOnClickListener(this);
        adapter=new PhotoAdapter(this);
        grid.setAdapter(adapter);
        getPhotoList();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.right_text:
                // The result keeps photoList order. With flags set at 0 and 3, it holds photos 0
                // and 3 in that order.
                ArrayList<PhotoModel> result=new ArrayList<>();
                for(int i=0;i<photoList.size();i++){
                    // selectArray is static and shared with PhotoAdapter. It is indexed in step
                    // with photoList, so it must hold at least photoList.size() entries.
                    // PublishShowActivity nulls it in onDestroy.
                    if(PhotoAdapter.selectArray[i]){
                        result.add(photoList.get(i));
                    }
                }
                // This reuses the launching intent, so its original extras go back with the result.
                Intent intent=getIntent();
                // Travels as a serializable ArrayList, so every PhotoModel must survive
                // serialization. PublishFragment casts "photos" back to ArrayList<PhotoModel>.
                intent.putExtra("photos", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
