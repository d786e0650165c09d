/*
 * Queries the external MediaStore image table through one ContentResolver and builds photo and
 * album lists from it. Each method runs its own query, walks the cursor from the last row to the
 * first, and keeps only images of about 10240 bytes or more. It then closes the cursor and returns
 * an empty list rather than null when nothing matches.
 */
package com.solvizo.jml.photoselector.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.solvizo.jml.photoselector.model.AlbumModel;
import com.solvizo.jml.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {

    private ContentResolver resolver;

    public AlbumController(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 获取当前照片
     */
    public List<PhotoModel> getCurrent() {
        List<PhotoModel> photos;
        Cursor mCursor = resolver.query(
                Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.ImageColumns.SIZE},
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED);
        // On a fresh cursor, moveToNext lands on the first row and returns false only when the
        // query found nothing, so it doubles as an emptiness check.
        if (mCursor != null && mCursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            // The sort is by DATE_ADDED ascending, so starting at the last row and stepping back
            // with moveToPrevious lists the newest photos first.
            mCursor.moveToLast();
            do {
                // Skips files of 10240 bytes or less: a 10240-byte image is dropped and a
                // 10241-byte one is kept.
                if (mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) > 10 * 1024) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(mCursor.getString(mCursor
                            .getColumnIndex(Images.Media.DATA)));
                    photoModel.id = Long.parseLong(mCursor
                            .getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    photos.add(photoModel);
                }
            } while (mCursor.moveToPrevious());
        } else {
            photos = new ArrayList<PhotoModel>();
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return photos;
    }

    /**
     * 获取相册列表，第一个是其中包含所有图片的相册
     */
    public List<AlbumModel> getAlbums() {
        // The result holds one aggregate album first, then one album per bucket name in the order
        // buckets are first met; albumSet maps each bucket name to its entry so repeat images only
        // bump a count.
        List<AlbumModel> albums = new ArrayList<AlbumModel>();
        Map<String, AlbumModel> albumSet = new HashMap<String, AlbumModel>();
        Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.ImageColumns.SIZE},
                null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            // No sort order is given, so this walks the provider's default order backwards.
            cursor.moveToLast();
            // The aggregate album starts at zero and takes the last row's path as its cover, even
            // if that image later fails the size check.
            AlbumModel album = new AlbumModel("album", 0,
                    cursor.getString(cursor.getColumnIndex(Images.Media.DATA)), true);
            albums.add(album);
            do {
                // Here the floor is inclusive, so a 10240-byte image counts. For rows x in A, y in
                // B and z in A that all pass, the backward walk meets z, y, x and yields album 3,
                // A 2, B 1.
                if (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) >= 10240) {
                    album.increaseCount();
                    String albumName = cursor.getString(
                            cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
                    if (albumSet.keySet().contains(albumName)) {
                        albumSet.get(albumName).increaseCount();
                    } else {
                        // A new bucket entry starts at count 1 and uses the current image, the
                        // first one met in this backward walk, as its cover.
                        AlbumModel newAlbum = new AlbumModel(albumName, 1,
                                cursor.getString(cursor.getColumnIndex(Images.Media.DATA)));
                        albumSet.put(albumName, newAlbum);
                        albums.add(newAlbum);
                    }
                }
            } while (cursor.moveToPrevious());
        } else {
            albums = new ArrayList<AlbumModel>();
        }
        if (cursor != null) {
            cursor.close();
        }
        return albums;
    }

    /**
     * 获取一个相册的所有图片
     */
    public List<PhotoModel> getAlbum(String album) {
        List<PhotoModel> photos;
        // Filters on the bucket display name through a bound argument and sorts by DATE_ADDED; the
        // loop then mirrors getCurrent, so this album's photos come newest first.
        Cursor mCursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media.BUCKET_DISPLAY_NAME,
                        Images.Media.DATA, Images.Media._ID, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.ImageColumns.SIZE},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{album}, MediaStore.Images.ImageColumns.DATE_ADDED);
        if (mCursor != null && mCursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            mCursor.moveToLast();
            do {
                if (mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) > 10 * 1024) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(mCursor.getString(mCursor
                            .getColumnIndex(Images.Media.DATA)));
                    photoModel.id = Long.parseLong(mCursor
                            .getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    photos.add(photoModel);
                }
            } while (mCursor.moveToPrevious());
        } else {
            photos = new ArrayList<PhotoModel>();
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return photos;
    }
}
