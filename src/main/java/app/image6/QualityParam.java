/*
 * Makes the quality segment; quality 90 gives /quality,Q_90.
 */
package app.image6;

public class QualityParam {
    public static String qualityPart(int quality){
        return "/quality,Q_" + quality;
    }
}
