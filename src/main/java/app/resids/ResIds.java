/*
 * Gathers Android resource identifiers as public static final int fields of one final class, so
 * other code can name them as ResIds.fieldName. Most text entries are read from the app's
 * generated R class, and one field reads a view id from R.id. A block of letter-and-digit fields
 * holds fixed integer literals instead of R reads. There are no methods and no mutable state, and
 * the only field built from another field of this class is the last one.
 */
package app.resids;

import com.zalrivik.price.R;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so callers never
 * need an instance. The fields assigned integer literals are compile-time constants, and Java
 * copies their values into every class that reads them. Editing a literal here therefore reaches
 * those classes only after they are recompiled as well.
 */
public final class ResIds {
    /**
     * This field reads its entry from the generated R.string class instead of fixing a number.
     * Renaming or deleting that string resource becomes a compile error on this line rather than a
     * failed lookup at run time. The bare R used further down comes from the import and is the
     * same class as this fully qualified com.zalrivik.price.R.
     */
    public static final int allSelectedLabel = com.zalrivik.price.R.string.allSelectedLabel;
    public static final int confirmDialogTitle = com.zalrivik.price.R.string.confirmDialogTitle;
    public static final int favourDiscountTitle = com.zalrivik.price.R.string.favourDiscountTitle;
    public static final int favourNoDiscountTitle = com.zalrivik.price.R.string.favourNoDiscountTitle;
    public static final int orderConfirmMessage = com.zalrivik.price.R.string.orderConfirmMessage;
    public static final int selectedLabel = com.zalrivik.price.R.string.selectedLabel;
    public static final int syncConfirmMessage = com.zalrivik.price.R.string.syncConfirmMessage;
    public static final int totalSkuCountFormat = com.zalrivik.price.R.string.totalSkuCountFormat;
    /**
     * Here the field name and the resource entry name differ: brandNameHint reads brand_name_hint,
     * and videoTranscodingTip reads video_transcoding_tip. Several fields below do the same, so
     * when tracing where a string resource is used, search for the R entry name as well as the
     * field name.
     */
    public static final int brandNameHint = com.zalrivik.price.R.string.brand_name_hint;
    public static final int videoTranscodingTip = com.zalrivik.price.R.string.video_transcoding_tip;
    public static final int price_empty_format = com.zalrivik.price.R.string.price_empty_format;
    public static final int remark_empty = com.zalrivik.price.R.string.remark_empty;
    public static final int parts_name_highlight_pattern = com.zalrivik.price.R.string.parts_name_highlight_pattern;
    /**
     * The field keeps its upper-case RESID_ prefix, while the value comes from the lower-case
     * resid_highlight_pattern entry; only the Java-side name differs. The same holds for
     * RESID_Q_number and RESID_E_old_money below.
     */
    public static final int RESID_highlight_pattern = com.zalrivik.price.R.string.resid_highlight_pattern;
    public static final int RESID_Q_number = com.zalrivik.price.R.string.resid_q_number;
    public static final int RESID_E_old_money = com.zalrivik.price.R.string.resid_e_old_money;

    /**
     * From here on, the letter-and-digit fields hold fixed literals, not R reads. They do not
     * change when the R class is regenerated, so the compiler never checks them against the
     * current resources. A number that no longer names a resource of the expected type shows up
     * only at run time, when Android's Resources lookup throws Resources.NotFoundException.
     */
    public static final int resIdUpperA = 2131886520;
    public static final int resIdUpperA0 = 2131886624;
    public static final int resIdUpperA1 = 2131886741;
    public static final int resIdUpperA2 = 2131886864;
    public static final int resIdUpperA3 = 2131886964;
    public static final int resIdUpperA4 = 2131887102;
    public static final int resIdUpperA5 = 2131887206;
    /**
     * The upper-case groups A to F each run from the bare name through suffix 6, so they have
     * eight fields apiece. Groups G to Z stop at suffix 5 and have seven fields apiece, 188
     * upper-case literals in all.
     */
    public static final int resIdUpperA6 = 2131888218;

    /**
     * Within every group, the value rises with the suffix. Here B is 2131886521, B0 is 2131886627,
     * B1 is 2131886742, and so on up to B6 at 2131888228. The same holds for every other
     * upper-case and lower-case group.
     */
    public static final int resIdUpperB = 2131886521;
    public static final int resIdUpperB0 = 2131886627;
    public static final int resIdUpperB1 = 2131886742;
    public static final int resIdUpperB2 = 2131886865;
    public static final int resIdUpperB3 = 2131886965;
    public static final int resIdUpperB4 = 2131887103;
    public static final int resIdUpperB5 = 2131887209;
    public static final int resIdUpperB6 = 2131888228;

    /**
     * Across groups, the bare-name values also rise letter by letter: A is 2131886520, B is
     * 2131886521, C is 2131886523 and D is 2131886524. Each numbered suffix rises the same way
     * from A to Z, for example C0 at 2131886628 sits between B0 at 2131886627 and D0 at
     * 2131886629.
     */
    public static final int resIdUpperC = 2131886523;
    public static final int resIdUpperC0 = 2131886628;
    public static final int resIdUpperC1 = 2131886743;
    public static final int resIdUpperC2 = 2131886866;
    public static final int resIdUpperC3 = 2131886966;
    public static final int resIdUpperC4 = 2131887104;
    public static final int resIdUpperC5 = 2131887210;
    public static final int resIdUpperC6 = 2131888296;

