/*
 * Gathers int resource ids of the app's R class under nested classes by kind, so callers write
 * AppResources.IdRes.store_name or AppResources.ColorRes.text_link; a few layout and string ids
 * sit directly on the outer class. There is no state or logic: each field holds the int of the R
 * entry named on its right, and the field name does not always match that entry. The nested names
 * ColorRes, DrawableRes, IdRes and LayoutRes repeat classes in app.res, so a file importing both
 * must qualify one. Because every id is a plain int, only the nested class tells which kind of
 * resource a value is.
 */
package app.resids;

/** Resource ids grouped by kind, read as AppResources.<Kind>.<name>. */
public final class AppResources {

    /**
     * Despite its name this class holds only layout ids, for inflating list items and popups; each
     * is an R.layout entry that can be passed to LayoutInflater.inflate.
     */
    public static final class ResourceIdsPrimary {
        /**
         * The four item_access layouts keep their resource names unchanged as field names.
         */
        public static final int item_access_need = com.zalrivik.price.R.layout.item_access_need;
        public static final int item_access_needs_info = com.zalrivik.price.R.layout.item_access_needs_info;
        public static final int item_access_index = com.zalrivik.price.R.layout.item_access_index;
        public static final int item_access_footer = com.zalrivik.price.R.layout.item_access_footer;
        /**
         * From here the field names are camelCase and drop prefixes: popupAction names
         * popup_action, and the itemX fields below name inquiry_detail_item_x layouts.
         */
        public static final int popupAction = com.zalrivik.price.R.layout.popup_action;
        public static final int itemMetaStatus = com.zalrivik.price.R.layout.inquiry_detail_item_meta_status;
        public static final int itemPartsList = com.zalrivik.price.R.layout.inquiry_detail_item_parts_list;
        public static final int itemPicDemand = com.zalrivik.price.R.layout.inquiry_detail_item_pic_demand;
        public static final int itemSimple = com.zalrivik.price.R.layout.inquiry_detail_item_simple;
        public static final int itemStandard = com.zalrivik.price.R.layout.inquiry_detail_item_standard;
        public static final int itemVinImage = com.zalrivik.price.R.layout.inquiry_detail_item_vin_image;
        /**
         * layoutOeGroup and layoutOeItem name layout_oe_group and layout_oe_item.
         */
        public static final int layoutOeGroup = com.zalrivik.price.R.layout.layout_oe_group;
        public static final int layoutOeItem = com.zalrivik.price.R.layout.layout_oe_item;
    }

