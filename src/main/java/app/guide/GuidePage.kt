/*
 * Holds one guide step: tip side, image, anchor view and text.
 */
package app.guide

import android.view.View
import androidx.annotation.DrawableRes

class GuidePage (val location: GuideLocation, @DrawableRes val imageRes: Int,val anchorView: View, val buttonText:String)
