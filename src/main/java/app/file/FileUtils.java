/*
 * Static file helpers: copying a file into the app's external cache, deleting a file only while
 * external storage is mounted, and making or looking up directories. copyToCache builds the target
 * path from the application context's external cache directory and the source's name, and clears
 * any old file there. It then relies on copyFile, whose 0 or -1 result decides whether the path or
 * null is returned. deleteFile checks isExternalStorageMounted first, so nothing is deleted while
 * storage is unmounted.
 */
package app.file;

import android.content.Context;
import android.os.Environment;

import app.apptype.AppApplication;
import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies into the external cache under the source's file name. An earlier copy is replaced, so
     * two sources with the same name overwrite each other. Returns null when the copy fails.
     */
    public static String copyToCache(String sourcePath) {
        File sourceFile = new File(sourcePath);
        //拼接缓存文件路径
        Context context = AppApplication.getAppContext();
        String targetPath = context.getExternalCacheDir() + "/" + sourceFile.getName();
        File targetFile = new File(targetPath);
        try {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // A failure here is only printed; copyFile still opens the target with
            // FileOutputStream, which creates the file itself.
            targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyFile(sourcePath, targetPath) == 0 ? targetPath : null;
    }

    /**
     * Streams oldPath into newPath in 1 KB chunks, truncating any existing target; returns 0 on
     * completion and -1 on any exception, such as a missing source.
     */
    public static int copyFile(String oldPath, String newPath) {
        int byteread = 0;
        //oldfile是一个输入文件
        //newfile是一个输出文件
        try (InputStream inStream = new FileInputStream(oldPath);
             OutputStream fs = new FileOutputStream(newPath)) {
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void deleteFile(String fileName) {
        if (!isExternalStorageMounted()) {
            return;
        }
        File file = new File(fileName);
        if (!file.delete()) {
            Logger.warn("delete files " + fileName + " fail");
        }
    }

    public static boolean isExternalStorageMounted() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Logger.warn("current file state is not mounted");
            return false;
        }
        return true;
    }

    /**
     * False for null and for an existing non-directory; otherwise true when the path already is a
     * directory or mkdirs creates it along with its parents.
     */
    public static boolean ensureDirectory(File directory) {
        return directory != null &&
                (directory.exists() ? directory.isDirectory() : directory.mkdirs()
                );
    }

    public static File getExternalDir(Context mContext, String path) {
        return mContext.getExternalFilesDir(path);
    }

}
