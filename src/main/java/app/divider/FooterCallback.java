/*
 * Implemented by an adapter that FooterAdapter wraps, to say whether a footer exists and to create
 * and bind its row.
 */
package app.divider;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface FooterCallback {
    int getFooterCount();

    RecyclerView.ViewHolder createFooter(ViewGroup parent,int viewType);

    void bindFooter(RecyclerView.ViewHolder holder);
}
