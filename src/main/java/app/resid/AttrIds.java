package app.resid;

/**
 * Attribute resource ids. Each value equals the hex in its field name.
 */
public final class AttrIds {
    /** The folder list's slide in and out. */
    public static final int enterAnim = com.zalrivik.price.R.anim.cass_folder_enter;
    public static final int exitAnim = com.zalrivik.price.R.anim.cass_folder_exit;
    public static final int id_7f010016 = 2130771990;
    public static final int id_7f010017 = 2130771991;
}