    public static final int resIdUpperD = 2131886524;
    public static final int resIdUpperD0 = 2131886629;
    public static final int resIdUpperD1 = 2131886744;
    public static final int resIdUpperD2 = 2131886867;
    public static final int resIdUpperD3 = 2131886967;
    public static final int resIdUpperD4 = 2131887105;
    public static final int resIdUpperD5 = 2131887214;
    public static final int resIdUpperD6 = 2131888314;

    /**
     * resIdUpperE is a separate literal and has no link to RESID_E_old_money above, which reads R.
     * Their similar names say nothing about their values.
     */
    public static final int resIdUpperE = 2131886530;
    public static final int resIdUpperE0 = 2131886630;
    public static final int resIdUpperE1 = 2131886747;
    public static final int resIdUpperE2 = 2131886868;
    public static final int resIdUpperE3 = 2131886968;
    public static final int resIdUpperE4 = 2131887109;
    public static final int resIdUpperE5 = 2131887219;
    public static final int resIdUpperE6 = 2131888315;

    public static final int resIdUpperF = 2131886532;
    public static final int resIdUpperF0 = 2131886632;
    public static final int resIdUpperF1 = 2131886748;
    public static final int resIdUpperF2 = 2131886870;
    public static final int resIdUpperF3 = 2131886969;
    public static final int resIdUpperF4 = 2131887112;
    public static final int resIdUpperF5 = 2131887223;
    public static final int resIdUpperF6 = 2131888322;

    /**
     * Group G is the first upper-case group without a suffix 6 field. Its highest member is
     * resIdUpperG5 at 2131887225, so code written for groups A to F cannot assume a resIdUpperG6.
     */
    public static final int resIdUpperG = 2131886533;
    public static final int resIdUpperG0 = 2131886636;
    public static final int resIdUpperG1 = 2131886750;
    public static final int resIdUpperG2 = 2131886874;
    public static final int resIdUpperG3 = 2131886970;
    public static final int resIdUpperG4 = 2131887115;
    public static final int resIdUpperG5 = 2131887225;

    public static final int resIdUpperH = 2131886534;
    public static final int resIdUpperH0 = 2131886637;
    public static final int resIdUpperH1 = 2131886751;
    public static final int resIdUpperH2 = 2131886875;
    public static final int resIdUpperH3 = 2131886973;
    public static final int resIdUpperH4 = 2131887116;
    public static final int resIdUpperH5 = 2131887226;

    public static final int resIdUpperI = 2131886535;
    public static final int resIdUpperI0 = 2131886638;
    public static final int resIdUpperI1 = 2131886753;
    public static final int resIdUpperI2 = 2131886876;
    public static final int resIdUpperI3 = 2131886975;
    public static final int resIdUpperI4 = 2131887117;
    public static final int resIdUpperI5 = 2131887227;

    public static final int resIdUpperJ = 2131886539;
    public static final int resIdUpperJ0 = 2131886639;
    public static final int resIdUpperJ1 = 2131886770;
    public static final int resIdUpperJ2 = 2131886878;
    public static final int resIdUpperJ3 = 2131886979;
    public static final int resIdUpperJ4 = 2131887130;
    public static final int resIdUpperJ5 = 2131887228;

    public static final int resIdUpperK = 2131886540;
    public static final int resIdUpperK0 = 2131886641;
    public static final int resIdUpperK1 = 2131886771;
    public static final int resIdUpperK2 = 2131886882;
    public static final int resIdUpperK3 = 2131886980;
    public static final int resIdUpperK4 = 2131887132;
    public static final int resIdUpperK5 = 2131887229;

    public static final int resIdUpperL = 2131886541;
    public static final int resIdUpperL0 = 2131886643;
    public static final int resIdUpperL1 = 2131886772;
    public static final int resIdUpperL2 = 2131886884;
    public static final int resIdUpperL3 = 2131886981;
    public static final int resIdUpperL4 = 2131887134;
    public static final int resIdUpperL5 = 2131887233;

    public static final int resIdUpperM = 2131886542;
    public static final int resIdUpperM0 = 2131886645;
    public static final int resIdUpperM1 = 2131886773;
    public static final int resIdUpperM2 = 2131886885;
    public static final int resIdUpperM3 = 2131886982;
    public static final int resIdUpperM4 = 2131887135;
    public static final int resIdUpperM5 = 2131887235;

    public static final int resIdUpperN = 2131886543;
    public static final int resIdUpperN0 = 2131886646;
    public static final int resIdUpperN1 = 2131886774;
    public static final int resIdUpperN2 = 2131886888;
    public static final int resIdUpperN3 = 2131886983;
    public static final int resIdUpperN4 = 2131887136;
    public static final int resIdUpperN5 = 2131887236;

    public static final int resIdUpperO = 2131886544;
    public static final int resIdUpperO0 = 2131886647;
    public static final int resIdUpperO1 = 2131886775;
    public static final int resIdUpperO2 = 2131886890;
    public static final int resIdUpperO3 = 2131886985;
    public static final int resIdUpperO4 = 2131887138;
    public static final int resIdUpperO5 = 2131887242;

    public static final int resIdUpperP = 2131886545;
    public static final int resIdUpperP0 = 2131886653;
    public static final int resIdUpperP1 = 2131886776;
    public static final int resIdUpperP2 = 2131886893;
    public static final int resIdUpperP3 = 2131886989;
    public static final int resIdUpperP4 = 2131887139;
    public static final int resIdUpperP5 = 2131887250;

