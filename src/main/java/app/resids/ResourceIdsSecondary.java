/*
 * Holds two identifier values assigned once in a static block and one menu identifier read from
 * R.menu.
 */
package app.resids;

/**
 * Generated resource identifiers.
 */
public final class ResourceIdsSecondary
{
  public static final int idSecondaryA;
  public static final int idSecondaryB;

  static
  {
    idSecondaryA = 2131623942;
    idSecondaryB = 2131623943;
  }
  // quotation history menu
  public static final int quotationHistoryMenu = com.zalrivik.price.R.menu.menu_quotation_history;
}
