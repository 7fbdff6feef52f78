/*
 * Builds image URLs that ask the server for resized, reformatted and recompressed copies by adding
 * an OSS image-processing query. webpUrl picks a quality from the network state and hands off to
 * buildUrl, which joins the segments from ResizeParam, OssFormat and QualityParam.
 */
package app.image6;

import android.content.Context;
import android.text.TextUtils;

import com.velrovex.base.util.NetworkUtils;

public class ImageUrl {


    public static String webpUrl(Context context, String oriUrl, int width, int height) {
        int quality = 90;
        // A null context skips the Wi-Fi check and keeps quality 90.
        if (context != null){
            quality  = defaultQuality(context);
        }
        return buildUrl(oriUrl,width,height,"webp",quality);
    }

    public static String buildUrl(String url,int width,int height,String format,int quality){
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // URLs that do not start with http (https passes too) or that already carry a query come
        // back unchanged, so a second call never appends twice.
        if (!url.startsWith("http")){
            return url;
        }
        if (url.contains("?")) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        String resize = ResizeParam.resizePart(width, height);
        // With no resize segment, the format segment must open the x-oss-process key itself: w
        // 200, h 100 give
        // url?x-oss-process=image/resize,m_lfit,limit_1,w_200,h_100/format,webp/quality,Q_90,
        // while w 0 gives url?x-oss-process=image/format,webp/quality,Q_90.
        boolean single = TextUtils.isEmpty(resize);
        builder.append(resize).append(OssFormat.formatPart(format, single));
        builder.append(QualityParam.qualityPart(quality));
        return builder.toString();
    }

    public static int defaultQuality(Context context) {
        return NetworkUtils.isWifiConnected(context) ? 100 : 90;
    }

}
