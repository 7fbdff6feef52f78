/*
 * Gathers layout identifiers as static int fields so that other code can name a layout through
 * this class. Fields of one kind copy an R.layout value in their own initializer. Fields of the
 * other kind, named idA through idLowerZ5, are blank finals that receive integer literals in the
 * single static block in the middle of the class. Class initialization runs field initializers and
 * the static block strictly top to bottom, so initializers above the block finish before it and
 * those below it start after it. The class declares no methods, and no field can change once
 * initialization ends.
 */
package app.resids;

import com.zalrivik.price.R;

/**
 * Generated resource identifiers.
 */
public final class ResourceIdsPrimary
{
    /**
     * Uses the fully qualified R, while many later fields use the simple name R. The single-type
     * import at the top makes both spellings denote the same class, even if package app.resids had
     * a type of its own called R. Each initializer only reads the named R.layout field, so the
     * value here equals that field's value at the moment this class is initialized. Renaming a
     * layout means changing the R.layout reference here as well.
     */
    public static final int viewShareFavourDetail = com.zalrivik.price.R.layout.view_share_favour_detail;
    public static final int item_quote = com.zalrivik.price.R.layout.item_quote;
    public static final int item_quotation_result = com.zalrivik.price.R.layout.item_quotation_result;
    /**
     * item_quotation_result, item_quotation_result2 and item_quotation_result3 read three separate
     * R.layout entries. The numeric suffix is part of each entry's name, so each field has to be
     * chosen by its full name rather than treated as one of a numbered series.
     */
    public static final int item_quotation_result2 = com.zalrivik.price.R.layout.item_quotation_result2;
    public static final int item_quotation_result3 = com.zalrivik.price.R.layout.item_quotation_result3;
    public static final int item_quotation_inquiry_result = com.zalrivik.price.R.layout.item_quotation_inquiry_result;
    /**
     * No item_quote_result field exists in this class. item_quote_result2 and the _oe variant
     * below read separate entries whose names differ only after item_quote_result.
     */
    public static final int item_quote_result2 = com.zalrivik.price.R.layout.item_quote_result2;
    public static final int item_compact_quote_result = com.zalrivik.price.R.layout.item_compact_quote_result;
    public static final int item_quote_result_oe = com.zalrivik.price.R.layout.item_quote_result_oe;
    /**
     * item_quotation_needs and the item_quotation_need field further down differ by one trailing
     * letter and read two different R.layout entries. A slip between them still compiles and
     * yields the other layout's id.
     */
    public static final int item_quotation_needs = com.zalrivik.price.R.layout.item_quotation_needs;
    /**
     * The _span variant is a separate R.layout entry, not a modifier of
     * item_hand_click_hidden_quote. Each of the two fields reads its own entry independently.
     */
    public static final int item_hand_click_hidden_quote = com.zalrivik.price.R.layout.item_hand_click_hidden_quote;
    public static final int item_hand_click_hidden_quote_span = com.zalrivik.price.R.layout.item_hand_click_hidden_quote_span;
    public static final int item_compact_quote_result2 = com.zalrivik.price.R.layout.item_compact_quote_result2;
  /**
   * From here the id fields are blank finals. The compiler requires the static block below to
   * assign each of them exactly once, so a declaration without an assignment fails to compile, and
   * so does a second assignment. They are not initialized with constant expressions, so they are
   * not constant variables: they cannot appear as switch case labels, and other classes read the
   * current value at run time instead of copying it in when they compile.
   */
  public static final int idA;
  public static final int idA0;
  public static final int idA1;
  public static final int idA2;
  public static final int idA3;
  public static final int idA4;
  public static final int idA5;

  public static final int idB;
  public static final int idB0;
  public static final int idB1;
  public static final int idB2;
  public static final int idB3;
  public static final int idB4;
  public static final int idB5;

  public static final int idC;
  public static final int idC0;
  public static final int idC1;
  public static final int idC2;
  public static final int idC3;
  public static final int idC4;
  public static final int idC5;

  public static final int idD;
  public static final int idD0;
  public static final int idD1;
  public static final int idD2;
  public static final int idD3;
  public static final int idD4;
  public static final int idD5;

  public static final int idE;
  public static final int idE0;
  public static final int idE1;
  public static final int idE2;
  public static final int idE3;
  public static final int idE4;
  public static final int idE5;

  public static final int idF;
  public static final int idF0;
  public static final int idF1;
  public static final int idF2;
  public static final int idF3;
  public static final int idF4;
  public static final int idF5;

  public static final int idG;
  public static final int idG0;
  public static final int idG1;
  public static final int idG2;
  public static final int idG3;
  public static final int idG4;
  public static final int idG5;

  public static final int idH;
  public static final int idH0;
  public static final int idH1;
  public static final int idH2;
  public static final int idH3;
  public static final int idH4;
  public static final int idH5;

  public static final int idI;
  public static final int idI0;
  public static final int idI1;
  public static final int idI2;
  public static final int idI3;
  public static final int idI4;
  public static final int idI5;

  public static final int idJ;
  public static final int idJ0;
  public static final int idJ1;
  public static final int idJ2;
  public static final int idJ3;
  public static final int idJ4;
  public static final int idJ5;

  /**
   * Each uppercase group from idA through idK runs from the bare letter through suffix 5, and all
   * seven members are assigned in the static block.
   */
  public static final int idK;
  public static final int idK0;
  public static final int idK1;
  public static final int idK2;
  public static final int idK3;
  public static final int idK4;
  public static final int idK5;

  /**
   * From idL to idZ each uppercase group stops at suffix 4, unlike the groups above and the
   * lowercase groups below, which reach 5. A reference such as idL5 names no field and does not
   * compile.
   */
  public static final int idL;
  public static final int idL0;
  public static final int idL1;
  public static final int idL2;
  public static final int idL3;
  public static final int idL4;

  public static final int idM;
  public static final int idM0;
  public static final int idM1;
  public static final int idM2;
  public static final int idM3;
  public static final int idM4;

  public static final int idN;
  public static final int idN0;
  public static final int idN1;
  public static final int idN2;
  public static final int idN3;
  public static final int idN4;

  public static final int idO;
  public static final int idO0;
  public static final int idO1;
  public static final int idO2;
  public static final int idO3;
  public static final int idO4;

  public static final int idP;
  public static final int idP0;
  public static final int idP1;
  public static final int idP2;
  public static final int idP3;
  public static final int idP4;

