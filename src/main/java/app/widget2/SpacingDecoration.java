/*
 * Gives GridSpacingDecoration 10 dp of spacing, converted to pixels for the context, together with
 * false.
 */
package app.widget2;

import android.content.Context;

import com.velrovex.base.util.DensityUtil;

import app.ui.decoration.GridSpacingDecoration;

public class SpacingDecoration extends GridSpacingDecoration {

    public SpacingDecoration(Context context) {
        super((int) DensityUtil.dpToPx(context, 10F), false);
    }
}
