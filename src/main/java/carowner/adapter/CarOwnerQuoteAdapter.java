/*
 * Shows an InquiryForm quote as a list with a header row, then each user need followed by its
 * parts, then a fee footer. setQuote stores the form and flattens its non-null needs and parts
 * into items. countItems recounts the same non-null entries straight from the form and adds the
 * two extra rows, and ViewHolderFactory picks each row's type from its position. Binding skips the
 * header, hands the whole form to the footer, and maps every other position to items shifted by
 * one.
 */
package carowner.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean;
import com.velrovex.inquiry.share.renriLix.bean.PartsBean;
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;

import inquiry4.InquiryForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarOwnerQuoteAdapter extends RecyclerView.Adapter<QuoteViewHolder> {

    public List<CECCarOwnerQuoteBean> items;
    public InquiryForm quote;
    public LayoutInflater inflater;

    /**
     * Each need is followed directly by its parts, so needs A (parts p1, p2) and B (no parts) give
     * [A, p1, p2, B]. A null or empty need list gives an immutable empty list, and null needs or
     * parts are dropped.
     */
    public final List<CECCarOwnerQuoteBean> flattenNeeds(InquiryForm quote) {
        List<UserNeedsBean> userNeeds = quote.getUserNeeds();
        if (userNeeds == null || userNeeds.isEmpty()) {
            return Collections.emptyList();
        }

        List<CECCarOwnerQuoteBean> result = new ArrayList<>();
        for (UserNeedsBean user : userNeeds) {
            if (user == null) continue;
            result.add(user);

            List<PartsBean> parts = user.getParts();
            if (parts == null || parts.isEmpty()) continue;

            for (PartsBean part : parts) {
                if (part == null) continue;
                result.add(part);
            }
        }

        return result;
    }

    /**
     * Counts the same non-null needs and parts that flattenNeeds keeps, so [A, p1, p2, B] gives 4,
     * plus 2 for header and footer, which is 6. A zero count stays zero, so an empty quote shows
     * no header or footer, and a null quote also gives 0.
     */
    public final int countItems() {
        if (quote == null) return 0;
        List<UserNeedsBean> userNeeds = quote.getUserNeeds();
        if (userNeeds == null || userNeeds.isEmpty()) {
            return 0;
        }

        int count = 0;

        // plus user needs
        count += userNeeds.size() - Collections.frequency(userNeeds, null);

        // plus parts in the user need
        for (UserNeedsBean user : userNeeds) {
            if (user == null || user.getParts() == null || user.getParts().isEmpty()) continue;
            count += user.getParts().size() - Collections.frequency(user.getParts(), null);
        }

        // add two for the header and the footer
        if (count != 0) count += 2;

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();

        return ViewHolderFactory.viewTypeFor(position, count);
    }

    @NonNull
    @Override
    public QuoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        return ViewHolderFactory.create(viewType, parent, inflater);
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteViewHolder holder, int position) {
        // Position 0 is the header, which has nothing to bind.
        if (position == 0) return;

        if (position == getItemCount() - 1) {
            if (!(holder instanceof PreviewFeeViewHolder)) return;
            PreviewFeeViewHolder viewHolder = (PreviewFeeViewHolder) holder;
            viewHolder.bindQuote(quote);
            return;
        }

        if (!(holder instanceof ItemViewHolder)) return;
        // Subtracting 1 skips the header row, so with 6 rows, positions 1 to 4 read items 0 to 3.
        CECCarOwnerQuoteBean bean = items.get((position - 1) % items.size());
        if (bean == null) return;
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bind(bean);
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    /**
     * Rebuilds items from the same form that countItems reads, so the row count and the items list
     * describe the same quote before every row is redrawn.
     */
    public void setQuote(InquiryForm quote) {
        this.quote = quote;
        this.items = flattenNeeds(quote);
        notifyDataSetChanged();
    }
}
