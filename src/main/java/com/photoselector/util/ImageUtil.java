package com.photoselector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loading, rotating and saving images from files.
 */
public class ImageUtil {

    /** Longest side of the bitmap decodeBitmapFromFile returns; larger images are sampled down. */
    private static final int MAX_DECODE_SIDE = 1024;

    private ImageUtil() {
    }

    /**
     * Writes the bitmap to {@code path} as a JPEG, creating the folder if needed. A null bitmap
     * writes nothing.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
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
    }

    /**
     * @return the clockwise rotation (0, 90, 180 or 270) the image's EXIF data asks for; 0 when
     * there is none or the file cannot be read
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the image sampled down to about the screen's size and rotates it by {@code angle}
     * degrees clockwise.
     *
     * @return the bitmap, or null when the file is not a readable image
     */
    public static Bitmap createBitmap(Context context, int angle, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = decodeSampled(path, maxSide > 0 ? maxSide : MAX_DECODE_SIDE);
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * @return the image, sampled down so its longest side is at most 1024 px; null when the
     * file is not a readable image
     */
    public static Bitmap decodeBitmapFromFile(String path) {
        return decodeSampled(path, MAX_DECODE_SIDE);
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Powers of two keep the decoder fast; stop once the longest side fits.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
