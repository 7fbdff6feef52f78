package app.resids;

/** Resource ids grouped by kind, read as AppResources.<Kind>.<name>. */
public final class AppResources {

    public static final class ResourceIdsPrimary {
        public static final int item_access_need = com.zalrivik.price.R.layout.item_access_need;
        public static final int item_access_needs_info = com.zalrivik.price.R.layout.item_access_needs_info;
        public static final int item_access_index = com.zalrivik.price.R.layout.item_access_index;
        public static final int item_access_footer = com.zalrivik.price.R.layout.item_access_footer;
        public static final int popupAction = com.zalrivik.price.R.layout.popup_action;
        public static final int itemMetaStatus = com.zalrivik.price.R.layout.inquiry_detail_item_meta_status;
        public static final int itemPartsList = com.zalrivik.price.R.layout.inquiry_detail_item_parts_list;
        public static final int itemPicDemand = com.zalrivik.price.R.layout.inquiry_detail_item_pic_demand;
        public static final int itemSimple = com.zalrivik.price.R.layout.inquiry_detail_item_simple;
        public static final int itemStandard = com.zalrivik.price.R.layout.inquiry_detail_item_standard;
        public static final int itemVinImage = com.zalrivik.price.R.layout.inquiry_detail_item_vin_image;
        public static final int layoutOeGroup = com.zalrivik.price.R.layout.layout_oe_group;
        public static final int layoutOeItem = com.zalrivik.price.R.layout.layout_oe_item;
    }

    public static final class IdRes {
        public static final int content_view = com.zalrivik.price.R.id.content_view;
        public static final int store_name = com.zalrivik.price.R.id.store_name;
        public static final int status_text = com.zalrivik.price.R.id.status_text;
        public static final int store_logo = com.zalrivik.price.R.id.store_logo;
        public static final int online_icon = com.zalrivik.price.R.id.online_icon;
        public static final int card_view = com.zalrivik.price.R.id.card_view;
        public static final int needs_name = com.zalrivik.price.R.id.needs_name;
        public static final int buy_type = com.zalrivik.price.R.id.buy_type;
        public static final int buy_remark = com.zalrivik.price.R.id.buy_remark;
        public static final int remark_container = com.zalrivik.price.R.id.remark_container;
        public static final int item_background = com.zalrivik.price.R.id.item_background;
        public static final int status_label = com.zalrivik.price.R.id.status_label;
        public static final int relation_label = com.zalrivik.price.R.id.relation_label;
        public static final int relation_text = com.zalrivik.price.R.id.relation_text;
        public static final int relation_container = com.zalrivik.price.R.id.relation_container;
        public static final int index_background = com.zalrivik.price.R.id.index_background;
        public static final int name_text = com.zalrivik.price.R.id.name_text;
        public static final int index_text = com.zalrivik.price.R.id.index_text;
        public static final int current_indicator = com.zalrivik.price.R.id.current_indicator;
        public static final int footer_content = com.zalrivik.price.R.id.footer_content;
        public static final int actionThird = com.zalrivik.price.R.id.actionThird;
        public static final int actionSecond = com.zalrivik.price.R.id.actionSecond;
        public static final int actionFirst = com.zalrivik.price.R.id.actionFirst;
        public static final int metaView = com.zalrivik.price.R.id.metaView;
        public static final int partsListLayout = com.zalrivik.price.R.id.partsListLayout;
        public static final int picDemandImage1 = com.zalrivik.price.R.id.picDemandImage1;
        public static final int picDemandImage2 = com.zalrivik.price.R.id.picDemandImage2;
        public static final int picDemandImage3 = com.zalrivik.price.R.id.picDemandImage3;
        public static final int picDemandTitle = com.zalrivik.price.R.id.picDemandTitle;
        public static final int simpleView = com.zalrivik.price.R.id.simpleView;
        public static final int standardView = com.zalrivik.price.R.id.standardView;
        public static final int statusView = com.zalrivik.price.R.id.statusView;
        public static final int vinImage = com.zalrivik.price.R.id.vinImage;
        // replacement common fragment
        public static final int rv_replacement = com.zalrivik.price.R.id.rv_replacement;
        public static final int recommend_item = com.zalrivik.price.R.id.recommend_item;
        public static final int rl_accident_inquiry = com.zalrivik.price.R.id.rl_accident_inquiry;
        public static final int tv_accident_inquiry = com.zalrivik.price.R.id.tv_accident_inquiry;
        public static final int v3LayerFold = com.zalrivik.price.R.id.v3LayerFold;
        public static final int needsName = com.zalrivik.price.R.id.needsName;
        public static final int remarkContainer = com.zalrivik.price.R.id.remarkContainer;
        public static final int relationLayout = com.zalrivik.price.R.id.relationLayout;
        public static final int decodeRemark = com.zalrivik.price.R.id.decodeRemark;
        public static final int buyRemark = com.zalrivik.price.R.id.buyRemark;
        public static final int relationTag = com.zalrivik.price.R.id.relationTag;
        public static final int remarkImage = com.zalrivik.price.R.id.remarkImage;
        public static final int remarkImageCount = com.zalrivik.price.R.id.remarkImageCount;
        public static final int statusStub = com.zalrivik.price.R.id.statusStub;
        public static final int needRoot = com.zalrivik.price.R.id.needRoot;
        public static final int remarkDivider = com.zalrivik.price.R.id.remarkDivider;
        public static final int topDivider = com.zalrivik.price.R.id.topDivider;
        public static final int bottomDivider = com.zalrivik.price.R.id.bottomDivider;
        public static final int decodeStatus = com.zalrivik.price.R.id.decodeStatus;
        public static final int supplementAction = com.zalrivik.price.R.id.supplementAction;
    }

