/*
 * Row for one album folder in the picker. The title shows the folder name followed by a grey,
 * smaller count in parentheses, and the cover loads from the item path. A tap reports the folder
 * path and row position to the PartChangeListener.
 */
package imagepicker;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import picker.FilterSource;
import app.image.ImageLoader;
import app.resources.ViewIds;
import app.selection.PartChangeListener;
import listener.ViewClickListener;
import app.uikit.recycler.BaseViewHolder2;

public class AlbumViewHolder extends BaseViewHolder2<FilterSource> {
    public AppCompatTextView titleText;
    public AppCompatImageView coverImage;
    public View itemView;

    public PartChangeListener listener;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        coverImage = itemView.findViewById(ViewIds.albumCover);
        titleText = itemView.findViewById(ViewIds.albumTitle);
    }

    @Override
    public void bind(final FilterSource item, final int position, int listSize) {
        String title = item.getFolderName();
        // A null folder name becomes empty, so the row still shows the count and both spans start
        // at index 0.
        if (title == null) {
            title = "";
        }
        // For a folder named Camera with count 12 the text is 'Camera (12)', 11 characters long,
        // and the spans below cover indexes 6 to 11, the ' (12)' suffix.
        SpannableString ss = new SpannableString(title + " (" + item.getCount() + ")");
// 创建一个前景色对象，设置字体颜色为灰色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
// 设置字体大小
        RelativeSizeSpan ssp = new RelativeSizeSpan(0.8667f); //0.8667f表示默认字体大小的86.67%
// 将colorSpan应用到SpannableString中的部分字符串上
        ss.setSpan(colorSpan, title.length(), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Both spans start at title.length(), so only the count part is grey and shrunk while the
        // name keeps the default style.
        ss.setSpan(ssp, title.length(), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
// 将SpannableString设置到TextView中
        titleText.setText(ss);
        ImageLoader.getInstance().display(item.getPath(), coverImage);
        // The click listener is replaced on every bind, so a recycled row reports the item and
        // position of its latest bind.
        this.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding still gets
                // the tap; with no listener, taps do nothing.
                if (listener != null) {
                    listener.onPartChanged(item.getFolderPath(), position);
                }
            }
        });
    }

    @Override
    public void bindWithPayload(FilterSource item, Bundle data, int position, int listSize) {
    }

    public void setListener(PartChangeListener listener) {
        this.listener = listener;
    }
}