    /**
     * resIdUpperQ, a literal, is unrelated to RESID_Q_number, which reads the resid_q_number entry
     * from R. Only the R-backed one follows changes to the resources.
     */
    public static final int resIdUpperQ = 2131886554;
    public static final int resIdUpperQ0 = 2131886657;
    public static final int resIdUpperQ1 = 2131886777;
    public static final int resIdUpperQ2 = 2131886894;
    public static final int resIdUpperQ3 = 2131886993;
    public static final int resIdUpperQ4 = 2131887141;
    public static final int resIdUpperQ5 = 2131887255;

    public static final int resIdUpperR = 2131886556;
    public static final int resIdUpperR0 = 2131886658;
    public static final int resIdUpperR1 = 2131886778;
    public static final int resIdUpperR2 = 2131886906;
    public static final int resIdUpperR3 = 2131886994;
    public static final int resIdUpperR4 = 2131887142;
    public static final int resIdUpperR5 = 2131887257;

    public static final int resIdUpperS = 2131886558;
    public static final int resIdUpperS0 = 2131886659;
    public static final int resIdUpperS1 = 2131886787;
    public static final int resIdUpperS2 = 2131886907;
    public static final int resIdUpperS3 = 2131887000;
    public static final int resIdUpperS4 = 2131887143;
    public static final int resIdUpperS5 = 2131887258;

    public static final int resIdUpperT = 2131886560;
    public static final int resIdUpperT0 = 2131886660;
    public static final int resIdUpperT1 = 2131886789;
    public static final int resIdUpperT2 = 2131886908;
    public static final int resIdUpperT3 = 2131887004;
    public static final int resIdUpperT4 = 2131887144;
    public static final int resIdUpperT5 = 2131887259;

    public static final int resIdUpperU = 2131886561;
    public static final int resIdUpperU0 = 2131886661;
    public static final int resIdUpperU1 = 2131886793;
    public static final int resIdUpperU2 = 2131886910;
    public static final int resIdUpperU3 = 2131887007;
    public static final int resIdUpperU4 = 2131887145;
    public static final int resIdUpperU5 = 2131887271;

    public static final int resIdUpperV = 2131886570;
    public static final int resIdUpperV0 = 2131886666;
    public static final int resIdUpperV1 = 2131886800;
    public static final int resIdUpperV2 = 2131886911;
    public static final int resIdUpperV3 = 2131887010;
    public static final int resIdUpperV4 = 2131887146;
    public static final int resIdUpperV5 = 2131887275;

    public static final int resIdUpperW = 2131886573;
    public static final int resIdUpperW0 = 2131886667;
    public static final int resIdUpperW1 = 2131886804;
    public static final int resIdUpperW2 = 2131886912;
    public static final int resIdUpperW3 = 2131887014;
    public static final int resIdUpperW4 = 2131887152;
    public static final int resIdUpperW5 = 2131887277;

    public static final int resIdUpperX = 2131886574;
    public static final int resIdUpperX0 = 2131886668;
    public static final int resIdUpperX1 = 2131886805;
    public static final int resIdUpperX2 = 2131886919;
    public static final int resIdUpperX3 = 2131887019;
    public static final int resIdUpperX4 = 2131887153;
    public static final int resIdUpperX5 = 2131887278;

    public static final int resIdUpperY = 2131886575;
    public static final int resIdUpperY0 = 2131886669;
    public static final int resIdUpperY1 = 2131886806;
    public static final int resIdUpperY2 = 2131886923;
    public static final int resIdUpperY3 = 2131887020;
    public static final int resIdUpperY4 = 2131887156;
    public static final int resIdUpperY5 = 2131887279;

    public static final int resIdUpperZ = 2131886576;
    public static final int resIdUpperZ0 = 2131886672;
    public static final int resIdUpperZ1 = 2131886816;
    public static final int resIdUpperZ2 = 2131886924;
    public static final int resIdUpperZ3 = 2131887022;
    public static final int resIdUpperZ4 = 2131887159;
    /**
     * At 2131887282, resIdUpperZ5 is the largest suffix-5 value among the upper-case fields. The
     * suffix-6 values of groups A to F, from 2131888218 to 2131888322, are all larger.
     */
    public static final int resIdUpperZ5 = 2131887282;



    /**
     * Every lower-case group runs from the bare name through suffix 6, eight fields each, 208
     * literals in all. Taken suffix by suffix, each lower-case value is below every upper-case
     * value with the same suffix, and those are below every lower-case value of the next suffix.
     * For example, resIdLowerZ 2131886519 is below resIdUpperA 2131886520, and resIdUpperZ
     * 2131886576 is below resIdLowerA0 2131886577. So all 396 literal fields in this class hold
     * distinct numbers.
     */
    public static final int resIdLowerA = 2131886126;
    public static final int resIdLowerA0 = 2131886577;
    public static final int resIdLowerA1 = 2131886678;
    public static final int resIdLowerA2 = 2131886817;
    public static final int resIdLowerA3 = 2131886925;
    public static final int resIdLowerA4 = 2131887035;
    public static final int resIdLowerA5 = 2131887160;
    public static final int resIdLowerA6 = 2131887283;

    public static final int resIdLowerB = 2131886136;
    public static final int resIdLowerB0 = 2131886578;
    public static final int resIdLowerB1 = 2131886679;
    public static final int resIdLowerB2 = 2131886818;
    public static final int resIdLowerB3 = 2131886926;
    public static final int resIdLowerB4 = 2131887037;
    public static final int resIdLowerB5 = 2131887161;
    public static final int resIdLowerB6 = 2131887284;

