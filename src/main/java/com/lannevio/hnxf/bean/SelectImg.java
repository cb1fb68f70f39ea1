/*
 * Holds the paths and selection flag for a picked photo and loads its bitmap on demand through a
 * shared two-level cache. getBitmap looks first in the cache obtained from SingtonMode, then in
 * that cache's map of soft references, and only then decodes from disk with revitionImageSize. On
 * disk it tries sdcardPath first and falls back to thumbPath. revitionImageSize reads each file
 * twice, once for dimensions and once for pixels, and can ask calculateInSampleSize for a shrink
 * factor.
 */
package com.lannevio.hnxf.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.lannevio.hnxf.utils.ImageLruCache;
import com.lannevio.hnxf.utils.SingtonMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * 选择的照片bean
 *
 */

public class SelectImg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private String fileRealName;
    private String imageId;
    private String sdcardPath = null;
    private String thumbPath = null;
    private String id;
    private boolean isSeleted = false;

    public SelectImg() {
        super();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileRealName() {
        return fileRealName;
    }

    public void setFileRealName(String fileRealName) {
        this.fileRealName = fileRealName;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 这个bean只用来放路径 真正的图片 需要通过单例类中的内存缓存中取
     */

    public Bitmap getBitmap(Context mContext, int inSampleSize) {

        // sdcardPath is the key at every level, even when the bitmap was decoded from thumbPath,
        // so a later call returns that thumbnail image from the cache without touching disk.
        ImageLruCache myLruCache = SingtonMode.newSingtonMode().getMyLruCache();
        Bitmap bitmap = myLruCache.get(sdcardPath);
        if (bitmap == null) {
            SoftReference<Bitmap> softR = myLruCache.getMap().get(sdcardPath);
            // A soft reference can be cleared by the garbage collector at any time, so both null
            // checks are needed. A hit is promoted into the strong cache and dropped from the soft
            // map, so it is held in only one place.
            if (softR != null && softR.get() != null) {
                bitmap = softR.get();
                myLruCache.put(sdcardPath, softR.get());
                myLruCache.getMap().remove(sdcardPath);
            } else {
                bitmap = revitionImageSize(sdcardPath, inSampleSize);
                if (bitmap == null && thumbPath != null) {
                    bitmap = revitionImageSize(thumbPath, inSampleSize);
                }
                // When both paths fail to decode, null is returned and nothing is cached, so the
                // next call tries the disk again.
                if (bitmap != null) {
                    myLruCache.put(sdcardPath, bitmap);
                }
            }
        }

        return bitmap;

    }

    /**
     * inSampleSize is used as given. Only -1 asks for a value computed from the
     * image size.
     */
    private Bitmap revitionImageSize(String path, int inSampleSize) {
        Bitmap bitmap = null;
        InputStream input = null;
        InputStream input2 = null;
        try {
            // The first pass only fills outWidth and outHeight without allocating pixels. It
            // consumes the stream, which is why a second stream is opened for the real decode.
            input = new BufferedInputStream(new FileInputStream(new File(path)));
            Options onlyBoundsOptions = new Options();
            // only bounds
            onlyBoundsOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();
            input2 = new BufferedInputStream(new FileInputStream(new File(path)));
            if (inSampleSize == -1) {
                onlyBoundsOptions.inSampleSize = calculateInSampleSize(onlyBoundsOptions);
            } else {
                onlyBoundsOptions.inSampleSize = inSampleSize;
            }
            // Reusing the same Options object carries the chosen inSampleSize into the real decode
            // once the bounds-only flag is switched off.
            onlyBoundsOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(input2, null, onlyBoundsOptions);
            input2.close();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file or any read error leaves bitmap null, which is what lets getBitmap go on
        // to try thumbPath.
        return bitmap;
    }

    // 计算sampleSize
    public static int calculateInSampleSize(Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images whose longer side is at most 600 keep 1 and decode at full size. For a longer
        // side above 600, two rounded ratios are compared and the smaller wins; for example,
        // widthScale for a 1800-wide image is round(1800 / 600f) = 3.
        int inSampleSize = 1;
        // Square images take this branch, so the height >= width test in the else branch is always
        // true when reached.
        if (width >= height) {// 宽是长边
            if (width > 600) {
                int zoomH = 600 / width * height;// 压缩后的高
                int heightScale = Math.round(height / (float) zoomH);
                int widthScale = Math.round(width / 600f);
                if (heightScale < widthScale) {
                    inSampleSize = heightScale;
                } else {
                    inSampleSize = widthScale;
                }
            }
        } else {
            if (height >= width) {
                if (height > 600) {
                    int zoomW = 600 / height * width;
                    int heightScale = Math.round(height / 600f);
                    int widthScale = Math.round(width / (float) zoomW);

                    if (heightScale < widthScale) {
                        inSampleSize = heightScale;
                    } else {
                        inSampleSize = widthScale;
                    }
                }
            }
        }

        return inSampleSize;
    }
}
