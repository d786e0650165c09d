package com.solvizo.jml.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvizo.jml.common.AppConfig;
import com.solvizo.jml.ui.publish.PhotoActivity;
import com.solvizo.jml.ui.publish.VideoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Utils {

    /**
     * True for null and for an empty String. Numbers and booleans are never null here.
     */
    public static boolean isNull(Object o) {
        return o == null || (o instanceof String && ((String) o).length() == 0);
    }

    /**
     * True when the result is a failure (null or an Exception); an exception's message is shown.
     */
    public static boolean handleException(Context context, Object result) {
        if (result instanceof Exception && !isNull(((Exception) result).getMessage())) {
            ToastManager.show(context, ((Exception) result).getMessage());
        }
        return result == null || result instanceof Exception;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void keyboardOff(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard for the view that has the focus.
     */
    public static void keyboardOn(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Decodes the image subsampled so that it is still at least width x height.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Like getImageThumbnail, then scaled down to fit within width x height.
     */
    public static Bitmap getImageThumbnailForUpload(String path, int width, int height) {
        Bitmap bitmap = getImageThumbnail(path, width, height);
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * Writes the bitmap to path (PNG for ".png", JPEG otherwise) and returns path.
     */
    public static String saveImage(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return path;
    }

    public static void fileChannelCopy(File source, File target) throws IOException {
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }

    public static String join(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * Camera (request 1, bitmap in extra "data") or album (request 2, extra "photos"); the
     * result goes to the fragment.
     */
    public static void getImg(Activity activity, Fragment fragment) {
        choose(activity, fragment, 1, new String[]{"拍照", "从相册选择"},
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                new Intent(activity, PhotoActivity.class));
    }

    /**
     * Recording (request 3) or a video from the media library (request 4); the result goes to
     * the fragment.
     */
    public static void getVideo(Activity activity, Fragment fragment) {
        choose(activity, fragment, 3, new String[]{"拍摄视频", "从相册选择"},
                new Intent(activity, VideoActivity.class),
                new Intent(Intent.ACTION_PICK).setDataAndType(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"));
    }

    private static void choose(Activity activity, final Fragment fragment, final int firstRequest,
                               String[] items, final Intent... intents) {
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragment.startActivityForResult(intents[which], firstRequest + which);
            }
        }).show();
    }

    /**
     * Refills the group with count dots whose ids are 0..count-1, the first one checked.
     */
    public static void setIndicatorIcon(RadioGroup group, int count, Activity activity) {
        group.removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(i);
            button.setClickable(false);
            button.setChecked(i == 0);
            group.addView(button);
        }
    }

    /**
     * Sizes the view to the screen width, keeping the source's aspect ratio.
     */
    public static void setViewParam(Activity activity, View view, int srcWidth, int srcHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = AppConfig.getScreenWidth(activity);
        params.height = params.width * srcHeight / srcWidth;
        view.setLayoutParams(params);
    }
}