    /**
     * View ids for findViewById, each an R.id entry; a lookup only succeeds when the inflated
     * layout contains that id, and returns null otherwise. The class mixes snake_case and
     * camelCase names that look alike yet point to different ids.
     */
    public static final class IdRes {
        public static final int projectName = com.zalrivik.price.R.id.projectName;
        public static final int project_description = com.zalrivik.price.R.id.project_description;
        public static final int project_image_delete = com.zalrivik.price.R.id.project_image_delete;
        public static final int remark_input = com.zalrivik.price.R.id.remark_input;
        public static final int ad_exposure = com.zalrivik.price.R.id.ad_exposure;
        public static final int ae_remark_image = com.zalrivik.price.R.id.ae_remark_image;
        public static final int bosch_integral = com.zalrivik.price.R.id.bosch_integral;
        public static final int bosch_logo = com.zalrivik.price.R.id.bosch_logo;
        /**
         * Several ids come with an _exposure twin, such as brand_coupon_container and
         * brand_coupon_container_exposure; each twin is its own id, so code must use the one the
         * layout actually declares.
         */
        public static final int brand_coupon_container = com.zalrivik.price.R.id.brand_coupon_container;
        public static final int brand_coupon_container_exposure = com.zalrivik.price.R.id.brand_coupon_container_exposure;
        public static final int brand_coupon_content = com.zalrivik.price.R.id.brand_coupon_content;
        public static final int brand_coupon_name = com.zalrivik.price.R.id.brand_coupon_name;
        public static final int brand_label = com.zalrivik.price.R.id.brand_label;
        public static final int brand_name = com.zalrivik.price.R.id.brand_name;
        public static final int brand_total_sales = com.zalrivik.price.R.id.brand_total_sales;
        public static final int buyed = com.zalrivik.price.R.id.buyed;
        public static final int cass_knock = com.zalrivik.price.R.id.cass_knock;
        public static final int cass_label = com.zalrivik.price.R.id.cass_label;
        public static final int cass_label_exposure = com.zalrivik.price.R.id.cass_label_exposure;
        public static final int cass_services_label = com.zalrivik.price.R.id.cass_services_label;
        public static final int custom_service = com.zalrivik.price.R.id.custom_service;
        public static final int free_post = com.zalrivik.price.R.id.free_post;
        public static final int image_more = com.zalrivik.price.R.id.image_more;
        public static final int image_url = com.zalrivik.price.R.id.image_url;
        public static final int image_video = com.zalrivik.price.R.id.image_video;
        public static final int line_price = com.zalrivik.price.R.id.line_price;
        public static final int logistics_aging = com.zalrivik.price.R.id.logistics_aging;
        public static final int merchant_rest_container = com.zalrivik.price.R.id.merchant_rest_container;
        public static final int merchant_rest_content = com.zalrivik.price.R.id.merchant_rest_content;
        public static final int merchant_rest_title = com.zalrivik.price.R.id.merchant_rest_title;
        public static final int nailing_fee = com.zalrivik.price.R.id.nailing_fee;
        public static final int oe_part_number = com.zalrivik.price.R.id.oe_part_number;
        public static final int oe_replacement = com.zalrivik.price.R.id.oe_replacement;
        public static final int origin_oem_part = com.zalrivik.price.R.id.origin_oem_part;
        public static final int price_flexbox = com.zalrivik.price.R.id.price_flexbox;
        public static final int problem_hint = com.zalrivik.price.R.id.problem_hint;
        public static final int problem_hint_icon = com.zalrivik.price.R.id.problem_hint_icon;
        public static final int quality_name = com.zalrivik.price.R.id.quality_name;
        public static final int quotation_channel = com.zalrivik.price.R.id.quotation_channel;
        /**
         * quotation_channel2 and its exposure twin are separate ids from quotation_channel and
         * quotation_channel_exposure.
         */
        public static final int quotation_channel2 = com.zalrivik.price.R.id.quotation_channel2;
        public static final int quotation_channel2_exposure = com.zalrivik.price.R.id.quotation_channel2_exposure;
        public static final int quotation_channel_exposure = com.zalrivik.price.R.id.quotation_channel_exposure;
        public static final int quotation_complement_graph = com.zalrivik.price.R.id.quotation_complement_graph;
        public static final int quotation_coupon = com.zalrivik.price.R.id.quotation_coupon;
        public static final int quotation_identification = com.zalrivik.price.R.id.quotation_identification;
        public static final int quotation_identification_exposure = com.zalrivik.price.R.id.quotation_identification_exposure;
        public static final int quotation_price = com.zalrivik.price.R.id.quotation_price;
        public static final int quotation_remark = com.zalrivik.price.R.id.quotation_remark;
        public static final int quotation_remark_container = com.zalrivik.price.R.id.quotation_remark_container;
        public static final int quotation_remark_content = com.zalrivik.price.R.id.quotation_remark_content;
        public static final int quotation_remark_line = com.zalrivik.price.R.id.quotation_remark_line;
        public static final int quotation_select = com.zalrivik.price.R.id.quotation_select;
        public static final int quotation_step_price = com.zalrivik.price.R.id.quotation_step_price;
        public static final int quotation_warehouse = com.zalrivik.price.R.id.quotation_warehouse;
        public static final int settlement_price_label = com.zalrivik.price.R.id.settlement_price_label;
        public static final int show_more = com.zalrivik.price.R.id.show_more;
        public static final int store_label = com.zalrivik.price.R.id.store_label;
        public static final int store_label_container = com.zalrivik.price.R.id.store_label_container;
        public static final int store_label_exposure = com.zalrivik.price.R.id.store_label_exposure;
        public static final int store_level = com.zalrivik.price.R.id.store_level;
        public static final int store_sales = com.zalrivik.price.R.id.store_sales;
        public static final int store_score = com.zalrivik.price.R.id.store_score;
        public static final int store_score_arrow = com.zalrivik.price.R.id.store_score_arrow;
        public static final int suit_container = com.zalrivik.price.R.id.suit_container;
        public static final int suit_name = com.zalrivik.price.R.id.suit_name;
        public static final int suit_title = com.zalrivik.price.R.id.suit_title;
        public static final int tv_ad = com.zalrivik.price.R.id.tv_ad;
        public static final int view_content_bg = com.zalrivik.price.R.id.view_content_bg;
        /**
         * storeNameText and store_name, declared a few lines apart, are different ids, as are
         * onlineImage and online_icon; they cannot stand in for each other.
         */
        public static final int storeNameText = com.zalrivik.price.R.id.storeNameText;
        public static final int supplementText = com.zalrivik.price.R.id.supplementText;
        public static final int iconImage = com.zalrivik.price.R.id.iconImage;
        public static final int onlineImage = com.zalrivik.price.R.id.onlineImage;
        public static final int tagText = com.zalrivik.price.R.id.tagText;
        public static final int content_view = com.zalrivik.price.R.id.content_view;
        public static final int store_name = com.zalrivik.price.R.id.store_name;
        public static final int status_text = com.zalrivik.price.R.id.status_text;
        public static final int store_logo = com.zalrivik.price.R.id.store_logo;
        public static final int online_icon = com.zalrivik.price.R.id.online_icon;
        public static final int card_view = com.zalrivik.price.R.id.card_view;
        /**
         * needs_name, buy_remark and remark_container are different ids from needsName, buyRemark
         * and remarkContainer further down, so swapping them makes findViewById miss.
         */
        public static final int needs_name = com.zalrivik.price.R.id.needs_name;
        public static final int buy_type = com.zalrivik.price.R.id.buy_type;
        public static final int buy_remark = com.zalrivik.price.R.id.buy_remark;
        public static final int remark_container = com.zalrivik.price.R.id.remark_container;
        public static final int item_background = com.zalrivik.price.R.id.item_background;
        /**
         * relation_label, relation_text and relation_container are separate from relationLayout
         * and relationTag below.
         */
        public static final int status_label = com.zalrivik.price.R.id.status_label;
        public static final int relation_label = com.zalrivik.price.R.id.relation_label;
        public static final int relation_text = com.zalrivik.price.R.id.relation_text;
        public static final int relation_container = com.zalrivik.price.R.id.relation_container;
        public static final int index_background = com.zalrivik.price.R.id.index_background;
        public static final int name_text = com.zalrivik.price.R.id.name_text;
        public static final int index_text = com.zalrivik.price.R.id.index_text;
        public static final int current_indicator = com.zalrivik.price.R.id.current_indicator;
        public static final int footer_content = com.zalrivik.price.R.id.footer_content;
        /**
         * Declared in reverse order; field order has no effect on the values.
         */
        public static final int actionThird = com.zalrivik.price.R.id.actionThird;
        public static final int actionSecond = com.zalrivik.price.R.id.actionSecond;
        public static final int actionFirst = com.zalrivik.price.R.id.actionFirst;
        public static final int metaView = com.zalrivik.price.R.id.metaView;
        public static final int partsListLayout = com.zalrivik.price.R.id.partsListLayout;
        /**
         * Three numbered ids, one per field; code that walks them by number must map 1, 2 and 3 to
         * these fields itself.
         */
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
        /**
         * needsName, remarkContainer and buyRemark are the camelCase counterparts of the
         * snake_case ids above, each a separate R.id entry.
         */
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

