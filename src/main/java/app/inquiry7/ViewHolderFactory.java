/*
 * Turns an inquiry detail view type into a holder. Each number from 1 to 6 inflates its own item
 * layout and wraps it in the matching holder subclass. Any other number gets a bare View inside a
 * BaseViewHolder2 whose bind does nothing.
 */
package app.inquiry7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resids.AppResources;

public class ViewHolderFactory {
    public static BaseViewHolder2 createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView;
        // These numbers match InquiryDetailAdapter's constants: 1 meta/status, 2 VIN image, 3
        // picture demand, 4 batch, 5 standard needs, 6 parts list.
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is still passed so the layout params resolve against it.
            itemView = inflater.inflate(AppResources.ResourceIdsPrimary.itemMetaStatus, parent, false);
            return new MetaStatusViewHolder(itemView);
        }
        if (viewType == 2) {
            itemView = inflater.inflate(AppResources.ResourceIdsPrimary.itemVinImage, parent, false);
            return new SingleImageViewHolder(itemView);
        }
        if (viewType == 3) {
            itemView = inflater.inflate(AppResources.ResourceIdsPrimary.itemPicDemand, parent, false);
            return new ImageListViewHolder(itemView);
        }
        if (viewType == 4) {
            itemView = inflater.inflate(AppResources.ResourceIdsPrimary.itemSimple, parent, false);
            return new SimpleViewHolder(itemView);
        }
        if (viewType == 5) {
            itemView = inflater.inflate(AppResources.ResourceIdsPrimary.itemStandard, parent, false);
            return new StandardViewHolder(itemView);
        }
        if (viewType == 6) {
            itemView = inflater.inflate(AppResources.ResourceIdsPrimary.itemPartsList, parent, false);
            return new ImageLayoutViewHolder(itemView);
        }

        return new BaseViewHolder2(new View(parent.getContext()));
    }
}
