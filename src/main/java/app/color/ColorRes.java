/*
 * Holds three named integer constants for shared use.
 */
package app.color;

public final class ColorRes {
  public static final int colorFirst = 2131099797;
  public static final int colorSecond = 2131099831;
  public static final int colorThird = 2131099869;
}
