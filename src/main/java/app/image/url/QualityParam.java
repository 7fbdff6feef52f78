package app.image.url;

/**
 * 图片质量
 */
public class QualityParam {
    /**
     * 构建图片质量
     * @param quality 从0-100（百分比）
     */
    public static String buildQuality(int quality) {
        // There is no range check, so the value is appended as given. For example, 90 gives
        // "/quality,Q_90".
        return "/quality,Q_" + quality;
    }
}
