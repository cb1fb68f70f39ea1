package com.lannevio.hnxf.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lannevio.hnxf.bean.AlbumImg;
import com.lannevio.hnxf.bean.SelectImg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册: reads the device's pictures through MediaStore and groups them into albums.
 */
public class PhotoUpAlbumHelper {

    public interface GetAlbumList {
        /** Called on the main thread with at least one album; the first is "全部图片". */
        void getAlbumList(List<AlbumImg> list);
    }

    private final Context context;

    private PhotoUpAlbumHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PhotoUpAlbumHelper instance(Context context) {
        return new PhotoUpAlbumHelper(context);
    }

    /**
     * 获取相册: scans off the main thread, newest pictures first. The list starts with "全部图片"
     * (every picture, empty when there are none), then one album per folder (bucket). Every call
     * scans again, so refresh changes nothing.
     */
    public void getPhotoAlbum(boolean refresh, final GetAlbumList listener) {
        new AsyncTask<Void, Void, List<AlbumImg>>() {
            @Override
            protected List<AlbumImg> doInBackground(Void... params) {
                return scan();
            }

            @Override
            protected void onPostExecute(List<AlbumImg> list) {
                listener.getAlbumList(list);
            }
        }.execute();
    }

    private List<AlbumImg> scan() {
        AlbumImg all = new AlbumImg();
        all.setName("全部图片");
        Map<String, AlbumImg> buckets = new LinkedHashMap<String, AlbumImg>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media._ID};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media._ID + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                SelectImg img = new SelectImg();
                img.setSdcardPath(cursor.getString(0));
                img.setImageId(cursor.getString(2));
                all.getImageList().add(img);
                String bucket = cursor.getString(1);
                AlbumImg album = buckets.get(bucket);
                if (album == null) {
                    album = new AlbumImg();
                    album.setName(bucket);
                    buckets.put(bucket, album);
                }
                album.getImageList().add(img);
            }
        } catch (Exception e) {
            // 没有读取权限等: only "全部图片" is handed back
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<AlbumImg> list = new ArrayList<AlbumImg>();
        list.add(all);
        list.addAll(buckets.values());
        return list;
    }
}