    public static final int resIdLowerC = 2131886138;
    public static final int resIdLowerC0 = 2131886580;
    public static final int resIdLowerC1 = 2131886686;
    public static final int resIdLowerC2 = 2131886821;
    public static final int resIdLowerC3 = 2131886927;
    public static final int resIdLowerC4 = 2131887038;
    public static final int resIdLowerC5 = 2131887163;
    public static final int resIdLowerC6 = 2131887287;

    public static final int resIdLowerD = 2131886159;
    public static final int resIdLowerD0 = 2131886582;
    public static final int resIdLowerD1 = 2131886691;
    public static final int resIdLowerD2 = 2131886823;
    public static final int resIdLowerD3 = 2131886928;
    public static final int resIdLowerD4 = 2131887042;
    public static final int resIdLowerD5 = 2131887168;
    public static final int resIdLowerD6 = 2131887288;

    public static final int resIdLowerE = 2131886160;
    public static final int resIdLowerE0 = 2131886583;
    public static final int resIdLowerE1 = 2131886695;
    public static final int resIdLowerE2 = 2131886824;
    public static final int resIdLowerE3 = 2131886930;
    public static final int resIdLowerE4 = 2131887046;
    public static final int resIdLowerE5 = 2131887169;
    /**
     * The R-backed fields from here down to price_none sit between resIdLowerE5 and resIdLowerE6.
     * This placement has no effect on any value, because none of these initializers reads another
     * field of this class.
     */
    public static final int check_disabled = com.zalrivik.price.R.string.check_disabled;
    public static final int check_disabled_multi_car = com.zalrivik.price.R.string.check_disabled_multi_car;
    public static final int epc_confirm = com.zalrivik.price.R.string.epc_confirm;
    public static final int epc_confirm_create = com.zalrivik.price.R.string.epc_confirm_create;
    public static final int epc_confirm_default = com.zalrivik.price.R.string.epc_confirm_default;
    public static final int epc_hint_end = com.zalrivik.price.R.string.epc_hint_end;
    public static final int epc_hint_input = com.zalrivik.price.R.string.epc_hint_input;
    public static final int epc_hint_order = com.zalrivik.price.R.string.epc_hint_order;
    public static final int epc_hint_prefix_tip = com.zalrivik.price.R.string.epc_hint_prefix_tip;
    public static final int epc_hint_tip = com.zalrivik.price.R.string.epc_hint_tip;
    public static final int epc_item_content_description = com.zalrivik.price.R.string.epc_item_content_description;
    public static final int epc_title_format = com.zalrivik.price.R.string.epc_title_format;
    public static final int part_checked = com.zalrivik.price.R.string.part_checked;
    public static final int part_number_format = com.zalrivik.price.R.string.part_number_format;
    public static final int part_status_one = com.zalrivik.price.R.string.part_status_one;
    public static final int part_status_zero = com.zalrivik.price.R.string.part_status_zero;
    public static final int price4sFormat = com.zalrivik.price.R.string.price4sFormat;
    public static final int price4sUnavailable = com.zalrivik.price.R.string.price4sUnavailable;
    public static final int price_format = com.zalrivik.price.R.string.price_format;
    public static final int price_none = com.zalrivik.price.R.string.price_none;
    /**
     * This field completes the lower-case E group at suffix 6. Its 2131887292 lies between
     * resIdLowerD6 at 2131887288 and resIdLowerF6 at 2131887293, matching the letter order the
     * other groups follow.
     */
    public static final int resIdLowerE6 = 2131887292;

    public static final int resIdLowerF = 2131886162;
    public static final int resIdLowerF0 = 2131886584;
    public static final int resIdLowerF1 = 2131886698;
    public static final int resIdLowerF2 = 2131886825;
    public static final int resIdLowerF3 = 2131886931;
    public static final int resIdLowerF4 = 2131887049;
    public static final int resIdLowerF5 = 2131887170;
    public static final int resIdLowerF6 = 2131887293;

    public static final int resIdLowerG = 2131886163;
    public static final int resIdLowerG0 = 2131886585;
    public static final int resIdLowerG1 = 2131886699;
    public static final int resIdLowerG2 = 2131886826;
    public static final int resIdLowerG3 = 2131886932;
    public static final int resIdLowerG4 = 2131887050;
    public static final int resIdLowerG5 = 2131887171;
    public static final int resIdLowerG6 = 2131887295;

    public static final int resIdLowerH = 2131886196;
    public static final int resIdLowerH0 = 2131886586;
    public static final int resIdLowerH1 = 2131886700;
    public static final int resIdLowerH2 = 2131886827;
    public static final int resIdLowerH3 = 2131886933;
    public static final int resIdLowerH4 = 2131887053;
    public static final int resIdLowerH5 = 2131887172;
    public static final int resIdLowerH6 = 2131887311;

    public static final int resIdLowerI = 2131886218;
    public static final int resIdLowerI0 = 2131886587;
    public static final int resIdLowerI1 = 2131886711;
    public static final int resIdLowerI2 = 2131886828;
    public static final int resIdLowerI3 = 2131886935;
    public static final int resIdLowerI4 = 2131887054;
    public static final int resIdLowerI5 = 2131887180;
    public static final int resIdLowerI6 = 2131887312;