    /**
     * Colour resource ids; resolve them with ContextCompat.getColor or Resources.getColor before
     * use, because the field is an id, not an ARGB value, and setTextColor given the id itself
     * would show a wrong colour.
     */
    public static final class ColorRes {
        public static final int text_link = com.zalrivik.price.R.color.text_link;
        public static final int brand_name_ad = com.zalrivik.price.R.color.brand_name_ad;
        public static final int brand_name_normal = com.zalrivik.price.R.color.brand_name_normal;
        public static final int store_info_highlight = com.zalrivik.price.R.color.store_info_highlight;
        /**
         * itemBackground and item_background further down both hold R.color.item_background, so
         * they are one value under two names.
         */
        public static final int itemBackground = com.zalrivik.price.R.color.item_background;
        public static final int store_first_background = com.zalrivik.price.R.color.store_first_background;
        public static final int whole_stock_out = com.zalrivik.price.R.color.whole_stock_out;
        public static final int whole_order_quote = com.zalrivik.price.R.color.whole_order_quote;
        public static final int count_highlight = com.zalrivik.price.R.color.count_highlight;
        public static final int quote_name_text = com.zalrivik.price.R.color.quote_name_text;
        public static final int quote_text_selected = com.zalrivik.price.R.color.quote_text_selected;
        public static final int text_normal = com.zalrivik.price.R.color.text_normal;
        /**
         * text_selected and text_selection_enabled are separate colours, as are text_normal and
         * quote_text_selected.
         */
        public static final int text_selected = com.zalrivik.price.R.color.text_selected;
        public static final int text_selection_enabled = com.zalrivik.price.R.color.text_selection_enabled;
        /**
         * Paired by name with the relation drawables in DrawableRes below.
         */
        public static final int relation_different_text = com.zalrivik.price.R.color.relation_different_text;
        public static final int relation_related_text = com.zalrivik.price.R.color.relation_related_text;
        public static final int item_background = com.zalrivik.price.R.color.item_background;
        /**
         * divider names divider_w, while app.resid.ColorIds.divider names divider_line, so the two
         * fields called divider hold different colours.
         */
        public static final int divider = com.zalrivik.price.R.color.divider_w;
        /**
         * These four camelCase names match their resource names exactly.
         */
        public static final int foldedText = com.zalrivik.price.R.color.foldedText;
        public static final int expandedText = com.zalrivik.price.R.color.expandedText;
        public static final int sameTimeBuyText = com.zalrivik.price.R.color.sameTimeBuyText;
        public static final int onDemandBuyText = com.zalrivik.price.R.color.onDemandBuyText;
    }

