/*
 * Makes the format segment of the image-processing query, and opens the key only when no resize
 * segment comes before it.
 */
package app.image6;

import android.net.Uri;
import android.text.TextUtils;

public class OssFormat {
    public static String formatPart(String format, boolean single){
        if (TextUtils.isEmpty(format)){
            return Uri.EMPTY.toString();
        }
        String prefix = single ? "x-oss-process=image/format," : "/format,";
        return prefix + format;
    }
}
