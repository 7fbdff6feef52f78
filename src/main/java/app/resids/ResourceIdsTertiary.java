package app.resids;

/**
 * Generated resource identifier.
 */
public final class ResourceIdsTertiary
{
  public static final int idTertiaryA;

  static
  {
    // This is assigned in the static block, so it is not a compile-time constant and cannot be a
    // switch label.
    idTertiaryA = 2131820561;
  }
    // quote pick/share page
    public static final int empty_quote_image = com.zalrivik.price.R.drawable.empty_quote_image;
}
