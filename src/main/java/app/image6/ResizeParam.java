/*
 * Makes the resize segment, or an empty one when either side is zero; 200 by 100 ends in
 * w_200,h_100.
 */
package app.image6;

import android.net.Uri;

public class ResizeParam {
    public static String resizePart(int width, int height){
        if (width == 0 || height == 0){
            return Uri.EMPTY.toString();
        }
        return "x-oss-process=image/resize,m_lfit,limit_1,w_" + width + ",h_" + height;
    }
}
