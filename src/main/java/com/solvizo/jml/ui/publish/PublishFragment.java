/*
 * Builds the publish form, which holds a text box, a thumbnail grid of picked images or a video,
 * and an optional location line. Buttons launch pickers through Utils, and onActivityResult sorts
 * the results by request code into ImageFilePath or VideosFilePath. ThumbnailAdapter is pointed at
 * whichever list is current, and its delete callback trims that list. AMap location fills
 * latitude, longitude and the address text. The host activity reads edit, the path lists,
 * thumbnail and the coordinates directly to build its upload. newInstance must be used so that
 * onCreate finds its arguments.
 */
package com.solvizo.jml.ui.publish;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solvizo.jml.R;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.db.DBManager;
import com.solvizo.jml.photoselector.model.PhotoModel;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.common.BaseFragment;
import com.solvizo.jml.ui.publish.adapter.ThumbnailAdapter;
import com.solvizo.jml.utils.ToastManager;
import com.solvizo.jml.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class PublishFragment extends BaseFragment implements View.OnClickListener,ThumbnailAdapter.onDeleteListener,AMapLocationListener{

    public GridView gridView;
    public LinearLayout addLinear;
    public EditText edit;
    public ThumbnailAdapter adapter;
    public ArrayList<String> VideosFilePath;
    public ArrayList<String> ImageFilePath = new ArrayList<String>();
    /**
     * Paths of camera shots, kept apart so that a later album pick can rebuild ImageFilePath with
     * them first. delete removes entries from both lists.
     */
    public ArrayList<String> cameraImageFilePath = new ArrayList<String>();
    int type;
    /**
     * Video cover bitmap; the host copies it to BaseApplication when it publishes a video.
     */
    public Bitmap thumbnail;
	int width;
	/**
	 * Projections used only by the gallery-video branch (request 4) of onActivityResult.
	 */
	String[] thumbColumn = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
	String[] mediaColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE };
    DBManager dbManager;
    BaseActivity mContext;
    private View editSep;
    public View mView;
    public TextView location;
    public View locationCont;
    /**
     * latitude and longitude stay 0.0 until a location with error code 0 arrives. Switching
     * location off leaves their last values in place.
     */
    public double latitude;
    public double longitude;
    /**
     * A null value means no request is live. getLocation registers only when it is null.
     */
    private LocationManagerProxy mLocationManagerProxy;

    /**
     * Turning the switch on requests a location. Turning it off clears the address and drops the
     * proxy, so the next getLocation creates a new one.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        getLocation();
                    } else {
                        location.setText("");
                        mLocationManagerProxy = null;
                    }
                }
            };

    @Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		// Type 1 makes init hide the text area and open the grid at once; other values start with
		// the add buttons showing.
		type = getArguments().getInt("type", 0);
        mContext=(BaseActivity) getActivity();
        VideosFilePath=new ArrayList<>();
        dbManager=new DBManager(mContext);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The view is inflated once and then reused. On later calls it is first removed from the
        // container so it can be attached again.
        if(mView==null){
            init(inflater);
        }
        else{
            container.removeView(mView);
        }
		return mView;
	}
    @Override
    public Object onConnection(int action, Object... params) throws Exception{
        return super.onConnection(action, params);
    }
    @Override
    public void onProcessData(int action, Object data, Object... params){
       super.onProcessData(action, data, params);
    }

	public void init(LayoutInflater inflater){
        // Inflated with a null root, so the layout's own parameters apply once the fragment's
        // container adds it.
        mView=inflater.inflate(R.layout.publish_layout, null);
        mView.findViewById(R.id.add_img).setOnClickListener(this);
        mView.findViewById(R.id.add_video).setOnClickListener(this);
        gridView=(GridView) mView.findViewById(R.id.add_view);
        addLinear=(LinearLayout) mView.findViewById(R.id.add_linear);
        edit=(EditText) mView.findViewById(R.id.edit_text);
        locationCont=mView.findViewById(R.id.locationCont);
        location=(TextView) mView.findViewById(R.id.location_info);
        Switch switchView=(Switch) mView.findViewById(R.id.switch_location);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
        editSep=mView.findViewById(R.id.edit_sep);
        adapter = new ThumbnailAdapter(mContext,this);
        // The grid starts bound to ImageFilePath. Later result branches swap the adapter between
        // this list and VideosFilePath.
        adapter.setData(ImageFilePath);
        adapter.setOnDeleteListener(this);
        gridView.setAdapter(adapter);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Location is requested here regardless of the switch's starting state.
        getLocation();
        width= BitmapFactory.decodeResource(getResources(), R.drawable.add_img).getWidth();
        if(type==1){
            hideEdit();
            showGrid();
        }
       // The hint depends on the host activity: PublishTricksActivity gets the course hint, and
       // every other host gets the show hint.
       if(mContext instanceof PublishTricksActivity){
           edit.setHint(getString(R.string.publish_course_hint));
       }
        else{
           edit.setHint(getString(R.string.publish_show_hint));
       }
		
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The adapter is switched to image mode and the image list before the picker opens; its
        // result comes back through onActivityResult.
        case R.id.add_img:
            clearList();
            adapter.setImg(true);
            adapter.setData(ImageFilePath);
            Utils.getImg(mContext,this);
            break;
        // Only the mode changes here. The adapter's data moves to VideosFilePath when a video
        // result arrives in case 3 or 4.
        case R.id.add_video:
        	clearList();
        	Utils.getVideo(mContext,this);
        	adapter.setImg(false);
        }
    }
    @Override
    public void delete(int position) {
        if(VideosFilePath.size()>position){
            VideosFilePath.remove(position);
            thumbnail.recycle();
            thumbnail=null;
            hideGrid();
        }
        if(ImageFilePath.size()>position){
            if(cameraImageFilePath.contains(ImageFilePath.get(position))){
                cameraImageFilePath.remove(ImageFilePath.get(position));
            }
            ImageFilePath.remove(position);
            if(ImageFilePath.size()==0){
            	if(type==1){
            		hideEdit();
            		showGrid();
            	}
            	else{
            		hideGrid();
            	}
            }
        }
    }
	public void clearList(){
	}
	public void hideGrid(){
		gridView.setVisibility(View.GONE);
		addLinear.setVisibility(View.VISIBLE);
	}
	public void hideEdit(){
		edit.setVisibility(View.GONE);
		editSep.setVisibility(View.GONE);
		locationCont.setVisibility(View.GONE);
	}
	public void showGrid(){
		gridView.setVisibility(View.VISIBLE);
		addLinear.setVisibility(View.GONE);
	}
    public static PublishFragment newInstance(int type){
        PublishFragment f=new PublishFragment();
        Bundle args=new Bundle();
        args.putInt("type",type);
        f.setArguments(args);
        return f;
    }
	@SuppressWarnings("unchecked")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Any non-OK result is ignored. Any OK result opens the grid before the request code is
       // examined.
       if(resultCode!=getActivity().RESULT_OK){
    	   return;
       }
       if(gridView.getVisibility()==View.GONE){
    	   showGrid();
       }
        switch (requestCode) {
        // Camera capture: the small bitmap in the "data" extra is saved under the app's image
        // directory, named by current milliseconds. On an exception the stack trace is printed and
        // the lists are left unchanged.
        case 1:
            Uri uri = data.getData();
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            try {
                String path= BaseApplication.getInstance().getImgPath()+"/"+new Date().getTime()+".jpg";
                ImageFilePath.add(Utils.saveImage(bitmap,path));
                cameraImageFilePath.add(path);
                adapter.notifyDataSetChanged();
                Log.d("album", "album");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // Album pick: the list is rebuilt as the camera paths followed by the picked original
        // paths, skipping duplicates. Camera [c1] plus picks [b, c1] gives [c1, b]. Any video is
        // dropped.
        case 2:
            ImageFilePath.clear();
            ImageFilePath.addAll(cameraImageFilePath);
            ArrayList<PhotoModel> models= (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
            for(int i=0;i<models.size();i++){
                PhotoModel model=models.get(i);
                if(!ImageFilePath.contains(model.getOriginalPath())){
                    ImageFilePath.add(model.getOriginalPath());
                }
            }
            VideosFilePath.clear();
            adapter.notifyDataSetChanged();
            break;
        // A result with a "cover" bitmap and a "filePath" adds a video only when the bitmap is
        // present. The grid then switches to the video list.
        case 3:
            Bitmap bmp = data.getParcelableExtra("cover");
            String filePath=data.getStringExtra("filePath");
            if(bmp!=null){
                thumbnail=bmp;
                VideosFilePath.add(filePath);
                adapter.setData(VideosFilePath);
                adapter.notifyDataSetChanged();
            }
            break;
        // Gallery video: both lists are emptied first, then the video's id and path are read from
        // the first row of the MediaStore query.
        case 4:
        	ImageFilePath.clear();
        	VideosFilePath.clear();
			uri = data.getData();
			Cursor cursor = mContext.getContentResolver().query(uri, mediaColumns, null, null, null);
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			// The thumbnail is tried in this order: the MediaStore thumbnail row, then
			// ThumbnailUtils with MINI_KIND, then getThumb, then the grey_logo resource.
			Cursor thumbCursor = mContext.managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumn, "video_id=" + id,
					null, null);
			if (thumbCursor.moveToFirst()) {
				String thumbnailPhoto = thumbCursor.getString(thumbCursor.getColumnIndex("_data"));
				thumbnail = BitmapFactory.decodeFile(thumbnailPhoto);
			} else {
				thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			}
			if (Utils.isNull(thumbnail)) {
				Uri videoUri = Uri.parse(path);
				thumbnail = VideoSelectThumbnailActivity.getThumb(videoUri);
				if (Utils.isNull(thumbnail)) {
					thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.grey_logo);
				}
			}
			// 1024*1024*5 is 5,242,880 bytes. A larger file shows a toast and closes the grid, and
			// since the lists were already cleared, nothing stays selected.
			File file=new File(path);
			if(file.length()>1024*1024*5){
				ToastManager.show(mContext,"您的视频太大，目前健美乐只支持上传5MB以内的视频");
				hideGrid();
                break;
			}
            VideosFilePath.add(path);
            adapter.setData(VideosFilePath);
			adapter.notifyDataSetChanged();
            break;
        }
	}
    public void getLocation() {

        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
            // The listener is this fragment, so results arrive in onLocationChanged(AMapLocation).
            // GPS is disabled after the request.
            mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
            mLocationManagerProxy.setGpsEnable(false);
        }
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only an error code of 0 updates the coordinates and replaces the address text.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            location.setText(aMapLocation.getAddress());
        }
    }

    /**
     * Required by the listener interface; the AMapLocation overload is the one that does the work.
     */
    @Override
    public void onLocationChanged(Location location) {

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {
    }
    @Override
	public void onDestroy(){
        // Closes the DBManager opened in onCreate before the superclass tears the fragment down.
        dbManager.closeDB();
		super.onDestroy();
	}
}
