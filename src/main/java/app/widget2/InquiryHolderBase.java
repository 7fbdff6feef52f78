/*
 * A RecycledViewPool with nothing added, which several lists can share.
 */
package app.widget2;

import androidx.recyclerview.widget.RecyclerView;

public class InquiryHolderBase extends RecyclerView.RecycledViewPool {
}
