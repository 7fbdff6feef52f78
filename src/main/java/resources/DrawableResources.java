package resources;

import com.zalrivik.price.R;

/** Drawables of the plate scan frame. */
public class DrawableResources {
    public static final int scan_line = R.drawable.plate_scan_line;
}
