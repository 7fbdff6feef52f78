/*
 * Copies layout ids from R under the resources' exact names. The private constructor keeps the
 * class a holder of constants that is never instantiated.
 */
package resources;

import com.zalrivik.price.R;

/** Layouts of the parts catalogue index widgets. */
public final class Layouts {
    private Layouts() {
    }

    public static final int view_epc_car_params = R.layout.view_epc_car_params;
    public static final int view_epc_index_bottom_operation = R.layout.view_epc_index_bottom_operation;
    public static final int view_epc_index_main_group = R.layout.view_epc_index_main_group;
    public static final int view_epc_index_title_bar = R.layout.view_epc_index_title_bar;
}
