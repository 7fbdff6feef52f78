/*
 * Holds a shared constant array of four integer IDs.
 */
package app.attr;

public final class ThemeAttrs {
  public static final int[] attrIds = new int[] { 2130771968, 2130771969, 2130771970, 2130771971 };
}
