/*
 * Loads an image file scaled down to save memory. A bounds-only pass reads the pixel size,
 * calculateInSampleSize turns the shorter side into a power-of-two step of about one per thousand
 * pixels, and a second pass decodes with that step.
 */
package app.camera2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.log.Logger;

public class BitmapDecoder {

    /**
     * 从文件中按采样率加载图片
     */
    public static Bitmap decodeSampledBitmap(String iconPath, int reqWidth,
                                             int reqHeight) {
        try {
            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(iconPath, options);

            // 计算inSampleSize值
            options.inSampleSize = calculateInSampleSize(Math.max(options.outWidth, 0),
                    Math.max(options.outHeight, 0));

            // 使用获取到的inSampleSize值再次解析图片
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(iconPath, options);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * 计算inSampleSize，向下取最大的二次冥
     */
    public static int calculateInSampleSize(int plate_width, int plate_height) {
        // Odd sides are rounded up to even first. Example: 4000 x 2999 gives 3000, floor(3000 /
        // 1000) = 3, and floorPowerOfTwo(3) = 2.
        int shorter = Math.min((plate_width % 2 == 1) ? (plate_width + 1)
                : plate_width, (plate_height % 2 == 1) ? (plate_height + 1)
                : plate_height);
        double sampleSize = Math.floor(shorter / (double) 1000);
        return floorPowerOfTwo((int) sampleSize);
    }

    public static int floorPowerOfTwo(int val) {
        // Shifts val right until it reaches zero, then returns its highest set bit: 5 gives 4, 3
        // gives 2, and 0 gives 1.
        int i = 0;
        do { ++i;
        } while ((val >> i) != 0);
        return 1 << (i - 1);
    }
}
