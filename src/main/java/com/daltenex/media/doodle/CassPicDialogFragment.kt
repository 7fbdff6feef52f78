/*
 * Bottom sheet shown after a doodle is saved, offering share, save and cancel for the image at the
 * path passed to newInstance. Arguments are read in onCreate, and the buttons report back over
 * EventBus. Share posts an analytics event carrying the path, and save posts the event that makes
 * CassDoodleActivity finish.
 */
package com.daltenex.media.doodle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus
import app.resid.IdIds
import app.resid.LayoutIds
import app.resid.StringIds
import app.core.AnalyticsEvent
import app.core.MediaStoreUtils
import app.core.ToastUtils

class CassPicDialogFragment : BottomSheetDialogFragment() {
    private var imagePath: String? = null
    private var paramTwo: String? = null
    private var shareTextView: AppCompatTextView? = null
    private var saveTextView: AppCompatTextView? = null
    private var cancelTextView: AppCompatTextView? = null
    private val shareEventName = "event_im_select_share_img"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imagePath = it.getString("image_path")
            paramTwo = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val cassAppDialog = inflater.inflate(LayoutIds.dialogPic, container, false)
        initViews(cassAppDialog)
        return cassAppDialog
    }

    private fun initViews(view: View) {
        shareTextView = view.findViewById(IdIds.tvShare)
        saveTextView = view.findViewById(IdIds.tvSave)
        cancelTextView = view.findViewById(IdIds.tvCancel)
        shareTextView?.setOnClickListener {
            val data: HashMap<String, String> = HashMap()
            // The path key is left out of the map when no image path was passed.
            imagePath?.let {
                data["path"] = it
            }
            EventBus.getDefault().post(AnalyticsEvent(shareEventName, data))
            dismiss()
        }

        saveTextView?.setOnClickListener {
            // Does nothing when the fragment is detached from its activity or the path is null or
            // empty.
            activity?.let {
                imagePath?.let {
                    if (it.isNotEmpty()){
                        val path = if (it.startsWith("file:///")) it.substring(7) else it
                        MediaStoreUtils.saveBitmapFromPath(activity,path,"cass_${System.currentTimeMillis()}",100,true)
                        ToastUtils.showToast(activity,getString(StringIds.saveSuccess))
                        dismiss()
                        EventBus.getDefault().post(AnalyticsEvent("imageFinish_doodle", HashMap()))
                    }
                }
            }
        }

        cancelTextView?.setOnClickListener { v: View? -> dismiss() }
    }

    companion object {
        /**
         * Both values are stored under the keys that onCreate reads back, so they survive the
         * fragment being recreated from its arguments.
         */
        fun newInstance(imagePath: String?, param2: String): CassPicDialogFragment {
            val fragment = CassPicDialogFragment()
            val args = Bundle()
            args.putString("image_path", imagePath)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }
}