  public static final int idQ;
  public static final int idQ0;
  public static final int idQ1;
  public static final int idQ2;
  public static final int idQ3;
  public static final int idQ4;

  public static final int idR;
  public static final int idR0;
  public static final int idR1;
  public static final int idR2;
  public static final int idR3;
  public static final int idR4;

  public static final int idS;
  public static final int idS0;
  public static final int idS1;
  public static final int idS2;
  public static final int idS3;
  public static final int idS4;

  public static final int idT;
  public static final int idT0;
  public static final int idT1;
  public static final int idT2;
  public static final int idT3;
  public static final int idT4;

  public static final int idU;
  public static final int idU0;
  public static final int idU1;
  public static final int idU2;
  public static final int idU3;
  public static final int idU4;

  public static final int idV;
  public static final int idV0;
  public static final int idV1;
  public static final int idV2;
  public static final int idV3;
  public static final int idV4;

  public static final int idW;
  public static final int idW0;
  public static final int idW1;
  public static final int idW2;
  public static final int idW3;
  public static final int idW4;

  public static final int idX;
  public static final int idX0;
  public static final int idX1;
  public static final int idX2;
  public static final int idX3;
  public static final int idX4;

  public static final int idY;
  public static final int idY0;
  public static final int idY1;
  public static final int idY2;
  public static final int idY3;
  public static final int idY4;

  public static final int idZ;
  public static final int idZ0;
  public static final int idZ1;
  public static final int idZ2;
  public static final int idZ3;
  public static final int idZ4;

  /**
   * The lowercase groups use the Lower infix and, like idA through idK, each run from the bare
   * letter to suffix 5. A name carries no link to any layout; only the literal assigned in the
   * static block gives each field its value.
   */
  public static final int idLowerA;
  public static final int idLowerA0;
  public static final int idLowerA1;
  public static final int idLowerA2;
  public static final int idLowerA3;
  public static final int idLowerA4;
  public static final int idLowerA5;

  public static final int idLowerB;
  public static final int idLowerB0;
  public static final int idLowerB1;
  public static final int idLowerB2;
  public static final int idLowerB3;
  public static final int idLowerB4;
  public static final int idLowerB5;

  public static final int idLowerC;
  public static final int idLowerC0;
  public static final int idLowerC1;
  public static final int idLowerC2;
  public static final int idLowerC3;
  public static final int idLowerC4;
  public static final int idLowerC5;

  public static final int idLowerD;
  public static final int idLowerD0;
  public static final int idLowerD1;
  public static final int idLowerD2;
  public static final int idLowerD3;
  public static final int idLowerD4;
  public static final int idLowerD5;

  public static final int idLowerE;
  public static final int idLowerE0;
  public static final int idLowerE1;
  public static final int idLowerE2;
  public static final int idLowerE3;
  public static final int idLowerE4;
  public static final int idLowerE5;

  public static final int idLowerF;
  public static final int idLowerF0;
  public static final int idLowerF1;
  public static final int idLowerF2;
  public static final int idLowerF3;
  public static final int idLowerF4;
  public static final int idLowerF5;

  public static final int idLowerG;
  public static final int idLowerG0;
  public static final int idLowerG1;
  public static final int idLowerG2;
  public static final int idLowerG3;
  public static final int idLowerG4;
  public static final int idLowerG5;

  /**
   * The idLowerH group is split. idLowerH and idLowerH0 are declared here, the R.layout fields
   * below come between, and idLowerH1 through idLowerH5 resume after them. Declaration position
   * does not matter for blank finals, since only the static block assigns them.
   */
  public static final int idLowerH;
  public static final int idLowerH0;
  /**
   * These initializers run before the static block because they sit above it, so none of them
   * could read an id blank final. Reading one before the block assigns it is a definite-assignment
   * compile error. activityEpcIndex uses the imported simple name R, which denotes the same class
   * as the fully qualified form used above.
   */
  public static final int activityEpcIndex = R.layout.activity_epc_index;
  public static final int activityEpcPartsBasket = R.layout.activity_epc_parts_basket;
  public static final int epcIndexItemLayout = R.layout.item_epc_index;
  /**
   * This run mixes camelCase and snake_case field names. Several snake_case names repeat the
   * R.layout name exactly, while epcIndexItemLayout reads item_epc_index and
   * layoutEpcIndexSelectBadge reads layout_epc_index_select_badge. When tracing a layout, search
   * by its R.layout name rather than by the field name.
   */
  public static final int epc_bottom_view = R.layout.epc_bottom_view;
  public static final int epc_detail_title_view = R.layout.epc_detail_title_view;
  public static final int epc_pager_dot = R.layout.epc_pager_dot;
  public static final int epc_select_view = R.layout.epc_select_view;
  public static final int epc_view_pager_view = R.layout.epc_view_pager_view;
  public static final int fragmentEpcDetail = R.layout.fragment_epc_detail;
  public static final int fragment_epc_index_search = R.layout.fragment_epc_index_search;
  public static final int item_epc_part = R.layout.item_epc_part;
  public static final int item_part_summary = R.layout.item_part_summary;
  public static final int layoutEpcIndexSelectBadge = R.layout.layout_epc_index_select_badge;
  public static final int layoutPartsCartDialog = R.layout.layout_parts_cart_dialog;
  public static final int page_pager_image = R.layout.page_pager_image;
  /**
   * uiax_epc_bottom_sheet_layout and uiax_epc_item_parts_list keep their R.layout names unchanged.
   * Each reads its own entry, separate from the epc_* layouts above.
   */
  public static final int uiax_epc_bottom_sheet_layout = R.layout.uiax_epc_bottom_sheet_layout;
  public static final int uiax_epc_item_parts_list = R.layout.uiax_epc_item_parts_list;
  public static final int view_epc_index_nav = R.layout.view_epc_index_nav;
  public static final int view_epc_index_search = R.layout.view_epc_index_search;
  /**
   * Continues the idLowerH group started above. All five members get their values in the static
   * block, next to idLowerH and idLowerH0.
   */
  public static final int idLowerH1;
  public static final int idLowerH2;
  public static final int idLowerH3;
  public static final int idLowerH4;
  public static final int idLowerH5;

  public static final int idLowerI;
  public static final int idLowerI0;
  public static final int idLowerI1;
  public static final int idLowerI2;
  public static final int idLowerI3;
  public static final int idLowerI4;
  public static final int idLowerI5;

