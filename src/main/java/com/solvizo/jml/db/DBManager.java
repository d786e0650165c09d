/*
 * Keeps one writable connection from DBHelper open for all methods: the add overloads insert video
 * rows, updateThumb rewrites a thumbnail by path, and query reads every row back as Video objects.
 * Call closeDB when done, because the connection is not reopened afterwards.
 */
package com.solvizo.jml.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvizo.jml.data.model.Video;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add videos
     */
    public void add(List<Video> videos) {
        db.beginTransaction();
        try {
            for (Video video : videos) {
                // Null lets the AUTOINCREMENT key pick the id, while path and thumb are bound as
                // parameters rather than spliced into the SQL.
                db.execSQL("INSERT INTO video VALUES(null, ?, ?)", new Object[]{video.video, video.thumbnailPhoto});
            }
            // One transaction covers the whole list: if any insert throws, endTransaction runs
            // without this mark and none of the rows are kept.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * add a video
     */
    public void add(Video video) {
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO video VALUES(null, ?, ?)", new Object[]{video.video, video.thumbnailPhoto});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * update video's thumb
     */
    public void updateThumb(Video video) {
        ContentValues cv = new ContentValues();
        cv.put("thumb", video.thumbnailPhoto);
        // Matches on path, so every row with this path gets the new thumb, and no row changes if
        // the path is absent.
        db.update("video", cv, "path = ?", new String[]{video.video});
    }

    /**
     * query all videos, return list
     *
     * @return List<Video>
     */
    public List<Video> query() {
        ArrayList<Video> videos = new ArrayList<Video>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            Video video = new Video();
            video._id = c.getInt(c.getColumnIndex("_id"));
            video.video = c.getString(c.getColumnIndex("path"));
            video.thumbnailPhoto = c.getString(c.getColumnIndex("thumb"));
            videos.add(video);
        }
        c.close();
        return videos;
    }

    /**
     * query all videos, return cursor
     *
     * @return Cursor
     */
    public Cursor queryTheCursor() {
        // The caller owns the returned cursor and must close it, as query does.
        return db.rawQuery("SELECT * FROM video", null);
    }

    /**
     * close database
     */
    public void closeDB() {
        db.close();
    }
}