    /**
     * String-array ids, read with Resources.getStringArray; any pairing of sort_keywords with
     * sort_titles by position is left to the code that reads both.
     */
    public static final class ArrayIds {
        public static final int sort_keywords = com.zalrivik.price.R.array.sort_keywords;
        public static final int sort_titles = com.zalrivik.price.R.array.sort_titles;
    }

    /**
     * Drawable ids, resolved with ContextCompat.getDrawable or passed to setBackgroundResource or
     * setImageResource.
     */
    public static final class DrawableRes {
        public static final int bg_multi_oe_bottom = com.zalrivik.price.R.drawable.bg_multi_oe_bottom;
        public static final int bg_quotation_bottom = com.zalrivik.price.R.drawable.bg_quotation_bottom;
        public static final int bg_quotation_content = com.zalrivik.price.R.drawable.bg_quotation_content;
        public static final int ic_arrow_down_warehouse = com.zalrivik.price.R.drawable.ic_arrow_down_warehouse;
        public static final int ic_arrow_right_coupon = com.zalrivik.price.R.drawable.ic_arrow_right_coupon;
        public static final int ic_arrow_right_small = com.zalrivik.price.R.drawable.ic_arrow_right_small;
        public static final int ic_bosch_logo = com.zalrivik.price.R.drawable.ic_bosch_logo;
        public static final int ic_check_read_only = com.zalrivik.price.R.drawable.ic_check_read_only;
        /**
         * The online and offline icons here and ic_contact_online and ic_contact_offline below are
         * four separate drawables.
         */
        public static final int ic_customer_service_offline = com.zalrivik.price.R.drawable.ic_customer_service_offline;
        public static final int ic_customer_service_online = com.zalrivik.price.R.drawable.ic_customer_service_online;
        public static final int ic_logistics = com.zalrivik.price.R.drawable.ic_logistics;
        public static final int ic_question = com.zalrivik.price.R.drawable.ic_question;
        /**
         * lastItemBackground names bg_last_item and tagIcon names ic_quote_tag; these two fields
         * do not follow their resource names.
         */
        public static final int lastItemBackground = com.zalrivik.price.R.drawable.bg_last_item;
        public static final int tagIcon = com.zalrivik.price.R.drawable.ic_quote_tag;
        public static final int ic_contact_online = com.zalrivik.price.R.drawable.ic_contact_online;
        public static final int ic_contact_offline = com.zalrivik.price.R.drawable.ic_contact_offline;
        /**
         * Five separate store background drawables whose names differ only in their last part.
         */
        public static final int bg_store_compact = com.zalrivik.price.R.drawable.bg_store_compact;
        public static final int bg_store_content = com.zalrivik.price.R.drawable.bg_store_content;
        public static final int bg_store_multiple_last = com.zalrivik.price.R.drawable.bg_store_multiple_last;
        public static final int bg_store_single = com.zalrivik.price.R.drawable.bg_store_single;
        public static final int bg_store_last = com.zalrivik.price.R.drawable.bg_store_last;
        public static final int bg_card_abate = com.zalrivik.price.R.drawable.bg_card_abate;
        /**
         * The _custom backgrounds here and the plain bg_index_default, bg_index_next and
         * bg_index_previous further down are distinct drawables with matching stems.
         */
        public static final int bg_index_default_custom = com.zalrivik.price.R.drawable.bg_index_default_custom;
        public static final int bg_index_next_custom = com.zalrivik.price.R.drawable.bg_index_next_custom;
        public static final int bg_index_previous_custom = com.zalrivik.price.R.drawable.bg_index_previous_custom;
        public static final int bg_index_normal = com.zalrivik.price.R.drawable.bg_index_normal;
        public static final int bg_index_current = com.zalrivik.price.R.drawable.bg_index_current;
        public static final int bg_index_enabled = com.zalrivik.price.R.drawable.bg_index_enabled;
        /**
         * Label and text drawables come in pairs for the different and related cases, four entries
         * in all.
         */
        public static final int bg_relation_label_different = com.zalrivik.price.R.drawable.bg_relation_label_different;
        public static final int bg_relation_text_different = com.zalrivik.price.R.drawable.bg_relation_text_different;
        public static final int bg_relation_label_related = com.zalrivik.price.R.drawable.bg_relation_label_related;
        public static final int bg_relation_text_related = com.zalrivik.price.R.drawable.bg_relation_text_related;
        public static final int bg_index_default = com.zalrivik.price.R.drawable.bg_index_default;
        public static final int bg_index_next = com.zalrivik.price.R.drawable.bg_index_next;
        public static final int bg_index_previous = com.zalrivik.price.R.drawable.bg_index_previous;
        public static final int bg_index_selected = com.zalrivik.price.R.drawable.bg_index_selected;
        public static final int bg_footer_next = com.zalrivik.price.R.drawable.bg_footer_next;
        /**
         * From here every field is camelCase and names a snake_case resource, so fold_expand_icon
         * is read as foldExpandIcon.
         */
        public static final int foldExpandIcon = com.zalrivik.price.R.drawable.fold_expand_icon;
        public static final int foldCollapseIcon = com.zalrivik.price.R.drawable.fold_collapse_icon;
        public static final int foldTopLayerBackground = com.zalrivik.price.R.drawable.fold_top_layer_background;
        public static final int foldSubLayerBackground = com.zalrivik.price.R.drawable.fold_sub_layer_background;
        /**
         * Each combination of first and abate in these names has its own drawable, four in all.
         */
        public static final int needFirstAbateBackground = com.zalrivik.price.R.drawable.need_first_abate_background;
        public static final int needFirstBackground = com.zalrivik.price.R.drawable.need_first_background;
        public static final int needAbateBackground = com.zalrivik.price.R.drawable.need_abate_background;
        public static final int needBackground = com.zalrivik.price.R.drawable.need_background;
        public static final int relationSameTimeTag = com.zalrivik.price.R.drawable.relation_same_time_tag;
        public static final int relationOnDemandTag = com.zalrivik.price.R.drawable.relation_on_demand_tag;
    }