    public static final class ColorRes {
        public static final int store_first_background = com.zalrivik.price.R.color.store_first_background;
        public static final int whole_stock_out = com.zalrivik.price.R.color.whole_stock_out;
        public static final int whole_order_quote = com.zalrivik.price.R.color.whole_order_quote;
        public static final int count_highlight = com.zalrivik.price.R.color.count_highlight;
        public static final int quote_name_text = com.zalrivik.price.R.color.quote_name_text;
        public static final int quote_text_selected = com.zalrivik.price.R.color.quote_text_selected;
        public static final int text_normal = com.zalrivik.price.R.color.text_normal;
        public static final int text_selected = com.zalrivik.price.R.color.text_selected;
        public static final int text_selection_enabled = com.zalrivik.price.R.color.text_selection_enabled;
        public static final int relation_different_text = com.zalrivik.price.R.color.relation_different_text;
        public static final int relation_related_text = com.zalrivik.price.R.color.relation_related_text;
        public static final int item_background = com.zalrivik.price.R.color.item_background;
        public static final int w = com.zalrivik.price.R.color.divider_w;
        public static final int foldedText = com.zalrivik.price.R.color.foldedText;
        public static final int expandedText = com.zalrivik.price.R.color.expandedText;
        public static final int sameTimeBuyText = com.zalrivik.price.R.color.sameTimeBuyText;
        public static final int onDemandBuyText = com.zalrivik.price.R.color.onDemandBuyText;
    }

    public static final class ArrayIds {
        public static final int sort_keywords = com.zalrivik.price.R.array.sort_keywords;
        public static final int sort_titles = com.zalrivik.price.R.array.sort_titles;
    }

