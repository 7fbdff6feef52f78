package app.image.url;

import android.content.Context;
import android.text.TextUtils;

import com.velrovex.base.util.NetworkUtils;

/**
 * 定制图像url
 */
public class ImageUrlBuilder {

    /**
     * 构建图片url
     * @param context u/i上下文
     * @param url 图片url
     * @param width 输出图片宽度
     * @param height 输出图片高度
     * @return 图片url
     */
    public static String buildImageUrl(Context context,String url, int width, int height) {
        // With a null context the quality stays 90.
        int quality = 90;

        if (context != null) {
            quality = getQualityForContext(context);
        }

        return appendParams(url, width, height, "webp", quality);
    }

    /**
     * 构建图片url
     * @param url 图片原始url
     * @param width 图片宽度
     * @param height 图片高度
     * @param imageFormat 图片格式
     * @param quality 图片质量
     * @return 图片url
     */
    public static String appendParams(String url, int width, int height, String imageFormat, int quality) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Non-http strings such as local paths are returned untouched. "https" also matches this
        // prefix.
        if (!url.startsWith("http")) {
            return url;
        }
        // A URL that already has a query is returned as is, so parameters are never appended
        // twice.
        if (url.contains("?")) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url).append("?");

        String resize = ResizeParam.buildResize(width, height);
        // Format is the first option only when there is no resize segment, which keeps a single
        // "x-oss-process=image" prefix.
        String format = OssImageFormat.buildFormat(imageFormat, TextUtils.isEmpty(resize));
        String qualityString = QualityParam.buildQuality(quality);

        // The order is resize, format, quality. For example, 300x200, webp and 90 give
        // "<url>?x-oss-process=image/resize,m_lfit,limit_1,w_300,h_200/format,webp/quality,Q_90".
        builder.append(resize);
        builder.append(format);
        builder.append(qualityString);

        return builder.toString();
    }

    /**
     * 获取上下文质量
     */
    public static int getQualityForContext(Context context) {
        int quality = 90;

        // Wi-Fi gets quality 100, and every other case keeps 90.
        if (NetworkUtils.isWifi(context)) {
            quality = 100;
        }

        return quality;
    }
}
