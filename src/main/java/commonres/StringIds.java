package commonres;

import com.zalrivik.price.R;

/** Texts of the part selection rows. */
public final class StringIds {
    public static final int format_value_and_unit = R.string.format_value_and_unit;
    public static final int hint_unknown_price = R.string.hint_unknown_price;
}
