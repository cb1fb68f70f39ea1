package com.lannevio.hnxf.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lannevio.hnxf.bean.SelectImg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片文件工具: the app's image folder (getExternalFilesDir("image")), shared by downloaded
 * attachments and camera photos.
 */
public class ImageUtil {

    /** Long edge, in pixels, that a compressed camera photo is scaled down to at most. */
    private static final int MAX_EDGE = 1280;

    /**
     * 图片目录, created when missing.
     */
    public static File getImagePath(Context context) {
        File dir = context.getExternalFilesDir("image");
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 图片目录下名为 name 的文件 (it need not exist yet).
     */
    public static File getImageFile(Context context, String name) {
        return new File(getImagePath(context), name);
    }

    /**
     * 文件是否已下载: the file of that name exists in the image folder.
     */
    public static boolean isFilesFile(Context context, String name) {
        return getImageFile(context, name).exists();
    }

    /**
     * 写文件: writes bytes to path (callers pass getImageFile(..).getPath()), replacing any old
     * content. Errors are only logged.
     */
    public static void writeFile(Context context, String path, byte[] bytes) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SD卡是否可用: external storage is mounted.
     */
    public static boolean isSdcardUse() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 随机文件名 (without extension) for a camera photo.
     */
    public static String getRandomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 压缩图片: a JPEG copy of the photo, its long edge scaled down to at most 1280 px, saved in
     * the image folder under name (a random name when null). Returns null when the photo cannot
     * be read or written.
     */
    public static File compressFile(Context context, File photo, String name) {
        if (photo == null || !photo.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_EDGE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        File target = getImageFile(context, name != null ? name : getRandomString() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取图片路径: the file path of a file: Uri (its path) or a content: Uri (MediaStore DATA
     * column), null when unknown. When imageView is given the picture is also shown in it, decoded
     * with options (or with SelectImg's sample size when options is null).
     */
    public static String showImgAndgetpath(Context context, Uri uri, ImageView imageView, BitmapFactory.Options options) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
        }
        if (imageView != null && path != null) {
            if (options == null) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = SelectImg.calculateInSampleSize(options);
                options.inJustDecodeBounds = false;
            }
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        }
        return path;
    }
}