  public static final int idLowerJ;
  public static final int idLowerJ0;
  public static final int idLowerJ1;
  public static final int idLowerJ2;
  public static final int idLowerJ3;
  public static final int idLowerJ4;
  public static final int idLowerJ5;

  public static final int idLowerK;
  public static final int idLowerK0;
  public static final int idLowerK1;
  public static final int idLowerK2;
  public static final int idLowerK3;
  public static final int idLowerK4;
  public static final int idLowerK5;

  public static final int idLowerL;
  public static final int idLowerL0;
  public static final int idLowerL1;
  public static final int idLowerL2;
  public static final int idLowerL3;
  public static final int idLowerL4;
  public static final int idLowerL5;

  public static final int idLowerM;
  public static final int idLowerM0;
  public static final int idLowerM1;
  public static final int idLowerM2;
  public static final int idLowerM3;
  public static final int idLowerM4;
  public static final int idLowerM5;

  public static final int idLowerN;
  public static final int idLowerN0;
  public static final int idLowerN1;
  public static final int idLowerN2;
  public static final int idLowerN3;
  public static final int idLowerN4;
  public static final int idLowerN5;

  public static final int idLowerO;
  public static final int idLowerO0;
  public static final int idLowerO1;
  public static final int idLowerO2;
  public static final int idLowerO3;
  public static final int idLowerO4;
  public static final int idLowerO5;

  public static final int idLowerP;
  public static final int idLowerP0;
  public static final int idLowerP1;
  public static final int idLowerP2;
  public static final int idLowerP3;
  public static final int idLowerP4;
  public static final int idLowerP5;

  public static final int idLowerQ;
  public static final int idLowerQ0;
  public static final int idLowerQ1;
  public static final int idLowerQ2;
  public static final int idLowerQ3;
  public static final int idLowerQ4;
  public static final int idLowerQ5;

  public static final int idLowerR;
  public static final int idLowerR0;
  public static final int idLowerR1;
  public static final int idLowerR2;
  public static final int idLowerR3;
  public static final int idLowerR4;
  public static final int idLowerR5;

  public static final int idLowerS;
  public static final int idLowerS0;
  public static final int idLowerS1;
  public static final int idLowerS2;
  public static final int idLowerS3;
  public static final int idLowerS4;
  public static final int idLowerS5;

  public static final int idLowerT;
  public static final int idLowerT0;
  public static final int idLowerT1;
  public static final int idLowerT2;
  public static final int idLowerT3;
  public static final int idLowerT4;
  public static final int idLowerT5;

  public static final int idLowerU;
  public static final int idLowerU0;
  public static final int idLowerU1;
  public static final int idLowerU2;
  public static final int idLowerU3;
  public static final int idLowerU4;
  public static final int idLowerU5;

  public static final int idLowerV;
  public static final int idLowerV0;
  public static final int idLowerV1;
  public static final int idLowerV2;
  public static final int idLowerV3;
  public static final int idLowerV4;
  public static final int idLowerV5;

  public static final int idLowerW;
  public static final int idLowerW0;
  public static final int idLowerW1;
  public static final int idLowerW2;
  public static final int idLowerW3;
  public static final int idLowerW4;
  public static final int idLowerW5;

  public static final int idLowerX;
  public static final int idLowerX0;
  public static final int idLowerX1;
  public static final int idLowerX2;
  public static final int idLowerX3;
  public static final int idLowerX4;
  public static final int idLowerX5;

  public static final int idLowerY;
  public static final int idLowerY0;
  public static final int idLowerY1;
  public static final int idLowerY2;
  public static final int idLowerY3;
  public static final int idLowerY4;
  public static final int idLowerY5;

  public static final int idLowerZ;
  public static final int idLowerZ0;
  public static final int idLowerZ1;
  public static final int idLowerZ2;
  public static final int idLowerZ3;
  public static final int idLowerZ4;
  public static final int idLowerZ5;

