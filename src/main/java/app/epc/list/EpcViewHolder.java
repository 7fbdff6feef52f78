/*
 * Binds one row of the part search list. The constructor builds two styled hint texts once, from
 * string resources and the adapter's prefix. bind then sets the added badge, the more label and
 * the coloured title, and calls bindFooter, which arranges panels and backgrounds and finally
 * calls bindDescription to pick the remark or hint text and settle the expand arrow after layout.
 * Almost every branch depends on the header's match type read from the adapter, and positions are
 * compared with the adapter's item count, so layout choices follow the row's place in the list.
 * Expanding or collapsing writes to the item in the adapter's list and refreshes the whole list.
 */
package app.epc.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.inquiry.EpcActionListener;
import app.partsearch.MatchStandardNameResponse;
import app.partsearch.PartItem;
import app.partsearch.ReqMatch;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.uikit.recycler.BaseViewHolder2;

import com.velrovex.base.util.ResourceUtils;

public class EpcViewHolder extends BaseViewHolder2<PartItem> {


    public AppCompatTextView nameView;
    public AppCompatTextView moreView;
    public LinearLayoutCompat detailPanel;
    public LinearLayoutCompat extraPanel;
    public RelativeLayout actionRow;
    public LinearLayoutCompat footerPanel;
    public AppCompatTextView badgeView;
    public AppCompatTextView descriptionView,footerView,footnoteView;
    public RelativeLayout hintLayout;

    /**
     * Both hints are built once per holder in the constructor, so a prefix changed on the adapter
     * later only reaches holders created afterwards.
     */
    public SpannableStringBuilder prefixHint,suffixHint;
    public AppCompatImageView expandIcon;
    public EpcListAdapter adapter;

    public EpcActionListener listener;

