package app.image.url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 输出格式
 */
public class OssImageFormat {
    /**
     * 构建oss 图片格式
     *
     * @param imageFormat 图片格式
     * @param isFirstOption 是否是第一个参数
     * @return 图片格式
     */
    public static String buildFormat(String imageFormat, boolean isFirstOption) {
        // A null or empty format gives an empty segment, so no format option is added.
        if (TextUtils.isEmpty(imageFormat)) {
            return Uri.EMPTY.toString();
        }

        // Only the first option carries the "x-oss-process=image" prefix, and later ones chain
        // with "/". For example, "webp" first gives "x-oss-process=image/format,webp".
        if (isFirstOption) {
            return "x-oss-process=image/format," + imageFormat;
        } else {
            return "/format," + imageFormat;
        }
    }
}