  /**
   * Runs once, during initialization of this class. Because idA and its siblings are not constant
   * variables, the first read of any of them from elsewhere triggers that initialization, which
   * also evaluates every R.layout initializer in the class. The block runs after the initializers
   * declared above it and before those declared below it. No assignment reads another field, so
   * the order of statements inside the block has no effect on the results.
   */
  static
  {
    // Each id field receives a bare integer literal rather than an R reference, so its value
    // depends on this line alone and on no R field. Since these fields are not constant variables,
    // a changed literal reaches callers without recompiling them.
    idA = 2131558599;
    idA0 = 2131558658;
    idA1 = 2131558724;
    idA2 = 2131558811;
    idA3 = 2131558882;
    idA4 = 2131558954;
    idA5 = 2131559029;

    idB = 2131558600;
    idB0 = 2131558660;
    idB1 = 2131558725;
    idB2 = 2131558812;
    idB3 = 2131558884;
    idB4 = 2131558959;
    idB5 = 2131559030;

    idC = 2131558601;
    idC0 = 2131558661;
    idC1 = 2131558726;
    idC2 = 2131558813;
    idC3 = 2131558886;
    idC4 = 2131558960;
    idC5 = 2131559033;

    idD = 2131558602;
    idD0 = 2131558668;
    idD1 = 2131558727;
    idD2 = 2131558814;
    idD3 = 2131558887;
    idD4 = 2131558961;
    idD5 = 2131559034;

    idE = 2131558606;
    idE0 = 2131558669;
    idE1 = 2131558728;
    idE2 = 2131558816;
    idE3 = 2131558888;
    idE4 = 2131558962;
    idE5 = 2131559035;

    idF = 2131558607;
    idF0 = 2131558670;
    idF1 = 2131558729;
    idF2 = 2131558817;
    idF3 = 2131558889;
    idF4 = 2131558963;
    idF5 = 2131559037;

    idG = 2131558608;
    idG0 = 2131558671;
    idG1 = 2131558730;
    idG2 = 2131558824;
    idG3 = 2131558890;
    idG4 = 2131558964;
    idG5 = 2131559038;

    idH = 2131558609;
    idH0 = 2131558672;
    idH1 = 2131558731;
    idH2 = 2131558825;
    idH3 = 2131558891;
    idH4 = 2131558965;
    idH5 = 2131559039;

    idI = 2131558610;
    idI0 = 2131558675;
    idI1 = 2131558732;
    idI2 = 2131558826;
    idI3 = 2131558893;
    idI4 = 2131558967;
    idI5 = 2131559040;

    idJ = 2131558611;
    idJ0 = 2131558676;
    idJ1 = 2131558733;
    idJ2 = 2131558827;
    idJ3 = 2131558894;
    idJ4 = 2131558968;
    idJ5 = 2131559041;

    idK = 2131558612;
    idK0 = 2131558677;
    idK1 = 2131558736;
    idK2 = 2131558828;
    idK3 = 2131558895;
    idK4 = 2131558969;
    idK5 = 2131559258;

    // The idL assignments, like those of every group through idZ, stop at suffix 4 to match the
    // declarations. A declared member left out of this block would stop compilation.
    idL = 2131558613;
    idL0 = 2131558678;
    idL1 = 2131558740;
    idL2 = 2131558829;
    idL3 = 2131558896;
    idL4 = 2131558971;

    idM = 2131558614;
    idM0 = 2131558679;
    idM1 = 2131558742;
    idM2 = 2131558830;
    idM3 = 2131558897;
    idM4 = 2131558972;

    idN = 2131558615;
    idN0 = 2131558680;
    idN1 = 2131558743;
    idN2 = 2131558831;
    idN3 = 2131558900;
    idN4 = 2131558973;

    idO = 2131558616;
    idO0 = 2131558681;
    idO1 = 2131558744;
    idO2 = 2131558832;
    idO3 = 2131558901;
    idO4 = 2131558974;

    idP = 2131558617;
    idP0 = 2131558682;
    idP1 = 2131558746;
    idP2 = 2131558833;
    idP3 = 2131558902;
    idP4 = 2131558975;

    idQ = 2131558618;
    idQ0 = 2131558683;
    idQ1 = 2131558749;
    idQ2 = 2131558834;
    idQ3 = 2131558903;
    idQ4 = 2131558976;

    idR = 2131558619;
    idR0 = 2131558684;
    idR1 = 2131558750;
    idR2 = 2131558836;
    idR3 = 2131558904;
    idR4 = 2131558977;

    idS = 2131558620;
    idS0 = 2131558685;
    idS1 = 2131558751;
    idS2 = 2131558837;
    idS3 = 2131558905;
    idS4 = 2131558978;

    idT = 2131558621;
    idT0 = 2131558686;
    idT1 = 2131558752;
    idT2 = 2131558838;
    idT3 = 2131558906;
    idT4 = 2131558979;

    idU = 2131558622;
    idU0 = 2131558687;
    idU1 = 2131558753;
    idU2 = 2131558839;
    idU3 = 2131558907;
    idU4 = 2131558980;

    idV = 2131558623;
    idV0 = 2131558688;
    idV1 = 2131558754;
    idV2 = 2131558840;
    idV3 = 2131558908;
    idV4 = 2131558981;

    idW = 2131558624;
    idW0 = 2131558689;
    idW1 = 2131558755;
    idW2 = 2131558841;
    idW3 = 2131558909;
    idW4 = 2131558982;

    idX = 2131558625;
    idX0 = 2131558690;
    idX1 = 2131558757;
    idX2 = 2131558842;
    idX3 = 2131558911;
    idX4 = 2131558984;

    idY = 2131558626;
    idY0 = 2131558691;
    idY1 = 2131558758;
    idY2 = 2131558845;
    idY3 = 2131558912;
    idY4 = 2131558985;

    idZ = 2131558627;
    idZ0 = 2131558692;
    idZ1 = 2131558759;
    idZ2 = 2131558846;
    idZ3 = 2131558913;
    idZ4 = 2131558986;

    // The lowercase assignments follow the uppercase ones. Because no assignment reads another
    // field, moving or regrouping these lines would change only readability.
    idLowerA = 2131558572;
    idLowerA0 = 2131558628;
    idLowerA1 = 2131558694;
    idLowerA2 = 2131558760;
    idLowerA3 = 2131558847;
    idLowerA4 = 2131558914;
    idLowerA5 = 2131558987;

    idLowerB = 2131558573;
    idLowerB0 = 2131558629;
    idLowerB1 = 2131558695;
    idLowerB2 = 2131558761;
    idLowerB3 = 2131558848;
    idLowerB4 = 2131558915;
    idLowerB5 = 2131558988;

    idLowerC = 2131558574;
    idLowerC0 = 2131558630;
    idLowerC1 = 2131558699;
    idLowerC2 = 2131558764;
    idLowerC3 = 2131558850;
    idLowerC4 = 2131558916;
    idLowerC5 = 2131558989;

    idLowerD = 2131558575;
    idLowerD0 = 2131558631;
    idLowerD1 = 2131558700;
    idLowerD2 = 2131558765;
    idLowerD3 = 2131558851;
    idLowerD4 = 2131558917;
    idLowerD5 = 2131558990;

    idLowerE = 2131558576;
    idLowerE0 = 2131558632;
    idLowerE1 = 2131558701;
    idLowerE2 = 2131558767;
    idLowerE3 = 2131558852;
    idLowerE4 = 2131558918;
    idLowerE5 = 2131558994;

    idLowerF = 2131558577;
    idLowerF0 = 2131558633;
    idLowerF1 = 2131558702;
    idLowerF2 = 2131558771;
    idLowerF3 = 2131558855;
    idLowerF4 = 2131558919;
    idLowerF5 = 2131558996;

    idLowerG = 2131558578;
    idLowerG0 = 2131558634;
    idLowerG1 = 2131558703;
    idLowerG2 = 2131558772;
    idLowerG3 = 2131558857;
    idLowerG4 = 2131558920;
    idLowerG5 = 2131558998;

    idLowerH = 2131558579;
    idLowerH0 = 2131558635;
    idLowerH1 = 2131558704;
    idLowerH2 = 2131558773;
    idLowerH3 = 2131558858;
    idLowerH4 = 2131558921;
    idLowerH5 = 2131559001;

    idLowerI = 2131558580;
    idLowerI0 = 2131558636;
    idLowerI1 = 2131558705;
    idLowerI2 = 2131558777;
    idLowerI3 = 2131558862;
    idLowerI4 = 2131558923;
    idLowerI5 = 2131559003;

    idLowerJ = 2131558581;
    idLowerJ0 = 2131558637;
    idLowerJ1 = 2131558707;
    idLowerJ2 = 2131558778;
    idLowerJ3 = 2131558863;
    idLowerJ4 = 2131558924;
    idLowerJ5 = 2131559004;

    idLowerK = 2131558582;
    idLowerK0 = 2131558638;
    idLowerK1 = 2131558708;
    idLowerK2 = 2131558779;
    idLowerK3 = 2131558864;
    idLowerK4 = 2131558925;
    idLowerK5 = 2131559008;

    idLowerL = 2131558584;
    idLowerL0 = 2131558639;
    idLowerL1 = 2131558709;
    idLowerL2 = 2131558780;
    idLowerL3 = 2131558865;
    idLowerL4 = 2131558926;
    idLowerL5 = 2131559009;

    idLowerM = 2131558585;
    idLowerM0 = 2131558640;
    idLowerM1 = 2131558710;
    idLowerM2 = 2131558782;
    idLowerM3 = 2131558866;
    idLowerM4 = 2131558928;
    idLowerM5 = 2131559011;

    idLowerN = 2131558586;
    idLowerN0 = 2131558641;
    idLowerN1 = 2131558711;
    idLowerN2 = 2131558793;
    idLowerN3 = 2131558867;
    idLowerN4 = 2131558930;
    idLowerN5 = 2131559014;

    idLowerO = 2131558587;
    idLowerO0 = 2131558642;
    idLowerO1 = 2131558712;
    idLowerO2 = 2131558798;
    idLowerO3 = 2131558870;
    idLowerO4 = 2131558935;
    idLowerO5 = 2131559015;

    idLowerP = 2131558588;
    idLowerP0 = 2131558643;
    idLowerP1 = 2131558713;
    idLowerP2 = 2131558799;
    idLowerP3 = 2131558871;
    idLowerP4 = 2131558937;
    idLowerP5 = 2131559016;

    idLowerQ = 2131558589;
    idLowerQ0 = 2131558644;
    idLowerQ1 = 2131558714;
    idLowerQ2 = 2131558800;
    idLowerQ3 = 2131558872;
    idLowerQ4 = 2131558938;
    idLowerQ5 = 2131559017;

    idLowerR = 2131558590;
    idLowerR0 = 2131558647;
    idLowerR1 = 2131558715;
    idLowerR2 = 2131558801;
    idLowerR3 = 2131558873;
    idLowerR4 = 2131558939;
    idLowerR5 = 2131559019;

    idLowerS = 2131558591;
    idLowerS0 = 2131558648;
    idLowerS1 = 2131558716;
    idLowerS2 = 2131558802;
    idLowerS3 = 2131558874;
    idLowerS4 = 2131558940;
    idLowerS5 = 2131559020;

    idLowerT = 2131558592;
    idLowerT0 = 2131558649;
    idLowerT1 = 2131558717;
    idLowerT2 = 2131558804;
    idLowerT3 = 2131558875;
    idLowerT4 = 2131558944;
    idLowerT5 = 2131559021;

    idLowerU = 2131558593;
    idLowerU0 = 2131558650;
    idLowerU1 = 2131558718;
    idLowerU2 = 2131558805;
    idLowerU3 = 2131558876;
    idLowerU4 = 2131558946;
    idLowerU5 = 2131559022;

    idLowerV = 2131558594;
    idLowerV0 = 2131558651;
    idLowerV1 = 2131558719;
    idLowerV2 = 2131558806;
    idLowerV3 = 2131558877;
    idLowerV4 = 2131558947;
    idLowerV5 = 2131559023;

    idLowerW = 2131558595;
    idLowerW0 = 2131558653;
    idLowerW1 = 2131558720;
    idLowerW2 = 2131558807;
    idLowerW3 = 2131558878;
    idLowerW4 = 2131558948;
    idLowerW5 = 2131559024;

    idLowerX = 2131558596;
    idLowerX0 = 2131558655;
    idLowerX1 = 2131558721;
    idLowerX2 = 2131558808;
    idLowerX3 = 2131558879;
    idLowerX4 = 2131558949;
    idLowerX5 = 2131559026;

    idLowerY = 2131558597;
    idLowerY0 = 2131558656;
    idLowerY1 = 2131558722;
    idLowerY2 = 2131558809;
    idLowerY3 = 2131558880;
    idLowerY4 = 2131558951;
    idLowerY5 = 2131559027;

    idLowerZ = 2131558598;
    idLowerZ0 = 2131558657;
    idLowerZ1 = 2131558723;
    idLowerZ2 = 2131558810;
    idLowerZ3 = 2131558881;
    idLowerZ4 = 2131558953;
    idLowerZ5 = 2131559028;
  }

