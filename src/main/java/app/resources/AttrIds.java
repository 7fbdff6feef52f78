package app.resources;

/**
 * Each name is its value in hexadecimal: 0x7f010018 equals 2130771992.
 */
public final class AttrIds {
  public static final int attr_7f010018 = 2130771992;

  public static final int attr_7f010019 = 2130771993;

  /** The image picker's folder popup animations (0x7f010018/19 were anims; aapt v1 keeps 0x01 for attr). */
  public static final int attrFirst = com.zalrivik.price.R.anim.image_picker_folder_show;

  public static final int attrSecond = com.zalrivik.price.R.anim.image_picker_folder_hide;
}
