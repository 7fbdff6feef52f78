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
}
