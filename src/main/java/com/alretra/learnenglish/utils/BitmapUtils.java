/*
 * Decodes bitmaps from file paths or app assets, stretches them to exact pixel sizes, halves large
 * files while decoding, and saves a bitmap as JPEG bytes of at most about 500 KB on external
 * storage. The two decodeScaled methods decode and then pass any non-null result through
 * scaleBitmap, and saveBitmapAsFile recycles its input when done.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.orhanobut.logger.Logger;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述 : 关于Bitmap的类
 */
public class BitmapUtils {

    public static Bitmap decodeScaledFile(String path, int scaleWidth, int scaleHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            bitmap = scaleBitmap(bitmap, scaleWidth, scaleHeight);
        }
        return bitmap;
    }

    /**
     * 按比例缩放assets 里的图片
     */
    public static Bitmap decodeScaledAsset(Context context, String filename, int scaleWidth, int scaleHeight) {
        // The asset stream is closed on both paths; an IOException, such as an unknown asset name,
        // ends in null.
        try (InputStream ins = context.getAssets().open(filename)) {
            Bitmap bitmap = BitmapFactory.decodeStream(ins);
            if (bitmap != null) {
                bitmap = scaleBitmap(bitmap, scaleWidth, scaleHeight);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将Bitmap按照指定的宽高进行缩放
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();

        Matrix matrix = new Matrix();
        // Casting to float avoids integer division, which would turn 100 / 200 into 0; a 200x100
        // origin scaled to 100x100 gets factors 0.5 and 1.0, so the aspect ratio is not kept.
        float scaleWidth = ((float) newWidth) / originWidth;
        float scaleHeight = ((float) newHeight) / originHeight;
        matrix.postScale(scaleWidth, scaleHeight);

        // origin is not recycled here, and with both factors at 1 the platform may return origin
        // itself rather than a copy.
        return Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
    }

    /**
     * 对非常大的图片进行二次采样
     */
    public static Bitmap decodeSampledFile(String path) {
        // 得到一个BitmapFactory的Option对象，通过Option可以设置一些参数供Decode的时候使用
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 采样率为2，宽高均为原来的1 / 2
        opts.inSampleSize = 2;
        // 设置该参数为false，表示需要进行Decode；如果该参数为true，表示只需要返回Bitmap的宽高等属性
        opts.inJustDecodeBounds = false;
        // 解码时供暂时性存储使用的16k数组
        opts.inTempStorage = new byte[16 * 1024];
        // 调用decodeFile方法完成Decode操作
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // inSampleSize 2 halves each side, so a 4000x3000 file decodes to 2000x1500; a null
            // here is retried once through a FileInputStream with the same options.
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap != null) {
                return bitmap;
            }
            try {
                is = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(is, null, opts);
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public static File saveBitmapAsFile(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // 大于500k时逐步降低质量
        while ((os.toByteArray().length / 1024) > 500) {
            os.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }

        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        File file = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
        FileOutputStream fos;
        // A failed open or write is only logged, and the File is returned either way, so callers
        // cannot assume it exists.
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(os.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Logger.e("TAG", e.getMessage());
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Logger.e("TAG", e.getMessage());
            e.printStackTrace();
        }
        recycleBitmaps(bitmap);
        return file;
    }

    /**
     * @param bitmaps 图片数组
     *                回收Bitmap
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // Null arrays, null entries and already recycled bitmaps are skipped, so a repeat call is
        // harmless.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

}