    public static final int resIdLowerJ = 2131886275;
    public static final int resIdLowerJ0 = 2131886588;
    public static final int resIdLowerJ1 = 2131886712;
    public static final int resIdLowerJ2 = 2131886829;
    public static final int resIdLowerJ3 = 2131886936;
    public static final int resIdLowerJ4 = 2131887055;
    public static final int resIdLowerJ5 = 2131887181;
    public static final int resIdLowerJ6 = 2131887313;

    public static final int resIdLowerK = 2131886276;
    public static final int resIdLowerK0 = 2131886593;
    public static final int resIdLowerK1 = 2131886713;
    public static final int resIdLowerK2 = 2131886830;
    public static final int resIdLowerK3 = 2131886937;
    public static final int resIdLowerK4 = 2131887056;
    public static final int resIdLowerK5 = 2131887184;
    public static final int resIdLowerK6 = 2131887314;

    public static final int resIdLowerL = 2131886312;
    public static final int resIdLowerL0 = 2131886594;
    public static final int resIdLowerL1 = 2131886715;
    public static final int resIdLowerL2 = 2131886833;
    public static final int resIdLowerL3 = 2131886942;
    public static final int resIdLowerL4 = 2131887057;
    public static final int resIdLowerL5 = 2131887185;
    public static final int resIdLowerL6 = 2131887320;

    public static final int resIdLowerM = 2131886313;
    public static final int resIdLowerM0 = 2131886597;
    public static final int resIdLowerM1 = 2131886716;
    public static final int resIdLowerM2 = 2131886835;
    public static final int resIdLowerM3 = 2131886944;
    public static final int resIdLowerM4 = 2131887058;
    public static final int resIdLowerM5 = 2131887187;
    public static final int resIdLowerM6 = 2131887321;

    public static final int resIdLowerN = 2131886452;
    public static final int resIdLowerN0 = 2131886598;
    public static final int resIdLowerN1 = 2131886718;
    public static final int resIdLowerN2 = 2131886836;
    public static final int resIdLowerN3 = 2131886945;
    public static final int resIdLowerN4 = 2131887063;
    public static final int resIdLowerN5 = 2131887188;
    public static final int resIdLowerN6 = 2131887322;

    public static final int resIdLowerO = 2131886469;
    public static final int resIdLowerO0 = 2131886599;
    public static final int resIdLowerO1 = 2131886720;
    public static final int resIdLowerO2 = 2131886837;
    public static final int resIdLowerO3 = 2131886946;
    public static final int resIdLowerO4 = 2131887068;
    public static final int resIdLowerO5 = 2131887190;
    public static final int resIdLowerO6 = 2131887404;

    public static final int resIdLowerP = 2131886471;
    public static final int resIdLowerP0 = 2131886600;
    public static final int resIdLowerP1 = 2131886723;
    public static final int resIdLowerP2 = 2131886838;
    public static final int resIdLowerP3 = 2131886947;
    public static final int resIdLowerP4 = 2131887069;
    public static final int resIdLowerP5 = 2131887191;
    public static final int resIdLowerP6 = 2131887405;

    public static final int resIdLowerQ = 2131886472;
    public static final int resIdLowerQ0 = 2131886601;
    public static final int resIdLowerQ1 = 2131886724;
    public static final int resIdLowerQ2 = 2131886841;
    public static final int resIdLowerQ3 = 2131886948;
    public static final int resIdLowerQ4 = 2131887075;
    public static final int resIdLowerQ5 = 2131887192;
    public static final int resIdLowerQ6 = 2131887406;

    public static final int resIdLowerR = 2131886475;
    public static final int resIdLowerR0 = 2131886607;
    public static final int resIdLowerR1 = 2131886725;
    public static final int resIdLowerR2 = 2131886842;
    public static final int resIdLowerR3 = 2131886950;
    public static final int resIdLowerR4 = 2131887076;
    public static final int resIdLowerR5 = 2131887193;
    public static final int resIdLowerR6 = 2131887478;

    public static final int resIdLowerS = 2131886484;
    public static final int resIdLowerS0 = 2131886608;
    public static final int resIdLowerS1 = 2131886729;
    public static final int resIdLowerS2 = 2131886843;
    public static final int resIdLowerS3 = 2131886952;
    public static final int resIdLowerS4 = 2131887085;
    public static final int resIdLowerS5 = 2131887194;
    public static final int resIdLowerS6 = 2131887630;

    public static final int resIdLowerT = 2131886485;
    public static final int resIdLowerT0 = 2131886610;
    public static final int resIdLowerT1 = 2131886730;
    public static final int resIdLowerT2 = 2131886844;
    public static final int resIdLowerT3 = 2131886953;
    public static final int resIdLowerT4 = 2131887086;
    public static final int resIdLowerT5 = 2131887195;
    public static final int resIdLowerT6 = 2131887631;

    public static final int resIdLowerU = 2131886486;
    public static final int resIdLowerU0 = 2131886611;
    public static final int resIdLowerU1 = 2131886731;
    public static final int resIdLowerU2 = 2131886845;
    public static final int resIdLowerU3 = 2131886954;
    public static final int resIdLowerU4 = 2131887088;
    public static final int resIdLowerU5 = 2131887196;
    public static final int resIdLowerU6 = 2131888065;

    public static final int resIdLowerV = 2131886487;
    public static final int resIdLowerV0 = 2131886612;
    public static final int resIdLowerV1 = 2131886732;
    public static final int resIdLowerV2 = 2131886846;
    public static final int resIdLowerV3 = 2131886956;
    public static final int resIdLowerV4 = 2131887089;
    public static final int resIdLowerV5 = 2131887197;
    public static final int resIdLowerV6 = 2131888200;

