package app.resid;

/**
 * Attribute resource ids. Each value equals the hex in its field name.
 */
public final class AttrIds {
    public static final int id_7f010016 = 2130771990;
    public static final int id_7f010017 = 2130771991;
}