    public EpcViewHolder(@NonNull View itemView, EpcListAdapter epcListAdapter, EpcActionListener actionListener) {
        super(itemView);
        this.adapter = epcListAdapter;
        this.listener = actionListener;
        nameView = itemView.findViewById(IdRes.part_name);
        badgeView = itemView.findViewById(IdRes.part_badge);
        moreView = itemView.findViewById(IdRes.part_more);

        detailPanel = itemView.findViewById(IdRes.part_detail_panel);
        extraPanel = itemView.findViewById(IdRes.part_extra_panel);

        actionRow = itemView.findViewById(IdRes.part_action_row);
        footerPanel = itemView.findViewById(IdRes.part_footer_panel);
        hintLayout = itemView.findViewById(IdRes.part_hint_layout);
        expandIcon = itemView.findViewById(IdRes.part_expand_icon);
        descriptionView = itemView.findViewById(IdRes.part_description);
        footerView = itemView.findViewById(IdRes.part_footer);
        footnoteView = itemView.findViewById(IdRes.part_footnote);

        String inputStr = ResourceUtils.getStringById(ResIds.epc_hint_input);
        String tip1 = ResourceUtils.getStringById(ResIds.epc_hint_tip);
        // The first hint reads tip, input text, a full stop and the ending text; clickIndex is the
        // first place the input text appears in the whole string.
        StringBuffer sb = new StringBuffer(tip1);
        sb.append(inputStr).append("。").append(ResourceUtils.getStringById(ResIds.epc_hint_end));
        int clickIndex = sb.indexOf(inputStr);

        // Each range needs its own span object, because setting a span that is already attached to
        // the text only moves it. With a 2-character tip and a 3-character input text, the ranges
        // are [0,2) secondary, [2,5) accent and [5,end) secondary, which covers the stop and the
        // ending text.
        ForegroundColorSpan tip1Span = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
        ForegroundColorSpan orderSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
        ForegroundColorSpan inputSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_accent));
        prefixHint = new SpannableStringBuilder(sb.toString());
        prefixHint.setSpan(tip1Span, 0, tip1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        prefixHint.setSpan(inputSpan, clickIndex, clickIndex + inputStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        prefixHint.setSpan(orderSpan, clickIndex + inputStr.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String orderStr = ResourceUtils.getStringById(ResIds.epc_hint_order);
        String tip2 = ResourceUtils.getStringById(ResIds.epc_hint_prefix_tip);
        // The second hint reads prefix, tip, order text, a full stop and the ending text.
        StringBuffer sb2 = new StringBuffer(adapter.getPrefix()+tip2).append(orderStr)
                .append("。").append(ResourceUtils.getStringById(ResIds.epc_hint_end));
        ForegroundColorSpan tipSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
        ForegroundColorSpan tipSpan2 = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
        ForegroundColorSpan inputSpan2 = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_accent));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        String temStr = sb2.toString();

        // The order text is located by search rather than by adding up lengths, so its spans start
        // at its first occurrence in the string.
        int orderIndex = temStr.indexOf(orderStr);

        suffixHint = new SpannableStringBuilder(temStr);
        // index is the prefix length, or 0 when the prefix is empty, so the bold secondary range
        // covers prefix plus tip: a 3-character prefix and a 4-character tip give [0,7).
        int index = 0;
        if(!TextUtils.isEmpty(epcListAdapter.getPrefix())){
            index = epcListAdapter.getPrefix().length();
        }
        suffixHint.setSpan(tipSpan,0,index+tip2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        suffixHint.setSpan(styleSpan,0,index+tip2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The order text is drawn in the accent colour, and everything after it (the stop and the
        // ending text) in the secondary colour.
        suffixHint.setSpan(inputSpan2,orderIndex,orderIndex + orderStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        suffixHint.setSpan(tipSpan2,orderIndex + orderStr.length(),temStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    }

    @Override
    public void bind(final PartItem result, final int position, int viewType) {
        // Rows already added show the badge and a secondary-coloured title; the others hide both
        // the badge and the more label and use the primary colour.
        if (result.isHasBeenAdd()) {
            badgeView.setVisibility(View.VISIBLE);
            nameView.setText(buildTitle(result.getAlias(), result.getStandard(), position, result));
            nameView.setTextColor(ResourceUtils.getColorById(ColorRes.text_secondary));
            // equals is called on the match type directly, so the header and its match type must
            // be set on the adapter before any row is bound.
            String matchType = adapter.getHeader().getMatchType();
            MatchStandardNameResponse.Companion companion = MatchStandardNameResponse.Companion;
            // && binds tighter than ||, so the more label shows for every batch row, but for fast
            // OE rows only when the list holds more than one item.
            if(matchType.equals(companion.getBatch()) ||(matchType.equals(companion.getFastOe())) && adapter.getItemCount()>1){
                moreView.setVisibility(View.VISIBLE);
            }else{
                moreView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            nameView.setText(buildTitle(result.getAlias(), result.getStandard(), position, result));
            nameView.setTextColor(ResourceUtils.getColorById(ColorRes.text_primary));
        }
        // The content description is the resource text with the position appended; the fourth row,
        // for example, gets the text followed by 3.
        itemView.setContentDescription(itemView.getContext().getString(ResIds.epc_item_content_description)+position);
        // bindFooter also binds the description, so a single bind call refreshes the whole row.
        bindFooter(result, position);
    }


    /**
     * Builds the title text and colours it. The name is the standard name alone, or
     * "standard（alias）" when an alias is present (standard A with alias B gives A（B）), or empty
     * when both are empty. Batch rows colour the whole name. The two single-invalid types colour
     * it secondary when added and primary otherwise. All other types highlight only the keyword.
     */
    public final CharSequence buildTitle(String alias, String standard, final int position, final PartItem result) {

        if(TextUtils.isEmpty(alias)&&!TextUtils.isEmpty(standard)){
            // Only a standard name is present, so it is used unchanged.
            standard = standard;
        }else if(!TextUtils.isEmpty(alias)){
            standard = standard+"（"+alias+"）";
        }else{
            standard = "";
        }

        String matchType = adapter.getHeader().getMatchType();
        MatchStandardNameResponse.Companion companion = MatchStandardNameResponse.Companion;
        // In batch mode the whole name is secondary when the item is added or its status is 1302
        // or 1300. Otherwise, including when the status is empty, it takes the match colour.
        if(matchType.equals(companion.getBatch())){
            SpannableString spannableString = new SpannableString(standard);
            if(result.isHasBeenAdd()){
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
                spannableString.setSpan(colorSpan,0, standard.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                if(!TextUtils.isEmpty(result.getStatus())){
                    ReqMatch.Companion companion1 =ReqMatch.Companion;
                    if(result.getStatus().equals(companion1.getStatus1302()) || result.getStatus().equals(companion1.getStatus1300())){
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
                        spannableString.setSpan(colorSpan,0, standard.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else{
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_match));
                        spannableString.setSpan(colorSpan,0, standard.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_match));
                    spannableString.setSpan(colorSpan,0, standard.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

            return spannableString;
        }else if(matchType.equals(companion.getSingleInvalidNonAccessory()) || matchType.equals(companion.getSingleInvalidMisfit())){
            SpannableString spannableString = new SpannableString(standard);
            if(result.isHasBeenAdd()){
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
                spannableString.setSpan(colorSpan,0, standard.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_primary));
                spannableString.setSpan(colorSpan,0, standard.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return  spannableString;
        }else{
            // When the name contains the whole keyword, only its first occurrence is coloured:
            // name abcab with keyword ab colours [0,2).
            if (!TextUtils.isEmpty(standard) && !TextUtils.isEmpty(adapter.getKeyword()) && standard.contains(adapter.getKeyword())) {
                int index = standard.indexOf(adapter.getKeyword());
                SpannableString spannableString = new SpannableString(standard);
                if(result.isHasBeenAdd()){
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
                    spannableString.setSpan(colorSpan,index, index + adapter.getKeyword().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else{
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_match));
                    spannableString.setSpan(colorSpan,index, index + adapter.getKeyword().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                return spannableString;
            } else if(TextUtils.isEmpty(adapter.getKeyword())){
                // With no keyword, the plain name is returned without spans.
                return standard;
            }else{
                // highlight every keyword character found in the name
                String keyword = adapter.getKeyword();
                SpannableString spannableString = new SpannableString(standard);
                // Each keyword character is coloured at its first position in the name, and
                // characters not found are skipped. Name brake pad with keyword bpx colours index
                // 0 for b and index 6 for p. A repeated keyword character colours the same
                // position again.
                for(int i = 0;i < keyword.length();i++){
                    int index = standard.indexOf(keyword.charAt(i));
                    if(index != -1){
                        if(result.isHasBeenAdd()){
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_secondary));
                            spannableString.setSpan(colorSpan,index,index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }else{
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.text_match));
                            spannableString.setSpan(colorSpan,index,  index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return spannableString;
            }
        }


    }

    /**
     * Applies the item's stored line limit and its cached arrow flag right away, so a rebound row
     * looks right before layout runs; the layout listener below then corrects both.
     */
    public final void bindDescription(final PartItem result, final int position) {
        descriptionView.setMaxLines(result.getShowLines());
        if(result.isShowRemarkArrow()){
            expandIcon.setVisibility(View.VISIBLE);
        }else{
            expandIcon.setVisibility(View.INVISIBLE);
        }

        if(!TextUtils.isEmpty(adapter.getHeader().getMatchType())){
            String matchType = adapter.getHeader().getMatchType();
            MatchStandardNameResponse.Companion companion = MatchStandardNameResponse.Companion;
            // In fast OE mode the row at itemCount - 2 is the action row set up in bindFooter and
            // gets no hint; other rows show the fast OE remark when one is present.
            if(matchType.equals(companion.getFastOe())){
                if(position == adapter.getItemCount() - 2){
                    hintLayout.setVisibility(View.GONE);
                }else{
                    if(result.getFastOeDetail() != null && !TextUtils.isEmpty(result.getFastOeDetail().getRemark())){
                        hintLayout.setVisibility(View.VISIBLE);
                        descriptionView.setText(result.getFastOeDetail().getRemark());
                    }else{
                        hintLayout.setVisibility(View.GONE);
                    }

                }
            } else if(matchType.equals(companion.getBatch())){
                // Batch rows show prefixHint for status 1300 and suffixHint for status 1302; any
                // other or empty status hides the hint.
                if(!TextUtils.isEmpty(result.getStatus())){
                    if(result.getStatus().equals("1300")){
                        hintLayout.setVisibility(View.VISIBLE);
                        descriptionView.setText(prefixHint);
                    }else if(result.getStatus().equals("1302")){
                        hintLayout.setVisibility(View.VISIBLE);
                        descriptionView.setText(suffixHint);
                    }else{
                        hintLayout.setVisibility(View.GONE);
                    }
                }else{
                    hintLayout.setVisibility(View.GONE);
                }
            }else{
                hintLayout.setVisibility(View.GONE);
            }
        }else{
            hintLayout.setVisibility(View.GONE);
        }

        // The click handler captures the position of this bind; the notifyDataSetChanged that
        // follows a click rebinds every row and replaces it.
        expandIcon.setOnClickListener(view -> onExpandClick(position, view));
        // once laid out, show the expand/collapse arrow only when the text does not fit
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so it runs once per bind. The
                // size check skips a row whose position fell outside the list before layout
                // happened.
                descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if(position < adapter.getItems().size()){
                    if(descriptionView.getLayout() != null){
                        // Under two lines needs no arrow. At exactly two lines, the expand arrow
                        // shows only if the last line has ellipsized characters, meaning the text
                        // was cut at the limit. More than two lines means the text is already
                        // expanded, so the collapse arrow shows. Each outcome is saved on the item
                        // for the next bind.
                        if (descriptionView.getLayout().getLineCount() < 2) {
                            expandIcon.setVisibility(View.INVISIBLE);
                            adapter.getItems().get(position).setShowRemarkArrow(false);
                        } else if (descriptionView.getLayout().getLineCount() == 2) {
                            if (descriptionView.getLayout().getEllipsisCount(descriptionView.getLayout().getLineCount() - 1) > 0) {
                                expandIcon.setVisibility(View.VISIBLE);
                                expandIcon.setImageResource(DrawableRes.ic_arrow_expand);
                                adapter.getItems().get(position).setShowRemarkArrow(true);
                            } else {
                                expandIcon.setVisibility(View.INVISIBLE);
                                adapter.getItems().get(position).setShowRemarkArrow(false);
                            }
                        } else {
                            expandIcon.setVisibility(View.VISIBLE);
                            expandIcon.setImageResource(DrawableRes.ic_arrow_collapse);
                            adapter.getItems().get(position).setShowRemarkArrow(true);
                        }
                    }else{
                        expandIcon.setVisibility(View.INVISIBLE);
                        adapter.getItems().get(position).setShowRemarkArrow(false);
                    }
                }

            }
        });
    }


    /**
     * Toggles the item's line limit, turning 2 into 20 and any other value into 2. It then
     * refreshes the whole list so that bindDescription applies the new limit and arrow.
     */
    private void onExpandClick(final int position, View v) {

        int show = adapter.getItems().get(position).getShowLines();
        if (show == 2) {
            adapter.getItems().get(position).setShowLines(20);
        } else {
            adapter.getItems().get(position).setShowLines(2);
        }
        adapter.notifyDataSetChanged();
    }

    public final void bindFooter(final PartItem result, final int position) {

        if (result.isShowAddBtn()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
        }

        if(result.isNeedShow()){
            detailPanel.setVisibility(View.VISIBLE);
        }else{
            detailPanel.setVisibility(View.GONE);
        }


        String matchType = adapter.getHeader().getMatchType();
        MatchStandardNameResponse.Companion companion = MatchStandardNameResponse.Companion;
        // In fast OE mode the second-to-last row becomes the action row: with 5 items, position 3
        // shows only the action row and hides the name, footnote and footer panel.
        if(matchType.equals(companion.getFastOe()) && (position == adapter.getItemCount()-2)){
            actionRow.setVisibility(View.VISIBLE);
            footnoteView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            footerPanel.setVisibility(View.GONE);
        }else{
            nameView.setVisibility(View.VISIBLE);
            actionRow.setVisibility(View.GONE);
            footerPanel.setVisibility(View.VISIBLE);
            footnoteView.setVisibility(View.VISIBLE);
        }



        bindDescription(result, position);

        footerView.setOnClickListener(view -> onActionClick(view));

        // Setting a listener, even an empty one, makes the action row clickable, so taps on it are
        // consumed there.
        actionRow.setOnClickListener(EpcViewHolder::onNoopClick);

        // Fast OE rows get one of four backgrounds: first row, last row, the row just before the
        // action row, or middle for all others. The position 0 check comes first, so with 3 items
        // position 0 gets the first background even though it also equals itemCount - 3.
        if(matchType.equals(companion.getFastOe())){
            if(position == 0){
                footerPanel.setBackgroundResource(DrawableRes.bg_item_first);
            } else if(position == adapter.getItemCount() - 1){
                footerPanel.setBackgroundResource(DrawableRes.bg_item_last);
            } else if(position == adapter.getItemCount() - 3){
                footerPanel.setBackgroundResource(DrawableRes.bg_item_group_last);
            }else{
                footerPanel.setBackgroundResource(DrawableRes.bg_item_middle);
            }
        }else{
            footerPanel.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public static void onNoopClick(View v) {
    }

    private void onActionClick(View v) {
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void bindWithPayload(PartItem meta, Bundle payload, int position,int viewType) {

    }

}
