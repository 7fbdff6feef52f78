package resources;

import com.zalrivik.price.R;

/** Drawables of the video player. */
public final class DrawableRes {
    public static final int playIcon = R.drawable.video_play_icon;
    public static final int pauseIcon = R.drawable.video_pause_icon;
}
