/*
 * Holds one style resource id as a fixed integer literal.
 */
package app.resources;

public final class StyleIds {
  public static final int style_7f15000f = 2132082703;
}
