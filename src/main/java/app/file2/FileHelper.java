/*
 * Maps a URL to a File in the shared voice directory, named by the URL's file name, and returns
 * null for empty input.
 */
package app.file2;

import android.text.TextUtils;

import com.velrovex.base.util.FileUtils;

import java.io.File;

public class FileHelper {
    public static File getFile(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        String voiceDirectory = FileUtils.getVoiceDirectory(); // 获取文件的统一目录
        String absolutePathModules = voiceDirectory + FileUtils.getFileName(imageUrl);
        return new File(absolutePathModules);
    }
}
