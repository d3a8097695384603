/*
 * Reads the source image's bounds, decodes it with a power-of-two sample size, crops the centred
 * square, scales it to 200 px and writes a PNG named after the stored phone number into the files
 * directory. Intermediate bitmaps are recycled, and the target File is returned even when nothing
 * was written.
 */
package com.galvadex.carWash.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像处理：把相册或相机得到的图片居中裁成正方形、缩放后存到 files 目录下的“手机号.png”，
 * 上传头像时从这里读取
 */
public class HeadImage {

    /**
     * 头像边长（像素）
     */
    private static final int HEAD_SIZE = 200;

    /**
     * @param path 原图路径
     * @return 保存后的头像文件（原图无法解码时文件不会生成）
     */
    public static File savaPhotoToLocal(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        File file = new File(context.getFilesDir(), sp.getString("phoneNumber", null) + ".png");

        // 先只读尺寸，按头像大小取采样率，避免大图占满内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Stays 1 when the file cannot be read, since the bounds are then -1 and the loop test
        // fails at once.
        int sample = 1;
        // Doubles while another halving would still leave the short side at least 200 px; e.g. a
        // 3000x4000 photo stops at 8, since 3000/16 = 187 is too small, decoding to about 375x500.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= HEAD_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return file;
        }

        // 居中裁成正方形再缩放
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            head.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // createScaledBitmap and createBitmap may return their input unchanged, so each distinct
        // bitmap is recycled exactly once.
        if (head != square) {
            head.recycle();
        }
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return file;
    }
}
