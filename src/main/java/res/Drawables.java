/*
 * Drawable ids for the bomb icon's normal and clicked forms, a logo-change icon, three white-gray
 * shapes, a tips background and a remark hint icon. Each constant keeps its drawable's file name,
 * so code reads them through this one class.
 */
package res;

import com.zalrivik.price.R;

/** Drawables used by name in the code. */
public final class Drawables {
    /**
     * The clicked and normal forms of one icon, kept as two separate drawables.
     */
    public static final int bph_icon_redbomb_clicked = com.zalrivik.price.R.drawable.bph_icon_redbomb_clicked;
    public static final int bph_icon_redbomb_normal = com.zalrivik.price.R.drawable.bph_icon_redbomb_normal;
    public static final int icon_find_goods_logo_change = com.zalrivik.price.R.drawable.icon_find_goods_logo_change;
    /**
     * Three separate white-gray shapes: plain, abate and line.
     */
    public static final int shape_white_gray = com.zalrivik.price.R.drawable.shape_white_gray;
    public static final int shape_white_gray_abate = com.zalrivik.price.R.drawable.shape_white_gray_abate;
    public static final int shape_white_gray_line = com.zalrivik.price.R.drawable.shape_white_gray_line;
    public static final int bg_tips_above = com.zalrivik.price.R.drawable.bg_tips_above;
    public static final int ic_remark_hint = com.zalrivik.price.R.drawable.ic_remark_hint;
}
