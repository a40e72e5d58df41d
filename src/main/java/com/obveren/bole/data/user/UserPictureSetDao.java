/*
 * Picture helpers: write a bitmap as PNG into a directory created on demand, encode a bitmap as
 * JPEG bytes or as a Base64 string, and cut a round avatar from the middle of a bitmap.
 * saveAvatar2File gets its file from createHeaderFile, and bitmaptoString encodes the output of
 * bitmapToByte.
 */
package com.obveren.bole.data.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像及图片的保存、转换
 */
public class UserPictureSetDao {

    /**
     * 保存图片到dir/name（PNG，保留圆形头像的透明部分）
     */
    public void saveAvatar2File(Bitmap bitmap, String dir, String name) {
        File file = createHeaderFile(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The quality 100 has no effect here, since PNG compression is lossless and ignores
            // it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建目录及文件，返回该文件
     */
    public File createHeaderFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 图片压缩为JPEG后转为Base64字符串
     */
    public String bitmaptoString(Bitmap bitmap, int quality) {
        // NO_WRAP keeps the whole string on one line with no inserted line breaks.
        return Base64.encodeToString(bitmapToByte(bitmap, quality), Base64.NO_WRAP);
    }

    /**
     * 图片压缩为JPEG字节
     */
    public byte[] bitmapToByte(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * 从中间截取正方形并裁成圆形
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The square side is the shorter edge: a 400x300 bitmap gives size 300, left 50 and top 0,
        // so 50 pixels are cut from each side.
        int size = Math.min(width, height);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the drawn picture only where the circle already has pixels, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
