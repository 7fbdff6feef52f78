package app.image.url;

import android.net.Uri;

/**
 * 图片大小进行定制化
 */
public class ResizeParam {

    /**
     * 构建Resize参数
     *
     * @param width 目标宽度
     * @param height 目标高度
     * @return Resize 参数
     */
    public static String buildResize(int width, int height) {
        // A zero in either dimension drops resizing entirely. Negative values pass through
        // unchanged.
        if (width == 0 || height == 0) {
            return Uri.EMPTY.toString();
        }
        // For example, 300 by 200 gives "x-oss-process=image/resize,m_lfit,limit_1,w_300,h_200".
        return "x-oss-process=image/resize,m_lfit,limit_1,w_" + width + ",h_" + height;
    }

}