  /** Layout of the order info sheet. */
  public static final int dialogOrderInfo = R.layout.order_info_dialog;
  /**
   * Initializers from here down run after the static block, so unlike the fields declared above it
   * they could legally read any id field. As written, each one reads only an R.layout entry. Field
   * names below often differ from the R.layout names, and layoutSearchResult, for one, reads
   * search_result_item.
   */
  public static final int layoutSearchResult = com.zalrivik.price.R.layout.search_result_item;
  /**
   * layoutTextItem reads text_item, while textItem further down reads item_replacement_text and
   * nestedTextItem reads item_nested_text. These are three distinct layouts, so the similarly
   * named fields are not interchangeable.
   */
  public static final int layoutTextItem = com.zalrivik.price.R.layout.text_item;
  public static final int layoutCarModelHeader = com.zalrivik.price.R.layout.car_model_header;
  public static final int layoutCarModelItem = com.zalrivik.price.R.layout.car_model_item;
  public static final int itemPartList = com.zalrivik.price.R.layout.item_part_list;
  /**
   * itemQuariVio holds item_quari_vio, and the name is used exactly as the R.layout entry spells
   * it.
   */
  public static final int itemQuariVio = com.zalrivik.price.R.layout.item_quari_vio;
    /**
     * From here the initializers switch between the simple name R and the fully qualified name
     * from one field to the next. Both resolve to the same class through the import, so either
     * spelling gives the same value.
     */
    public static final int inquiryDetailVoiceView = R.layout.inquiry_detail_voice_view;
    public static final int optionPopupLayout = com.zalrivik.price.R.layout.option_popup_layout;
    public static final int infoDialogLayout = com.zalrivik.price.R.layout.info_dialog_layout;
    /**
     * qualityItem reads quality_item and qualitySelectView reads view_quality_select. Further
     * down, qualityDialogLayout, qualityWindowLayout, qualityLayout and qualityFeatureLayout read
     * four more distinct layouts, so each quality field must be matched to its R.layout name
     * rather than assumed from the prefix.
     */
    public static final int qualityItem = com.zalrivik.price.R.layout.quality_item;
    public static final int qualitySelectView = com.zalrivik.price.R.layout.view_quality_select;
    /**
     * cec_step_price_channel_layout is one of three cec step-price entries in this class.
     * cec_step_price_layout and cec_quotation_step_price_window further down read separate
     * layouts.
     */
    public static final int cec_step_price_channel_layout = com.zalrivik.price.R.layout.cec_step_price_channel_layout;
    public static final int itemInvoiceTipsNeed = com.zalrivik.price.R.layout.item_invoice_tips_need;
    /**
     * couponWindow, couponItem and couponItemNew read three separate layouts, and
     * VC_LAYOUT_ITEM_COUPON_TWO further down reads a fourth. The New suffix names an entry of its
     * own rather than a variant of coupon_item.
     */
    public static final int couponWindow = com.zalrivik.price.R.layout.coupon_window;
    public static final int couponItem = com.zalrivik.price.R.layout.coupon_item;
    public static final int couponItemNew = com.zalrivik.price.R.layout.coupon_item_new;
  /**
   * itemBraroZo reads item_braro_zo, and braroZoList further down reads activity_braro_zo_list.
   * Both names are used as they stand in R.layout.
   */
  public static final int itemBraroZo = R.layout.item_braro_zo;
  /**
   * The carOwner fields form two runs of three: the car_owner_quote_* layouts and the
   * view_car_owner_preview_* layouts. Each field reads exactly one entry.
   */
  public static final int carOwnerQuoteHeader = R.layout.car_owner_quote_header;
  public static final int carOwnerQuoteFee = R.layout.car_owner_quote_fee;
  public static final int carOwnerQuoteItem = R.layout.car_owner_quote_item;
  public static final int viewCarOwnerPreviewFee = R.layout.view_car_owner_preview_fee;
  public static final int viewCarOwnerPreviewMeta = R.layout.view_car_owner_preview_meta;
  public static final int viewCarOwnerPreviewContent = R.layout.view_car_owner_preview_content;
  /**
   * dialog_inquiry_attestation and dialog_order_attestation are separate layouts whose names
   * differ only in the middle word. dialog_quotation_invoice is a different entry from
   * dialogNeedInvoiceTips below.
   */
  public static final int dialog_inquiry_attestation = R.layout.dialog_inquiry_attestation;
  public static final int dialog_order_attestation = R.layout.dialog_order_attestation;
  public static final int dialog_quotation_invoice = R.layout.dialog_quotation_invoice;
  /**
   * These four fields drop the inquiry_ prefix of their R.layout names. appendDialogLayout reads
   * inquiry_append_dialog, notSupportDialogLayout reads inquiry_not_support_dialog,
   * selectBrandDialogLayout reads inquiry_select_brand_dialog, and brandItemLayout reads
   * inquiry_brand_item.
   */
  public static final int appendDialogLayout = R.layout.inquiry_append_dialog;
  public static final int notSupportDialogLayout = R.layout.inquiry_not_support_dialog;
  public static final int selectBrandDialogLayout = R.layout.inquiry_select_brand_dialog;
  public static final int brandItemLayout = R.layout.inquiry_brand_item;
  public static final int dialog_inquiry_customer_manager = R.layout.dialog_inquiry_customer_manager;
  public static final int viewSupportedBrandSeries = R.layout.view_supported_brand_series;
  public static final int itemSupportedBrandSeries = R.layout.item_supported_brand_series;
  public static final int activitySupportedBrand = R.layout.activity_supported_brand;
    /**
     * dialogInquiryExpired reads dialog_inquiry_expired, and dialogInquiryOverdue further down
     * reads dialog_inquiry_overdue. These are two separate layouts.
     */
    public static final int dialogInquiryExpired = R.layout.dialog_inquiry_expired;
  /**
   * The double underscore in this field name matches the R.layout entry exactly. Changing the
   * reference here compiles only if the layout entry carries the new name as well.
   */
  public static final int search_view_inquiry_choose_bean__header_layout = R.layout.search_view_inquiry_choose_bean__header_layout;
  public static final int search_view_inquiry_choose_bean_layout = R.layout.search_view_inquiry_choose_bean_layout;
  public static final int search_view_inquiry_choose_item_header = R.layout.search_view_inquiry_choose_item_header;
  public static final int search_view_inquiry_choose_text_item_layout = R.layout.search_view_inquiry_choose_text_item_layout;
  /**
   * search_view_layout_upload_success reads upload_uploading_layout, not a layout named after the
   * field. Callers receive the id of upload_uploading_layout.
   */
  public static final int search_view_layout_upload_success = R.layout.upload_uploading_layout;
  /**
   * nestedGrid, nestedTextItem and placeholderItem read entries whose names carry an item_ prefix
   * that the field names leave out. Otherwise they are plain reads like the rest.
   */
  public static final int nestedGrid = R.layout.item_nested_grid;
  public static final int nestedTextItem = R.layout.item_nested_text;
  public static final int placeholderItem = R.layout.item_placeholder;
  /**
   * search_view_inquiry_choose_item_layout2 has no unsuffixed partner field in this class. It and
   * search_view_inquiry_choose_item_row read separate entries.
   */
  public static final int search_view_inquiry_choose_item_layout2 = R.layout.search_view_inquiry_choose_item_layout2;
  public static final int search_view_inquiry_choose_item_row = R.layout.search_view_inquiry_choose_item_row;
  public static final int textItem = R.layout.item_replacement_text;
  /**
   * VC_LAYOUT_ITEM_COUPON_TWO has an uppercase constant-style name but is declared exactly like
   * the camelCase fields. The naming style makes no difference to how the field is set or read.
   */
  public static final int VC_LAYOUT_ITEM_COUPON_TWO = R.layout.vc_layout_item_coupon_two;
    /**
     * layout_supplement_list_item_footer and item_supplement_title read separate supplement
     * layouts. item_quotation_item_oe between them is its own entry.
     */
    public static final int layout_supplement_list_item_footer = com.zalrivik.price.R.layout.layout_supplement_list_item_footer;
    public static final int item_quotation_item_oe = com.zalrivik.price.R.layout.item_quotation_item_oe;
    public static final int item_supplement_title = com.zalrivik.price.R.layout.item_supplement_title;
    /**
     * dialogNeedInvoiceTips reads dialog_need_invoice_tips, while itemInvoiceTipsNeed above reads
     * item_invoice_tips_need. The word order differs between the two names, and they are distinct
     * layouts.
     */
    public static final int dialogNeedInvoiceTips = com.zalrivik.price.R.layout.dialog_need_invoice_tips;
    public static final int itemVinError = com.zalrivik.price.R.layout.item_vin_error;
  /**
   * These three fields read dialog_quote_discount, window_quote_price_tips and
   * dialog_quote_settings. The field names move the dialog or window word to the end.
   */
  public static final int discountDialogLayout = R.layout.dialog_quote_discount;
  public static final int quotePriceTipsWindow = R.layout.window_quote_price_tips;
  public static final int settingsDialogLayout = R.layout.dialog_quote_settings;
  public static final int viewEditAndSelectText = R.layout.view_edit_and_select_text;
    /**
     * Each field in this run reads an inquiry_detail_* entry, except inquiryDetailLayout, which
     * reads activity_inquiry_detail, and cec_inquiry_detail_list_item, which keeps its own name.
     * inquiryDetailVoiceView above belongs to the same inquiry_detail_* set.
     */
    public static final int actionViewLayout = R.layout.inquiry_detail_action_view;
    public static final int cec_inquiry_detail_list_item = R.layout.cec_inquiry_detail_list_item;
    public static final int inquiryDetailContentView = R.layout.inquiry_detail_content_view;
    public static final int inquiryDetailImageLayout = R.layout.inquiry_detail_image_layout;
    public static final int inquiryDetailItem = R.layout.inquiry_detail_item;
    public static final int inquiryDetailLayout = R.layout.activity_inquiry_detail;
    public static final int inquiryDetailSimpleView = R.layout.inquiry_detail_simple_view;
    public static final int inquiryDetailStandardView = R.layout.inquiry_detail_standard_view;
    public static final int metaViewLayout = R.layout.inquiry_detail_meta_view;
    public static final int standardResolveLayout = R.layout.inquiry_detail_standard_resolve;
    public static final int statusViewLayout = R.layout.inquiry_detail_status_view;
    public static final int itemImageUrl = R.layout.item_image_url;
    /**
     * Six favour_* layouts follow, one field each, with the favour_ prefix dropped from every
     * field name.
     */
    public static final int storeDiscountsHeaderLayout = com.zalrivik.price.R.layout.favour_store_discounts_header;
    public static final int promotionItemLayout = com.zalrivik.price.R.layout.favour_promotion_item;
    public static final int goldCoinItemLayout = com.zalrivik.price.R.layout.favour_gold_coin_item;
    public static final int cassCouponsHeaderLayout = com.zalrivik.price.R.layout.favour_cass_coupons_header;
    public static final int cassCouponItemLayout = com.zalrivik.price.R.layout.favour_cass_coupon_item;
    public static final int discountItemLayout = com.zalrivik.price.R.layout.favour_discount_item;
    /**
     * needItem reads item_shared_quote_need, which is separate from item_quotation_need and
     * item_quotation_needs. The field name keeps only the last word.
     */
    public static final int needItem = R.layout.item_shared_quote_need;
    public static final int productSetItem = R.layout.item_product_set;
    /**
     * The two uiax_item_* fields keep their R.layout names unchanged, like the uiax_epc_* fields
     * above.
     */
    public static final int uiax_item_parts_quotation_card3 = R.layout.uiax_item_parts_quotation_card3;
    public static final int uiax_item_quotation_inquiry_card = R.layout.uiax_item_quotation_inquiry_card;
  public static final int braroZoList = R.layout.activity_braro_zo_list;
  public static final int shareSuccessLayout = R.layout.activity_inquiry_share_success;
    /**
     * ocrPartsItemLayout reads ocr_parts_item. The three dialog fields after it read
     * quotation_result_dialog, inquiry_confirm_dialog and quality_dialog.
     */
    public static final int ocrPartsItemLayout = R.layout.ocr_parts_item;
    public static final int quotationResultDialogLayout = com.zalrivik.price.R.layout.quotation_result_dialog;
    public static final int inquiryConfirmDialogLayout = com.zalrivik.price.R.layout.inquiry_confirm_dialog;
    public static final int qualityDialogLayout = com.zalrivik.price.R.layout.quality_dialog;
  public static final int layoutOldPartGuide = R.layout.layout_old_part_guide;
  public static final int viewAddAccessSearchNew = R.layout.view_add_access_search_new;
  public static final int moreTextView = R.layout.more_text_view;
    /**
     * view_multi_sku_edit_text and dialog_multi_sku_input further down are separate multi_sku
     * layouts, each read by its own field.
     */
    public static final int view_multi_sku_edit_text = com.zalrivik.price.R.layout.view_multi_sku_edit_text;
    public static final int popupAddPartsTip = com.zalrivik.price.R.layout.popup_add_parts_tip;
    public static final int popupAccidentTip = com.zalrivik.price.R.layout.popup_accident_tip;
    public static final int dialog_inquiry_nameplate_sample = com.zalrivik.price.R.layout.dialog_inquiry_nameplate_sample;
    public static final int dialog_server_vin_select = com.zalrivik.price.R.layout.dialog_server_vin_select;
    public static final int view_inquiry_check_feature = com.zalrivik.price.R.layout.view_inquiry_check_feature;
    public static final int view_inquiry_supplier_info = com.zalrivik.price.R.layout.view_inquiry_supplier_info;
    public static final int item_inquiry_supplier_info = com.zalrivik.price.R.layout.item_inquiry_supplier_info;
    public static final int view_publish_parts_list = com.zalrivik.price.R.layout.view_publish_parts_list;
  /**
   * qualityLayout reads publish_quality_layout, and qualityFeatureLayout reads
   * publish_quality_feature_layout. Their field names drop the publish_ prefix, so they are not
   * the quality_* layouts read by qualityItem or qualityDialogLayout.
   */
  public static final int qualityLayout = R.layout.publish_quality_layout;
  public static final int qualityFeatureLayout = R.layout.publish_quality_feature_layout;
  public static final int originalPieceIntroductionLayout = R.layout.publish_original_piece_intro;
    public static final int view_discount_card_guide = R.layout.view_discount_card_guide;
    public static final int view_discount_card_guide2 = R.layout.view_discount_card_guide2;
    public static final int view_inquiry_ceiling = R.layout.view_inquiry_ceiling;
    public static final int inquiryRemarkFloatView = R.layout.inquiry_remark_float_view;
    public static final int view_quotation_result_info_parts = R.layout.view_quotation_result_info_parts;
    public static final int layout_quotation_supplier_store = R.layout.layout_quotation_supplier_store;
    /**
     * The item_quotation_* fields from here on each read the R.layout entry of the same name. The
     * field name is therefore also the exact entry name to search for.
     */
    public static final int itemCauseLayout = com.zalrivik.price.R.layout.item_cause_layout;
    public static final int item_quotation_need = com.zalrivik.price.R.layout.item_quotation_need;
    public static final int item_quotation_decode = com.zalrivik.price.R.layout.item_quotation_decode;
    public static final int item_quotation_multiplex_oe = com.zalrivik.price.R.layout.item_quotation_multiplex_oe;
    public static final int item_quotation_stockout = com.zalrivik.price.R.layout.item_quotation_stockout;
    public static final int item_quotation_super_top = com.zalrivik.price.R.layout.item_quotation_super_top;
    public static final int item_quotation_layer = com.zalrivik.price.R.layout.item_quotation_layer;
    public static final int item_quotation_sub_layer = com.zalrivik.price.R.layout.item_quotation_sub_layer;
    public static final int item_quotation_sub_layer_fold = com.zalrivik.price.R.layout.item_quotation_sub_layer_fold;
    public static final int item_quotation_fold = com.zalrivik.price.R.layout.item_quotation_fold;
    public static final int item_quotation_fold_count = com.zalrivik.price.R.layout.item_quotation_fold_count;
    public static final int item_quotation_tips = com.zalrivik.price.R.layout.item_quotation_tips;
    /**
     * item_quotation_quote and item_quotation_empty_quote are separate layouts, as are
     * item_quotation_fold and item_quotation_fold_count. Each suffix names a distinct entry.
     */
    public static final int item_quotation_quote = com.zalrivik.price.R.layout.item_quotation_quote;
    public static final int item_quotation_empty_quote = com.zalrivik.price.R.layout.item_quotation_empty_quote;
    public static final int item_quotation_bottom = com.zalrivik.price.R.layout.item_quotation_bottom;
    public static final int inquiry_store_item = com.zalrivik.price.R.layout.inquiry_store_item;
    public static final int itemSupplierHeader = com.zalrivik.price.R.layout.item_supplier_header;
    /**
     * itemQuoteOe reads item_quote_oe, a separate entry from item_quote_result_oe,
     * item_quotation_item_oe and item_quotation_multiplex_oe.
     */
    public static final int itemQuoteOe = com.zalrivik.price.R.layout.item_quote_oe;
    public static final int stockInfoItem = com.zalrivik.price.R.layout.stock_info_item;
    /**
     * warehouseWindow, suitWindow, sortWindowLayout and qualityWindowLayout read four *_window
     * layouts. Two of the field names add Layout and two do not, with no difference in how they
     * are set.
     */
    public static final int warehouseWindow = com.zalrivik.price.R.layout.warehouse_window;
    public static final int suitWindow = com.zalrivik.price.R.layout.suit_window;
    public static final int sortWindowLayout = com.zalrivik.price.R.layout.sort_window;
    public static final int qualityWindowLayout = com.zalrivik.price.R.layout.quality_window;
    public static final int viewCountDown = com.zalrivik.price.R.layout.view_count_down;
    public static final int viewInquiryRewardPoint = com.zalrivik.price.R.layout.view_inquiry_reward_point;
    public static final int viewInquiryScanVinBar = com.zalrivik.price.R.layout.view_inquiry_scan_vin_bar;
    public static final int viewInquiryTitleBar = com.zalrivik.price.R.layout.view_inquiry_title_bar;
    public static final int layoutScoreItem = com.zalrivik.price.R.layout.layout_score_item;
    public static final int itemInquiry = com.zalrivik.price.R.layout.item_inquiry;
    public static final int vinCodeResultLayout = com.zalrivik.price.R.layout.vin_code_result_layout;
    public static final int dialogMergeSameDemand = R.layout.dialog_merge_same_demand;
    public static final int returnBackFeedbackView = R.layout.return_back_feedback_view;
    public static final int dialogInquiryOverdue = com.zalrivik.price.R.layout.dialog_inquiry_overdue;
    public static final int cec_quotation_step_price_window = com.zalrivik.price.R.layout.cec_quotation_step_price_window;
    public static final int cec_step_price_layout = com.zalrivik.price.R.layout.cec_step_price_layout;
    public static final int supplierFilterLayout = com.zalrivik.price.R.layout.supplier_filter_layout;
    public static final int quotationTabLayout = com.zalrivik.price.R.layout.quotation_tab_layout;
    public static final int layout_quotation_result_bottom = com.zalrivik.price.R.layout.layout_quotation_result_bottom;
    /**
     * jq_view_access_index and jq_view_access_share_index keep their R.layout names unchanged. The
     * share variant is a separate layout, not a flag on the first.
     */
    public static final int jq_view_access_index = com.zalrivik.price.R.layout.jq_view_access_index;
    public static final int jq_view_access_share_index = com.zalrivik.price.R.layout.jq_view_access_share_index;
    public static final int dialog_multi_sku_input = com.zalrivik.price.R.layout.dialog_multi_sku_input;
  // voice row of the inquiry detail (ui.detail.VoiceAdapter)
  public static final int layoutVoiceItem = com.zalrivik.price.R.layout.layout_voice_item;
  // work-order OCR result screen
  public static final int activity_order_ocr_result = com.zalrivik.price.R.layout.activity_order_ocr_result;
  // quotation history
  public static final int layoutQuotationHistory = com.zalrivik.price.R.layout.activity_quotation_history;
  // re-decode dialog of the sales proposal
  public static final int dialogInquiryReDecode = com.zalrivik.price.R.layout.dialog_inquiry_re_decode;
    /**
     * Every field in this last run, with or without a comment, is initialized after the static
     * block and reads only its R.layout entry.
     */
    public static final int itemStockUpNeeds = com.zalrivik.price.R.layout.item_stock_up_needs;
    // quote settings page
    public static final int activity_quotation_setting = com.zalrivik.price.R.layout.activity_quotation_setting;
    // quote pick/share page and its supplier filter
    public static final int activity_quote_result_share = com.zalrivik.price.R.layout.activity_quote_result_share;
    /**
     * filterChildItem reads share_item_filter_child and filterGroupItem reads
     * share_item_filter_group. The share_ prefix appears only in the layout names, not in the
     * field names.
     */
    public static final int filterChildItem = com.zalrivik.price.R.layout.share_item_filter_child;
    public static final int filterGroupItem = com.zalrivik.price.R.layout.share_item_filter_group;
}
