/*
 * Decodes images from a file or a byte array and writes compressed copies to a target path,
 * returning that path or null on failure. compressImage first writes a quality-80 JPEG at full
 * size and, only when that file exceeds 2 MB, overwrites it with a copy scaled by calculateScale.
 * If decoding runs out of memory it falls back to compressFile, which reads the image bounds
 * first, scales the same way and writes a quality-70 JPEG. compressBytes decodes at half size, can
 * rotate, and picks PNG, JPEG or WEBP from a suffix.
 */
package com.velrovex.base.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressUtil {
    private static final int MAX_LENGTH_WIDTH = 1920;
    private static final int DEFAULT_LENGTH_WIDTH = 1280;
    private static final int DEFAULT_QUALITY_OF_IMAGE = 70;

    private static final String EXTENSION_JPG = "JPG";
    private static final String EXTENSION_WEBP = "WEBP";

    /**
     * 压缩图片入口流程
     * <p>
     * 先以JPEG格式压缩，压缩后文件超过2M时按比例缩放后再压缩；
     * 内存不足时改用{@link #compressFile}压缩
     */
    public static String compressImage(String filePath, String targetPath, String imageType, int width, int height, float scalefactor) {
        if (StringUtils3.isEmpty(filePath))
            return null;
        Bitmap bm = null, tempBitmap = null;
        try {
            // decodeFile returns null for a missing or non-image file, which ends the method with
            // null.
            bm = BitmapFactory.decodeFile(filePath);
            if (bm == null) {
                return null;
            }
            // Keeps a handle on the decoded original so the finally block can recycle it after bm
            // is replaced by a scaled copy.
            tempBitmap = bm;
            CompressFormat format = CompressFormat.JPEG;

            File file = new File(targetPath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bm.compress(format, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            long fileSize = file.length();
            // 2 * 1024 * 1024 bytes is 2 MB; smaller results are kept as written, larger ones are
            // redone into the same file.
            if (fileSize > 2 * 1024 * 1024) { // 2M
                tempBitmap = bm;
                int destWidth = tempBitmap.getWidth();
                int destHeight = tempBitmap.getHeight();
                // Example: a 4000x3000 image has short side 3000 and aspect 1.33, so the scale is
                // 1440 / 3000 = 0.48 and the output is 1920x1440.
                float scale = calculateScale(destWidth, destHeight);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                bm = Bitmap.createBitmap(tempBitmap, 0, 0, destWidth, destHeight, matrix, true);
                fos = new FileOutputStream(file);
                bm.compress(format, 80, fos);
                fos.flush();
                fos.close();
            }

            return targetPath;
        } catch (IOException | IllegalArgumentException ie) {
            return null;
        } catch (OutOfMemoryError memoryError) {
            // The fallback retries with the same arguments through the bounds-first path in
            // compressFile.
            return compressFile(filePath, targetPath, imageType, width, height, scalefactor);
        } finally {
            if (bm != null) {
                bm.recycle();
            }

            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
        }
    }

    /**
     * @param temp     二进制图片数据
     * @param filePath 压缩文件存放路径
     * @param suffix   图片类型
     * @param rotation 需要旋转的度数。不需要旋转则传0
     * @return 文件地址
     */
    public static String compressBytes(byte[] temp, String filePath,
                                       String suffix, int width, int height, float esp, int rotation) {
        if (temp == null) {
            return null;
        }

        // 图片压缩核心部分
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 2 halves both width and height, a quarter of the pixels, and RGB_565 stores
        // 2 bytes per pixel with no alpha, cutting memory before any other work.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        options.inPreferredConfig = Config.RGB_565;
        // 进行1/2压缩
        Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
        if (bitmap == null) {
            return null;
        }

        // The rotation is in degrees; createBitmap returns a new rotated bitmap, and only that one
        // is recycled in the finally block below.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }


        // PNG is used for any suffix other than JPG or WEBP, compared ignoring case; a null suffix
        // also falls through to PNG.
        CompressFormat format = CompressFormat.PNG;
        if (EXTENSION_JPG.equalsIgnoreCase(suffix)) {
            format = CompressFormat.JPEG;
        } else if (EXTENSION_WEBP.equalsIgnoreCase(suffix)) {
            format = CompressFormat.WEBP;
        }

        try (FileOutputStream fos = new FileOutputStream(new File(filePath))) {
            // Quality 100 gives the largest JPEG or WEBP output; PNG is lossless and ignores this
            // value.
            bitmap.compress(format, 100, fos);
            fos.flush();
            return filePath;
        } catch (IOException | IllegalArgumentException ie) {
            Log.i("CECBitmapCompressUtil", ie.getMessage());
        } finally {
            bitmap.recycle();
        }
        return null;
    }

    /**
     * 采用质量压缩法来压缩图片
     */
    public static String compressFile(String filePath, String targetPath,
                                      String suffix, int width, int height, float esp) {
        if (StringUtils3.isEmpty(filePath))
            return null;

        // 图片压缩核心部分
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels, so the scale is known before the full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int destWidth = options.outWidth;
        int destHeight = options.outHeight;
        float scale = calculateScale(destWidth, destHeight);

        options.inJustDecodeBounds = false;

        Bitmap bm = null;
        Bitmap tempBitmap = null;
        try {
            bm = BitmapFactory.decodeFile(filePath, options);
            tempBitmap = bm;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // No sample size is set on this first attempt, so the decoded bitmap matches the
            // bounds read above and the whole area is copied through the scale matrix.
            bm = Bitmap.createBitmap(tempBitmap, 0, 0, destWidth, destHeight, matrix, true);
        } catch (Exception | OutOfMemoryError e) {
            options.inPreferredConfig = Config.RGB_565;
            // Fallback decode: sample size is the inverse scale rounded up, e.g. scale 0.48 gives
            // ceil(2.08) = 3, and the decoder rounds that down to a power of two, giving 2; scale
            // 1.0 gives 1, a full-size RGB_565 decode.
            options.inSampleSize = (int) Math.ceil(1.0f / scale);
            bm = BitmapFactory.decodeFile(filePath, options);
        }


        CompressFormat format = CompressFormat.JPEG;

        try {
            if (bm == null) {
                return null;
            }
            FileOutputStream fos = new FileOutputStream(new File(targetPath));
            // Quality 70 is used here, lower than the 80 used by compressImage.
            bm.compress(format, DEFAULT_QUALITY_OF_IMAGE, fos);
            fos.flush();
            fos.close();
            return targetPath;
        } catch (IOException | IllegalArgumentException ie) {
            Log.i("CECBitmapCompressUtil", ie.getMessage());
        } finally {
            if(tempBitmap != null) {
                tempBitmap.recycle();
            }

            if(bm!= null) {
                bm.recycle();
            }
        }

        return null;
    }

    /**
     * Returns the factor that brings the short side to a target length: 1.0 when the short side is
     * at most 1280; otherwise 1280 when long/short exceeds 2.5, 1920 when the short side exceeds
     * 3840, else 1440. Examples: 3000x8000 has aspect 2.67, giving 1280 / 3000 = 0.427; 4000x5000
     * has short side 4000, giving 1920 / 4000 = 0.48.
     */
    public static float calculateScale(int destWidth, int destHeight) {
        // 交换后 destWidth 为长边，destHeight 为短边
        if (destHeight >= destWidth) {
            int temp = destHeight;
            destHeight = destWidth;
            destWidth = temp;
        }
        // The float cast keeps the fraction; with integer division, 8000 / 3000 would give 2 and
        // miss the 2.5 test.
        float aspect = destWidth / (float) destHeight;
        float maxResolution;
        if (destHeight <= DEFAULT_LENGTH_WIDTH) {
            return 1.0f;
        }
        if (aspect > 2.5) {
            maxResolution = DEFAULT_LENGTH_WIDTH;
        } else if (destHeight > 3840) {
            maxResolution = MAX_LENGTH_WIDTH;
        } else {
            maxResolution = 1440;
        }
        return maxResolution / (float) destHeight;
    }


}
