package app.resources;

/**
 * Each name is its value in hexadecimal: 0x7f010018 equals 2130771992.
 */
public final class AttrIds {
  public static final int attr_7f010018 = 2130771992;

  public static final int attr_7f010019 = 2130771993;
}
