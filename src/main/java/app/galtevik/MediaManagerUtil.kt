/*
 * Configures the media launcher once: a toast callback, a style of colour and drawable resources,
 * preference-backed storage callbacks and a permission prompt, then hands the config to
 * GalteVikLauncher.init. Values are saved and read under the storeName preference file. Writes run
 * on the IO dispatcher without waiting, while reads block the calling thread until the stored
 * string, or an empty string, is returned.
 */
package app.galtevik

import com.velrovex.base.util.ToastUtils
import com.velrovex.pagestateview.view.CassLoadingDialog
import com.zalrivik.price.R
import app.dialog.GalteVikDialog
import app.media3.GalteVikLauncher
import app.media3.MediaStyle
import app.storage.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object MediaManagerUtil {
    val storeName: String = "galtevik"

    fun initGalteVik() {
        val config = GalteVikLauncher.Config()
        config.toastFunc = { msg, context -> ToastUtils.showShortToast(msg) }
        val style: MediaStyle = MediaStyle(
            sendTextColor = R.color.color_ffffff,
            sendTextBg = R.drawable.cass_media_send_bg,
            imagePickerSelect = R.drawable.cass_media_image_select,
            imagePickerUnselect = R.drawable.cass_media_image_unselect,
            defaultImage = R.drawable.uikit_icon_cec_place_holder_square,
            previewSelectImage = R.drawable.cass_media_preview_bg,
            previewLabelImage = R.drawable.cass_media_preview_badge,
            cancelBtnColor = R.color.color_theme_button_end,
            recordBtnColor = R.color.color_theme_button_end,
            folderSelectImage = R.drawable.icon_folder_check_red
        )
        // Launched in GlobalScope on the IO dispatcher, so the caller returns before the value is
        // written.
        config.ignoreFunc ={ k, v ->
            GlobalScope.launch(Dispatchers.IO) {
                PrefsHelper.putString(storeName,k,v )
            }
        }
        // runBlocking holds the calling thread until the stored value is read, and a missing key
        // yields "".
        config.textFunc ={ k  ->
            runBlocking {
                PrefsHelper.getString(storeName,k ,"")
            }
        }
        config.permissionFunc= { context, content, cancel ->
            val dialog = CassLoadingDialog.create()
            dialog.showLoading(context.supportFragmentManager, "media", content, cancel)
            val dismissFunc: () -> Unit = {
                dialog.dismiss()
            }
            dismissFunc
        }
        // Shows the message in a dialog and returns a closure the launcher can call later to
        // dismiss that dialog.
        config.permissionFunc= { context, content, cancel->
            val dialog = GalteVikDialog(context)
            dialog.setMessage(content)
            dialog.show(cancel)
            val dismissFunc: () -> Unit = {
                dialog.dismiss()
            }
            dismissFunc
        }
        config.handler = style
        // Called last, so the launcher gets the config with every callback and the style already
        // set.
        GalteVikLauncher.init(config)
    }
}