    /**
     * String ids despite the generic class name; each is an R.string entry to resolve with
     * getString, or getString with arguments when the string holds placeholders.
     */
    public static final class ResIds {
        public static final int bosch_label_name = com.zalrivik.price.R.string.bosch_label_name;
        public static final int brand_total_sales_format = com.zalrivik.price.R.string.brand_total_sales_format;
        public static final int complement_graph_count_format = com.zalrivik.price.R.string.complement_graph_count_format;
        public static final int internal_brand = com.zalrivik.price.R.string.internal_brand;
        public static final int original_others_tip_title = com.zalrivik.price.R.string.original_others_tip_title;
        public static final int product_set_default_title = com.zalrivik.price.R.string.product_set_default_title;
        public static final int store_sales_prefix = com.zalrivik.price.R.string.store_sales_prefix;
        public static final int store_score_prefix = com.zalrivik.price.R.string.store_score_prefix;
        public static final int unquoted_prefix = com.zalrivik.price.R.string.unquoted_prefix;
        public static final int quoted_prefix = com.zalrivik.price.R.string.quoted_prefix;
        public static final int count_separator = com.zalrivik.price.R.string.count_separator;
        public static final int item_count_prefix = com.zalrivik.price.R.string.item_count_prefix;
        /**
         * whole_stock_out and whole_order_quote here are string ids, while ColorRes has colour ids
         * of the same names; the ints differ and belong to different resource kinds.
         */
        public static final int whole_stock_out = com.zalrivik.price.R.string.whole_stock_out;
        public static final int whole_order_quote = com.zalrivik.price.R.string.whole_order_quote;
        public static final int index_content_description = com.zalrivik.price.R.string.index_content_description;
        /**
         * different_specification, different_directions, supporting_relationship and
         * assembly_relationship have camelCase twins below that name separate string entries.
         */
        public static final int different_specification = com.zalrivik.price.R.string.different_specification;
        public static final int relation_different_tip = com.zalrivik.price.R.string.relation_different_tip;
        public static final int different_directions = com.zalrivik.price.R.string.different_directions;
        public static final int supporting_relationship = com.zalrivik.price.R.string.supporting_relationship;
        public static final int relation_related_tip = com.zalrivik.price.R.string.relation_related_tip;
        public static final int assembly_relationship = com.zalrivik.price.R.string.assembly_relationship;
        public static final int foldRemainderTip = com.zalrivik.price.R.string.foldRemainderTip;
        public static final int foldCollapseTip = com.zalrivik.price.R.string.foldCollapseTip;
        /**
         * The camelCase twins of the snake_case strings above; editing one resource leaves its
         * twin unchanged.
         */
        public static final int assemblyRelationship = com.zalrivik.price.R.string.assemblyRelationship;
        public static final int differentSpecification = com.zalrivik.price.R.string.differentSpecification;
        public static final int differentDirections = com.zalrivik.price.R.string.differentDirections;
        public static final int supportingRelationship = com.zalrivik.price.R.string.supportingRelationship;
        /**
         * A string id; turning that string into a pattern is left to the code that reads it.
         */
        public static final int needsNameHighlightPattern = com.zalrivik.price.R.string.needsNameHighlightPattern;
    }
    /**
     * Six ids sit on the outer class rather than in a kind class: two layouts and four strings,
     * read as AppResources.quotation_list_item and the like.
     */
    public static final int quotation_list_item = com.zalrivik.price.R.layout.quotation_list_item;
    public static final int recommend_quote_item = com.zalrivik.price.R.layout.recommend_quote_item;
    /**
     * The confirm title and content strings come in pairs, one pair named original and one named
     * dispatch.
     */
    public static final int originalConfirmTitle = com.zalrivik.price.R.string.originalConfirmTitle;
    public static final int originalConfirmContent = com.zalrivik.price.R.string.originalConfirmContent;
    public static final int dispatchConfirmTitle = com.zalrivik.price.R.string.dispatchConfirmTitle;
    public static final int dispatchConfirmContent = com.zalrivik.price.R.string.dispatchConfirmContent;
    /**
     * A dimension id, not a size; it must be read through Resources, for example
     * getDimensionPixelSize, before it is used as padding.
     */
    public static final class DimenRes {
        public static final int coupon_drawable_padding = com.zalrivik.price.R.dimen.coupon_drawable_padding;
    }

    /**
     * Holds one layout, so layout ids are spread over ResourceIdsPrimary, the outer class and this
     * class.
     */
    public static final class LayoutRes {
        public static final int item_complement_graph = com.zalrivik.price.R.layout.item_complement_graph;
    }
}
