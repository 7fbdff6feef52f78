/*
 * Pages through a list of MediaItem entries in a ViewPager and builds a fresh view for each page
 * according to its type. "3D" items show a Fresco thumbnail with an animated badge, and "video"
 * items show a thumbnail with a play button. All other items show either a zoomable Fresco image
 * or, for URLs ending in .gif, a Glide GIF. instantiateItem adds each page view to the container
 * and returns it as the page key, and destroyItem removes it. Because getItemPosition reports
 * every page as changed, notifyDataSetChanged rebuilds all live pages from imageUrlList.
 */
package gallery

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import app.media.MediaItem
import app.media3.GalteVikLauncher
import app.resid.DrawableIds
import app.resid.IdIds
import app.resid.LayoutIds
import app.ui.view.setOnClick
import com.daltenex.media.video.CassVideoPlayActivity
import me.relex.photodraweeview.PhotoDraweeView
import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader

/**
 * clickAction handles plain taps on video thumbnails and zoomable images. itemLongClickListener is
 * invoked by taps on the 3D touch area and on the video play button, and for videos a true result
 * replaces the default playback handling.
 */
class PhotoPagerAdapter(
    var context: Context,
    var imageUrlList: ArrayList<MediaItem>,
    var clickAction: () -> Unit,
    var itemLongClickListener: ((Int, MediaItem) -> Boolean)?,
) : PagerAdapter() {

    /**
     * Read only when a play button is tapped, so a change also applies to pages that are already
     * built.
     */
    private var needHide: Boolean = false

    fun setNeedHide(needHide: Boolean) {
        this.needHide = needHide
    }

    override fun getItemPosition(o: Any): Int {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
        // so a different item now sitting at the same index is still redrawn.
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return imageUrlList.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view === o
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because every key returned by instantiateItem is the View it added.
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val media = imageUrlList[position]
        when {
            // The type match is exact and case-sensitive, so values such as "3d" or "Video" fall
            // through to the image branch.
            media.type == "3D" -> {
                val view: View = LayoutInflater.from(container.context).inflate(
                    LayoutIds.photo_pager_3d_item,
                    container,
                    false,
                )
                val photoView: PhotoDraweeView = view.findViewById(IdIds.photo_view)
                val gifView: AppCompatImageView = view.findViewById(IdIds.icon_3d_view)
                val clickView: View = view.findViewById(IdIds.player_touch)
                val url = media.thumbUrl
                if (!url.isNullOrEmpty()) {
                    val builder = Fresco.newDraweeControllerBuilder().apply {
                        setUri(Uri.parse(url))
                        setOldController(photoView.controller)
                    }
                    photoView.controller = builder.build()
                } else {
                    // Without a thumbnail URL, a placeholder drawable stands in.
                    photoView.setImageResource(DrawableIds.image_empty)
                }
                // The badge is an APNG read from the app's assets and played by APNGDrawable.
                val drawable = AssetStreamLoader(context, "cass_icon_3d.png")
                val gifDrawable = APNGDrawable(drawable)
                gifDrawable.setLoopLimit(0)
                gifView.setImageDrawable(gifDrawable)
                gifView.scaleType = ImageView.ScaleType.CENTER
                // The tap goes to itemLongClickListener and its Boolean result is ignored. With no
                // listener set, the tap does nothing.
                clickView.setOnClick {
                    itemLongClickListener?.invoke(position, media)
                }
                // A failed addView is only printed, and the view is still returned and used as
                // this page's key; the other branches behave the same way.
                try {
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return view
            }
            media.type == "video" -> {
                val view: View = LayoutInflater.from(container.context).inflate(
                    LayoutIds.photo_pager_video_item,
                    container,
                    false,
                )
                val photoView: PhotoDraweeView = view.findViewById(IdIds.photo_view)
                val videoView: AppCompatImageView = view.findViewById(IdIds.play_view)
                // Thumbnail sources are tried in order: the URL first, then the in-memory bitmap
                // in thumbData, then the empty placeholder.
                if (!media.thumbUrl.isNullOrEmpty()) {
                    val builder = Fresco.newDraweeControllerBuilder().apply {
                        setUri(Uri.parse(media.thumbUrl))
                        setOldController(photoView.controller)
                    }
                    photoView.controller = builder.build()
                } else if (media.thumbData != null) {
                    photoView.setImageBitmap(media.thumbData)
                } else {
                    photoView.setImageResource(DrawableIds.image_empty)
                }
                // A tap on the thumbnail runs the pager-wide clickAction, not the item callback.
                photoView.setOnClick {
                    clickAction.invoke()
                }
                videoView.setOnClick {
                    // The listener is asked first and a true return consumes the tap. A false
                    // return or a missing listener (null != true) falls through to the default
                    // handling.
                    if (itemLongClickListener?.invoke(position, media) != true) {
                        // Only transcoded videos open CassVideoPlayActivity, passing their url and
                        // needHide; for the rest, a toast message is shown.
                        if (media.isTranscode) {
                            val intent = Intent().apply {
                                setClass(container.context, CassVideoPlayActivity::class.java)
                                putExtra("url", media.url)
                                putExtra("isNeedHide", needHide)
                            }
                            container.context.startActivity(intent)
                        } else {
                            GalteVikLauncher.instanceProvider.toastFunc.invoke("视频转码中，请稍后刷新报价结果页面", context)
                        }
                    }
                }
                try {
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return view
            }
            else -> {
                // A null url is treated the same as an empty one.
                val url = media.url ?: ""
                val realUrl = when {
                    TextUtils.isEmpty(url) -> ""
                    url.startsWith("http") -> url
                    else -> "file://$url"
                }
                // Only the ending decides GIF handling, ignoring case. For example, photo.GIF goes
                // to Glide, but a.gif?x=1 does not.
                if (realUrl.endsWith(".gif", ignoreCase = true)) {
                    // GIF pages are a plain ImageView, so they get no zoom and no tap handling.
                    val imageView = ImageView(context)
                    Glide.with(context)
                        .asGif().load(realUrl)
                        .into(imageView)
                    try {
                        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return imageView
                } else {
                    val photoView = PhotoDraweeView(context)
                    // Progressive rendering lets a progressive JPEG show coarse passes before it
                    // has fully loaded.
                    val progressDrawable = ImageRequestBuilder.newBuilderWithSource(Uri.parse(realUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build()
                    val builder = Fresco.newDraweeControllerBuilder().apply {
                        // The placeholder is set on the view's hierarchy and stays visible until
                        // the image arrives.
                        photoView.hierarchy.setPlaceholderImage(DrawableIds.image_default)
                        setUri(Uri.parse(realUrl))
                        // This replaces the request that setUri built, so the progressive request
                        // is the one actually used.
                        setImageRequest(progressDrawable)
                        setAutoPlayAnimations(true)
                        setOldController(photoView.controller)
                        // Once loading finishes, the decoded size is reported back to this view.
                        setControllerListener(ImageSizeListener(photoView))
                    }
                    photoView.controller = builder.build()
                    // Taps on the zoomable image run clickAction; the tap coordinates are ignored.
                    photoView.setOnPhotoTapListener { _, _, _ ->
                        clickAction.invoke()
                    }
                    try {
                        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return photoView
                }
            }
        }
    }

    /**
     * Fresco listener that passes the final image's size to PhotoDraweeView.update. Intermediate
     * progressive results do not trigger it, and a null ImageInfo leaves the view unchanged.
     */
    class ImageSizeListener(val view: PhotoDraweeView) : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
            super.onFinalImageSet(id, imageInfo, anim)
            if (imageInfo == null) {
                return
            }
            // The image's own size is passed on, e.g. a 1080×720 image passes 1080 and 720.
            view.update(imageInfo.width, imageInfo.height)
        }
    }
}
