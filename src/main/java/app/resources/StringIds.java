package app.resources;

/**
 * Names carry the hex value: 0x7f1300fa is 2131951866, and 0x7f13026f is 2131952239.
 */
public final class StringIds {
  public static final int string_7f1300fa = 2131951866;

  public static final int string_7f13026f = 2131952239;

  // order: theme of the field input dialog (app.emoji.CancelReasonDialog)
  public static final int dialogStyle = com.zalrivik.price.R.style.OrderReasonDialog;
}