    public static final class DrawableRes {
        public static final int ic_contact_online = com.zalrivik.price.R.drawable.ic_contact_online;
        public static final int ic_contact_offline = com.zalrivik.price.R.drawable.ic_contact_offline;
        public static final int bg_store_compact = com.zalrivik.price.R.drawable.bg_store_compact;
        public static final int bg_store_content = com.zalrivik.price.R.drawable.bg_store_content;
        public static final int bg_store_multiple_last = com.zalrivik.price.R.drawable.bg_store_multiple_last;
        public static final int bg_store_single = com.zalrivik.price.R.drawable.bg_store_single;
        public static final int bg_store_last = com.zalrivik.price.R.drawable.bg_store_last;
        public static final int bg_card_abate = com.zalrivik.price.R.drawable.bg_card_abate;
        public static final int bg_index_default_custom = com.zalrivik.price.R.drawable.bg_index_default_custom;
        public static final int bg_index_next_custom = com.zalrivik.price.R.drawable.bg_index_next_custom;
        public static final int bg_index_previous_custom = com.zalrivik.price.R.drawable.bg_index_previous_custom;
        public static final int bg_index_normal = com.zalrivik.price.R.drawable.bg_index_normal;
        public static final int bg_index_current = com.zalrivik.price.R.drawable.bg_index_current;
        public static final int bg_index_enabled = com.zalrivik.price.R.drawable.bg_index_enabled;
        public static final int bg_relation_label_different = com.zalrivik.price.R.drawable.bg_relation_label_different;
        public static final int bg_relation_text_different = com.zalrivik.price.R.drawable.bg_relation_text_different;
        public static final int bg_relation_label_related = com.zalrivik.price.R.drawable.bg_relation_label_related;
        public static final int bg_relation_text_related = com.zalrivik.price.R.drawable.bg_relation_text_related;
        public static final int bg_index_default = com.zalrivik.price.R.drawable.bg_index_default;
        public static final int bg_index_next = com.zalrivik.price.R.drawable.bg_index_next;
        public static final int bg_index_previous = com.zalrivik.price.R.drawable.bg_index_previous;
        public static final int bg_index_selected = com.zalrivik.price.R.drawable.bg_index_selected;
        public static final int bg_footer_next = com.zalrivik.price.R.drawable.bg_footer_next;
        public static final int foldExpandIcon = com.zalrivik.price.R.drawable.fold_expand_icon;
        public static final int foldCollapseIcon = com.zalrivik.price.R.drawable.fold_collapse_icon;
        public static final int foldTopLayerBackground = com.zalrivik.price.R.drawable.fold_top_layer_background;
        public static final int foldSubLayerBackground = com.zalrivik.price.R.drawable.fold_sub_layer_background;
        public static final int needFirstAbateBackground = com.zalrivik.price.R.drawable.need_first_abate_background;
        public static final int needFirstBackground = com.zalrivik.price.R.drawable.need_first_background;
        public static final int needAbateBackground = com.zalrivik.price.R.drawable.need_abate_background;
        public static final int needBackground = com.zalrivik.price.R.drawable.need_background;
        public static final int relationSameTimeTag = com.zalrivik.price.R.drawable.relation_same_time_tag;
        public static final int relationOnDemandTag = com.zalrivik.price.R.drawable.relation_on_demand_tag;
    }

    public static final class ResIds {
        public static final int unquoted_prefix = com.zalrivik.price.R.string.unquoted_prefix;
        public static final int quoted_prefix = com.zalrivik.price.R.string.quoted_prefix;
        public static final int count_separator = com.zalrivik.price.R.string.count_separator;
        public static final int item_count_prefix = com.zalrivik.price.R.string.item_count_prefix;
        public static final int whole_stock_out = com.zalrivik.price.R.string.whole_stock_out;
        public static final int whole_order_quote = com.zalrivik.price.R.string.whole_order_quote;
        public static final int index_content_description = com.zalrivik.price.R.string.index_content_description;
        public static final int different_specification = com.zalrivik.price.R.string.different_specification;
        public static final int relation_different_tip = com.zalrivik.price.R.string.relation_different_tip;
        public static final int different_directions = com.zalrivik.price.R.string.different_directions;
        public static final int supporting_relationship = com.zalrivik.price.R.string.supporting_relationship;
        public static final int relation_related_tip = com.zalrivik.price.R.string.relation_related_tip;
        public static final int assembly_relationship = com.zalrivik.price.R.string.assembly_relationship;
        public static final int foldRemainderTip = com.zalrivik.price.R.string.foldRemainderTip;
        public static final int foldCollapseTip = com.zalrivik.price.R.string.foldCollapseTip;
        public static final int assemblyRelationship = com.zalrivik.price.R.string.assemblyRelationship;
        public static final int differentSpecification = com.zalrivik.price.R.string.differentSpecification;
        public static final int differentDirections = com.zalrivik.price.R.string.differentDirections;
        public static final int supportingRelationship = com.zalrivik.price.R.string.supportingRelationship;
        public static final int needsNameHighlightPattern = com.zalrivik.price.R.string.needsNameHighlightPattern;
    }
    public static final int quotation_list_item = com.zalrivik.price.R.layout.quotation_list_item;
    public static final int recommend_quote_item = com.zalrivik.price.R.layout.recommend_quote_item;
    public static final int originalConfirmTitle = com.zalrivik.price.R.string.originalConfirmTitle;
    public static final int originalConfirmContent = com.zalrivik.price.R.string.originalConfirmContent;
    public static final int dispatchConfirmTitle = com.zalrivik.price.R.string.dispatchConfirmTitle;
    public static final int dispatchConfirmContent = com.zalrivik.price.R.string.dispatchConfirmContent;
}