    public static final int resIdLowerW = 2131886493;
    public static final int resIdLowerW0 = 2131886613;
    public static final int resIdLowerW1 = 2131886733;
    public static final int resIdLowerW2 = 2131886849;
    public static final int resIdLowerW3 = 2131886957;
    public static final int resIdLowerW4 = 2131887095;
    public static final int resIdLowerW5 = 2131887198;
    public static final int resIdLowerW6 = 2131888210;

    public static final int resIdLowerX = 2131886499;
    public static final int resIdLowerX0 = 2131886616;
    public static final int resIdLowerX1 = 2131886735;
    public static final int resIdLowerX2 = 2131886855;
    public static final int resIdLowerX3 = 2131886960;
    public static final int resIdLowerX4 = 2131887096;
    public static final int resIdLowerX5 = 2131887201;
    public static final int resIdLowerX6 = 2131888213;

    public static final int resIdLowerY = 2131886515;
    public static final int resIdLowerY0 = 2131886619;
    public static final int resIdLowerY1 = 2131886738;
    public static final int resIdLowerY2 = 2131886860;
    public static final int resIdLowerY3 = 2131886961;
    public static final int resIdLowerY4 = 2131887097;
    public static final int resIdLowerY5 = 2131887204;
    public static final int resIdLowerY6 = 2131888215;

    public static final int resIdLowerZ = 2131886519;
    public static final int resIdLowerZ0 = 2131886623;
    public static final int resIdLowerZ1 = 2131886739;
    public static final int resIdLowerZ2 = 2131886863;
    public static final int resIdLowerZ3 = 2131886962;
    public static final int resIdLowerZ4 = 2131887101;
    public static final int resIdLowerZ5 = 2131887205;
    /**
     * At 2131888217, resIdLowerZ6 is the last lower-case literal, exactly one below resIdUpperA6
     * at 2131888218. This is where the lower-case suffix-6 values hand over to the upper-case
     * ones.
     */
    public static final int resIdLowerZ6 = 2131888217;

    /** Tip of the order info sheet, formatted with the number of orders. */
    public static final int inquiryOrderDialogTip = R.string.order_info_dialog_tip;
    /**
     * Like most fields from here on, this one reads an R.string entry with the same name as the
     * field (itemDescription). The field and its resource can therefore be found with a single
     * search.
     */
    public static final int itemDescription = R.string.itemDescription;
    public static final int oe_item_checked_content_description = R.string.oe_item_checked_content_description;
    public static final int oe_item_content_description = R.string.oe_item_content_description;
    public static final int selectedItemDescription = R.string.selectedItemDescription;
    public static final int standard_item_content_description = R.string.standard_item_content_description;
    public static final int invoice_dialog_type_invoiced = R.string.invoice_dialog_type_invoiced;
    public static final int invoice_dialog_store_invoiced = R.string.invoice_dialog_store_invoiced;
    public static final int invoice_dialog_prefix = R.string.invoice_dialog_prefix;
    public static final int invoice_dialog_suffix = R.string.invoice_dialog_suffix;
    public static final int bought_label = com.zalrivik.price.R.string.bought_label;

