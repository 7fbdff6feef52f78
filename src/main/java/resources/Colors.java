package resources;

import com.zalrivik.price.R;

/** Colours of the parts catalogue index widgets. */
public final class Colors {
    private Colors() {
    }

    public static final int epc_index_background = R.color.epc_index_background;
}
