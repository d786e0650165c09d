/*
 * Helpers for screens: createFileName builds a time-stamped JPEG name, and each
 * startPublishService overload hands a publish job to PublishService and then closes the calling
 * activity.
 */
package com.solvizo.jml;

import android.app.Activity;
import android.content.Intent;

import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.service.PublishService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityHelper {

    public static String createFileName() {

        Date date = new Date(System.currentTimeMillis());
        // The quoted literal and underscore give names such as IMG_ then yyyyMMdd_HHmmss then .jpg
        // in the device time zone, so two calls within one second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    public static void startPublishService(Activity context, DraftModel draftModel) {

        Intent intent = new Intent(context, PublishService.class);
        intent.putExtra("draft", draftModel);
        context.startService(intent);

        // The activity is finished right after the service starts, so the publish keeps running in
        // PublishService after the screen is gone.
        context.finish();
    }

    public static void startPublishService(Activity context, int position) {

        Intent intent = new Intent(context, PublishService.class);
        // Only the index is sent here, not the draft itself as in the other overload.
        intent.putExtra("position", position);
        context.startService(intent);

        context.finish();
    }
}
