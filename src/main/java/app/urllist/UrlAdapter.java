/*
 * Shows a list of image URL strings, one UrlViewHolder row per entry, using the item_image_url
 * layout. setUrls replaces the whole list and refreshes everything. A null list shows no rows.
 */
package app.urllist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resids.ResourceIdsPrimary;

import java.util.List;

public class UrlAdapter extends RecyclerView.Adapter<UrlViewHolder> {

  public List<String> urls;
  public LayoutInflater layoutInflater;

  @Override public UrlViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    if (layoutInflater == null) {
      layoutInflater = LayoutInflater.from(parent.getContext());
    }
    View v = layoutInflater.inflate(ResourceIdsPrimary.itemImageUrl, parent, false);
    return new UrlViewHolder(v);
  }

  /**
   * Keeps the caller's list by reference and redraws all rows. Changes made later to that list
   * need another notify call before they appear.
   */
  public void setUrls(List<String> urls) {
    this.urls = urls;
    notifyDataSetChanged();
  }

  public List<String> getUrls() {
    return urls;
  }

  @Override public void onBindViewHolder(final UrlViewHolder holder, final int position) {
    holder.bindUrl(urls.get(position));
  }

  @Override public int getItemCount() {
    return urls == null ? 0 : urls.size();
  }

  /**
   * Shifts the default view type by 10. Since the base adapter returns 0, every row has type 10.
   */
  @Override public int getItemViewType(final int position) {
    return super.getItemViewType(position) + 10;
  }
}
