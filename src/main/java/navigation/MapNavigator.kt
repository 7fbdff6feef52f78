package navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Hands a destination to the map or navigation app the user has.
 */
object MapNavigator {

    /** Opens a geo: link for the coordinates, labelled with the title; says so when no app can. */
    fun navigate(context: Context?, latitude: String, longitude: String, title: String) {
        if (context == null) return
        val uri = Uri.parse("geo:$latitude,$longitude?q=" + Uri.encode("$latitude,$longitude($title)"))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "未安装地图应用", Toast.LENGTH_SHORT).show()
        }
    }
}