    /** Exit prompt of the inquiry screens. */
    public static final int exitDialogMessage = R.string.exit_dialog_message;
    /**
     * exitDialogButton and exitDialogMessage read two separate R.string entries. Changing the
     * message text leaves the button label as it was.
     */
    public static final int exitDialogButton = R.string.exit_dialog_button;
    /**
     * The camelCase field supportedBrandTitle reads the snake_case entry supported_brand_title, so
     * only the R name matches the resource files.
     */
    public static final int supportedBrandTitle = R.string.supported_brand_title;
    public static final int accessIndexItemDescription = com.zalrivik.price.R.string.accessIndexItemDescription;
    public static final int expectationTitle = com.zalrivik.price.R.string.expectationTitle;
    public static final int expectationDes = com.zalrivik.price.R.string.expectationDes;
    public static final int expectationRedNeed = com.zalrivik.price.R.string.expectationRedNeed;
    public static final int needInvoiceTitle = com.zalrivik.price.R.string.needInvoiceTitle;
    public static final int needInvoiceDes = com.zalrivik.price.R.string.needInvoiceDes;
    public static final int needInvoiceRedNeed = com.zalrivik.price.R.string.needInvoiceRedNeed;
    public static final int discountFormat = R.string.discountFormat;
    public static final int fieldHint = R.string.fieldHint;
    public static final int noDiscountText = R.string.noDiscountText;
    public static final int partsSearchHeader = R.string.partsSearchHeader;
    public static final int referencePriceLabel = R.string.referencePriceLabel;
    public static final int dialogMessage = R.string.dialogMessage;
    public static final int inquiryDetailFirstTitle = R.string.inquiryDetailFirstTitle;
    public static final int inquiryDetailTitle = R.string.inquiryDetailTitle;
    public static final int negativeButtonText = R.string.negativeButtonText;
    public static final int positiveButtonText = R.string.positiveButtonText;
    public static final int separator = com.zalrivik.price.R.string.separator;
    public static final int totalPrefix = com.zalrivik.price.R.string.totalPrefix;
    public static final int currencySymbol = com.zalrivik.price.R.string.currencySymbol;
    public static final int productNamesMoreFormat = com.zalrivik.price.R.string.productNamesMoreFormat;
    public static final int productNamesFormat = com.zalrivik.price.R.string.productNamesFormat;
    public static final int couponNotUsedText = com.zalrivik.price.R.string.couponNotUsedText;
    public static final int noCouponsText = com.zalrivik.price.R.string.noCouponsText;
    public static final int goldCoinNotUsedText = com.zalrivik.price.R.string.goldCoinNotUsedText;
    public static final int noDiscountsText = com.zalrivik.price.R.string.noDiscountsText;
    public static final int promotionNotApplicableText = com.zalrivik.price.R.string.promotionNotApplicableText;
    /**
     * Several fields with close names read different R.string entries: cancel here, and
     * cancelButton and dialogCancel further down. Each entry has its own id, so changing the text
     * of one leaves the others unchanged.
     */
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int partsBasketTitle = R.string.partsBasketTitle;
    public static final int partsBasketEmptyTip = R.string.partsBasketEmptyTip;
    public static final int deleteConfirmTitle = R.string.deleteConfirmTitle;
    public static final int cartLimitTip = R.string.cartLimitTip;
    public static final int deleteDraftTitle = R.string.deleteDraftTitle;
    public static final int draftListTitle = R.string.draftListTitle;
    public static final int emptyDraftHint = R.string.emptyDraftHint;
    public static final int noMoreData = R.string.noMoreData;
    public static final int shareSuccessTitle = R.string.shareSuccessTitle;
    public static final int ocrExceptionTip = R.string.ocrExceptionTip;
    public static final int ocrStdNameTip = R.string.ocrStdNameTip;
    public static final int ocrOriginNameTip = R.string.ocrOriginNameTip;
    public static final int partsNameEmptyTip = R.string.partsNameEmptyTip;
    public static final int guideNextStep = R.string.guideNextStep;
    public static final int guideFinish = R.string.guideFinish;
    public static final int quotationResultTitle = com.zalrivik.price.R.string.quotationResultTitle;
    public static final int quotationResultMessage = com.zalrivik.price.R.string.quotationResultMessage;
    public static final int quotationResultAction = com.zalrivik.price.R.string.quotationResultAction;
    public static final int multi_sku_input_hint = com.zalrivik.price.R.string.multi_sku_input_hint;
    public static final int multi_sku_inquiry_hint = com.zalrivik.price.R.string.multi_sku_inquiry_hint;
    public static final int cass_used = com.zalrivik.price.R.string.cass_used;
    public static final int authSkuPrefix = com.zalrivik.price.R.string.authSkuPrefix;
    public static final int skuAmountSuffix = com.zalrivik.price.R.string.skuAmountSuffix;
    public static final int authSkuHint = com.zalrivik.price.R.string.authSkuHint;
    public static final int dialogTitle = com.zalrivik.price.R.string.dialogTitle;
    public static final int knowButton = com.zalrivik.price.R.string.knowButton;
    public static final int authTimesSuffix = com.zalrivik.price.R.string.authTimesSuffix;
    public static final int authTimesHint = com.zalrivik.price.R.string.authTimesHint;
    public static final int noAuthSkuPrefix = com.zalrivik.price.R.string.noAuthSkuPrefix;
    public static final int noAuthSkuHint = com.zalrivik.price.R.string.noAuthSkuHint;
    public static final int cancelButton = com.zalrivik.price.R.string.cancelButton;
    public static final int authorizeButton = com.zalrivik.price.R.string.authorizeButton;
    public static final int loginExpired = com.zalrivik.price.R.string.loginExpired;
    public static final int supplier_info_collapse = com.zalrivik.price.R.string.supplier_info_collapse;
    public static final int supplier_info_expand = com.zalrivik.price.R.string.supplier_info_expand;
    public static final int remark_count_format = com.zalrivik.price.R.string.remark_count_format;
    public static final int remark_max_length_tip = com.zalrivik.price.R.string.remark_max_length_tip;
    public static final int image_count_format = com.zalrivik.price.R.string.image_count_format;
    public static final int vinModifiedTip = com.zalrivik.price.R.string.vinModifiedTip;
    public static final int dialogCancel = com.zalrivik.price.R.string.dialogCancel;
    public static final int dialogAction = com.zalrivik.price.R.string.dialogAction;
    public static final int h5QualityKeyword = R.string.h5QualityKeyword;
    public static final int h5QualityKeywordAlt = R.string.h5QualityKeywordAlt;
    public static final int qualityItemContentDescription = R.string.qualityItemContentDescription;
    public static final int specifiedSupplierQualityTip = R.string.specifiedSupplierQualityTip;
    public static final int setDefaultSuccess = R.string.setDefaultSuccess;
    public static final int noQualitySelectedTip = R.string.noQualitySelectedTip;
    public static final int qualitySummaryEmpty = R.string.qualitySummaryEmpty;
    public static final int qualitySummarySelected = R.string.qualitySummarySelected;
    public static final int inquiry_item_guidance_text = R.string.inquiry_item_guidance_text;
    public static final int inquiry_summary_guidance_text = R.string.inquiry_summary_guidance_text;
    public static final int brand_name_format = R.string.brand_name_format;
    public static final int quality_name_format = R.string.quality_name_format;
    public static final int modifyVinNotice = R.string.modifyVinNotice;
    public static final int bombEmptyNotice = R.string.bombEmptyNotice;
    public static final int inquiry_quote_number_prefix = R.string.inquiry_quote_number_prefix;
    public static final int inquiry_vin_prefix = R.string.inquiry_vin_prefix;
    public static final int vin_copied = R.string.vin_copied;
    public static final int quote_number_copied = R.string.quote_number_copied;
    public static final int noticeMessage = com.zalrivik.price.R.string.noticeMessage;
    public static final int qualityImageTips = com.zalrivik.price.R.string.qualityImageTips;
    public static final int whiteListSubmitSuccess = com.zalrivik.price.R.string.whiteListSubmitSuccess;
    public static final int causeSubmitSuccess = com.zalrivik.price.R.string.causeSubmitSuccess;
    public static final int vinInputHintFormat = com.zalrivik.price.R.string.vinInputHintFormat;
    public static final int mergeSummaryPrefix = R.string.mergeSummaryPrefix;
    public static final int mergeSummaryCountSuffix = R.string.mergeSummaryCountSuffix;
    public static final int mergeSummaryHighlight = R.string.mergeSummaryHighlight;
    public static final int mergeSummaryJoin = R.string.mergeSummaryJoin;
    public static final int mergeGroupCountPrefix = R.string.mergeGroupCountPrefix;
    public static final int mergeGroupCountSuffix = R.string.mergeGroupCountSuffix;
    public static final int noReasonSelected = R.string.noReasonSelected;
    public static final int appendExpiredTitle = com.zalrivik.price.R.string.appendExpiredTitle;
    public static final int expiredTitle = com.zalrivik.price.R.string.expiredTitle;
    /**
     * The field name reportOrderTag does not match the entry it reads, whole_distribute_enable.
     * Its value is whatever that entry's id is, so go by the R name when editing the resource.
     */
    public static final int reportOrderTag = com.zalrivik.price.R.string.whole_distribute_enable;
    public static final int discount_amount_prefix = com.zalrivik.price.R.string.discount_amount_prefix;
    public static final int no_promotion_tip = com.zalrivik.price.R.string.no_promotion_tip;
    public static final int selected_sku_count_format = com.zalrivik.price.R.string.selected_sku_count_format;

    public static final int biz_inquiry_max_parts = R.string.biz_inquiry_max_parts;
    /**
     * This is the only field in the class read from R.id rather than R.string, so it holds a view
     * identifier. It belongs with view lookups such as findViewById, not with text lookups such as
     * getString.
     */
    public static final int hiddenText = R.id.hiddenText;
    // the inquiry quality notices (app.image3.InquiryQualityChecks)
    public static final int firstNoticeTitle = com.zalrivik.price.R.string.firstNoticeTitle;
    public static final int firstNoticeMessage = com.zalrivik.price.R.string.firstNoticeMessage;
    public static final int secondNoticeTitle = com.zalrivik.price.R.string.secondNoticeTitle;
    public static final int secondNoticeMessage = com.zalrivik.price.R.string.secondNoticeMessage;
    // quotation history
    public static final int quotationHistoryTitle = com.zalrivik.price.R.string.quotation_history_title;
    /**
     * emptyHint reads quotation_history_empty and errorHint reads quotation_history_error. Despite
     * the general field names, both point only at the quotation history entries.
     */
    public static final int emptyHint = com.zalrivik.price.R.string.quotation_history_empty;
    public static final int errorHint = com.zalrivik.price.R.string.quotation_history_error;
    public static final int competitivePriceEmpty = com.zalrivik.price.R.string.competitive_price_empty;
    public static final int competitivePriceLabel = com.zalrivik.price.R.string.competitive_price_label;
    // quote settings page
    public static final int quotation_setting_title = com.zalrivik.price.R.string.quotation_setting_title;
    public static final int quotation_setting_dialog_negative = com.zalrivik.price.R.string.quotation_setting_dialog_negative;
    public static final int quotation_setting_dialog_positive = com.zalrivik.price.R.string.quotation_setting_dialog_positive;
    public static final int quotation_setting_dialog_title = com.zalrivik.price.R.string.quotation_setting_dialog_title;
    public static final int quotation_setting_draft_dialog_title = com.zalrivik.price.R.string.quotation_setting_draft_dialog_title;
    // quote pick/share page and its supplier filter
    public static final int car_not_found_tip = com.zalrivik.price.R.string.car_not_found_tip;
    public static final int got_it = com.zalrivik.price.R.string.got_it;
    public static final int original_tip_message = com.zalrivik.price.R.string.original_tip_message;
    public static final int original_tip_title = com.zalrivik.price.R.string.original_tip_title;
    public static final int processing_title = com.zalrivik.price.R.string.processing_title;
    /**
     * unquoteCountFormat, allUnquoted, quoteCountFormat and allQuoted read entries whose names
     * start with filter_, and that prefix is dropped from the field names.
     */
    public static final int unquoteCountFormat = com.zalrivik.price.R.string.filter_unquote_count_format;
    public static final int allUnquoted = com.zalrivik.price.R.string.filter_all_unquoted;
    public static final int quoteCountFormat = com.zalrivik.price.R.string.filter_quote_count_format;
    public static final int allQuoted = com.zalrivik.price.R.string.filter_all_quoted;
    /**
     * invoiceSwitchTip reads can_not_change_invoice, another case where the field name and the
     * entry name differ.
     */
    public static final int invoiceSwitchTip = com.zalrivik.price.R.string.can_not_change_invoice;
    /**
     * This field copies another field of the class instead of reading a resource. Since
     * resIdLowerI4 is a constant, this field also equals 2131887054, and editing resIdLowerI4
     * changes it too. It must stay below resIdLowerI4, because reading a later static field by
     * simple name in a static initializer is an illegal forward reference in Java.
     */
    public static final int supplierRequiredTip = resIdLowerI4;
}
