/*
 * Collects view ids in one class so code can look views up by these names. Fields with word names
 * copy an entry from the app's generated R.id table and are grouped by screen. Several names copy
 * the same entry and so find the same view, while look-alike names such as tv_title and tvTitle
 * copy different entries. The id_ fields hold integer literals instead of R references.
 */
package app.resources;

/**
 * Declares only static int fields; being final, the class cannot be subclassed, and callers read
 * its fields statically.
 */
public final class ViewIds {
  // platform-uikit views
  public static final int discountTitle = com.zalrivik.price.R.id.discountTitle;
  /**
   * Each id is looked up in whatever layout the caller inflated, so an id that layout lacks makes
   * findViewById return null at run time rather than failing the build.
   */
  public static final int discountPrice = com.zalrivik.price.R.id.discountPrice;
  /**
   * imageView is its own R entry, separate from image, image_view and ivImage further down;
   * picking the wrong one of these near-identical names gives a null or wrong view.
   */
  public static final int imageView = com.zalrivik.price.R.id.imageView;
  public static final int imageSourceParent = com.zalrivik.price.R.id.imageSourceParent;
  public static final int circleView = com.zalrivik.price.R.id.circleView;
  public static final int datePicker = com.zalrivik.price.R.id.datePicker;
  /**
   * titleView is distinct from tv_title, tvTitle and title_text below; each reads a different R
   * entry, so they cannot stand in for one another.
   */
  public static final int titleView = com.zalrivik.price.R.id.titleView;
  public static final int selectButton = com.zalrivik.price.R.id.selectButton;
  /**
   * closeButton and closeView in the print preview group are separate entries, and so are
   * returnButton, backButton and ivBack, even though the names read alike.
   */
  public static final int closeButton = com.zalrivik.price.R.id.closeButton;
  public static final int yearWheel = com.zalrivik.price.R.id.yearWheel;
  public static final int monthWheel = com.zalrivik.price.R.id.monthWheel;
  public static final int dayWheel = com.zalrivik.price.R.id.dayWheel;
  /**
   * cancelButton and confirmButton here are not the btnCancel and btnConfirm of the field input
   * dialog group, nor tvConfirm of the picture preview group; each reads its own R entry.
   */
  public static final int cancelButton = com.zalrivik.price.R.id.cancelButton;
  public static final int confirmButton = com.zalrivik.price.R.id.confirmButton;
  public static final int startTab = com.zalrivik.price.R.id.startTab;
  public static final int endTab = com.zalrivik.price.R.id.endTab;
  public static final int startPanel = com.zalrivik.price.R.id.startPanel;
  public static final int endPanel = com.zalrivik.price.R.id.endPanel;
  public static final int wheelHour = com.zalrivik.price.R.id.wheelHour;
  public static final int wheelMinute = com.zalrivik.price.R.id.wheelMinute;
  public static final int tabLayout = com.zalrivik.price.R.id.tabLayout;
  public static final int viewPager = com.zalrivik.price.R.id.viewPager;
  /**
   * debugRecyclerView, recyclerView, rvFields and rvDetail are four distinct list ids; only
   * recyclerView has a second name, IMAGE_LIST.
   */
  public static final int debugRecyclerView = com.zalrivik.price.R.id.debugRecyclerView;
  public static final int debugItemTitle = com.zalrivik.price.R.id.debugItemTitle;
  public static final int playPauseButton = com.zalrivik.price.R.id.playPauseButton;
  public static final int centerPlayButton = com.zalrivik.price.R.id.centerPlayButton;
  public static final int currentTimeText = com.zalrivik.price.R.id.currentTimeText;
  public static final int durationText = com.zalrivik.price.R.id.durationText;
  public static final int progressSeekBar = com.zalrivik.price.R.id.progressSeekBar;
  public static final int videoContainer = com.zalrivik.price.R.id.videoContainer;
  /**
   * backButton copies its own R entry; the cameraPickerBack entry is reached through viewIdLowerC
   * instead.
   */
  public static final int backButton = com.zalrivik.price.R.id.backButton;
  public static final int videoView = com.zalrivik.price.R.id.videoView;
  public static final int loadingView = com.zalrivik.price.R.id.loadingView;
  public static final int coverView = com.zalrivik.price.R.id.coverView;
  public static final int tipText = com.zalrivik.price.R.id.tipText;
  public static final int discardButton = com.zalrivik.price.R.id.discardButton;
  /**
   * tv_title is a separate entry from tvTitle in the field input dialog group; renaming either R
   * entry breaks only the field that copies it.
   */
  public static final int tv_title = com.zalrivik.price.R.id.tv_title;
  public static final int layout_top = com.zalrivik.price.R.id.layout_top;
  public static final int ivCheck = com.zalrivik.price.R.id.ivCheck;
  public static final int bg = com.zalrivik.price.R.id.bg;
  public static final int tv_content = com.zalrivik.price.R.id.tv_content;
  public static final int webView = com.zalrivik.price.R.id.webView;
  public static final int webProgress = com.zalrivik.price.R.id.webProgress;
  public static final int flSuiteType = com.zalrivik.price.R.id.flSuiteType;
  public static final int llSuiteType = com.zalrivik.price.R.id.llSuiteType;
  public static final int tvSuiteTypeName = com.zalrivik.price.R.id.tvSuiteTypeName;
  public static final int tvOtherSuite = com.zalrivik.price.R.id.tvOtherSuite;
  /**
   * returnButton and okButton are plain copies of same-named entries, unrelated to backButton and
   * confirmButton.
   */
  public static final int returnButton = com.zalrivik.price.R.id.returnButton;
  public static final int okButton = com.zalrivik.price.R.id.okButton;
  public static final int folderName = com.zalrivik.price.R.id.folderName;
  public static final int folderIcon = com.zalrivik.price.R.id.folderIcon;
  public static final int preview = com.zalrivik.price.R.id.preview;
  public static final int placeholderIcon = com.zalrivik.price.R.id.placeholderIcon;
  public static final int placeholderDescription = com.zalrivik.price.R.id.placeholderDescription;
  // image picker and camera picker
  public static final int imagePickerTopBar = com.zalrivik.price.R.id.imagePickerTopBar;
  public static final int imagePickerView = com.zalrivik.price.R.id.imagePickerView;
  public static final int imagePickerBottomBar = com.zalrivik.price.R.id.imagePickerBottomBar;
  public static final int imagePickerEmpty = com.zalrivik.price.R.id.imagePickerEmpty;
  public static final int imagePickerEmptyBack = com.zalrivik.price.R.id.imagePickerEmptyBack;
  public static final int imagePickerFolderContainer = com.zalrivik.price.R.id.imagePickerFolderContainer;
  /**
   * image is distinct from imageView, image_view and ivImage; the short name does not show which
   * layout holds it, so search the layouts for the R entry.
   */
  public static final int image = com.zalrivik.price.R.id.image;
  public static final int selectOrder = com.zalrivik.price.R.id.selectOrder;
  public static final int selectMask = com.zalrivik.price.R.id.selectMask;
  public static final int albumCover = com.zalrivik.price.R.id.albumCover;
  public static final int albumTitle = com.zalrivik.price.R.id.albumTitle;
  /**
   * viewIdLowerT0 and viewIdLowerS0 copy R.id.imagePickerFolderList and
   * R.id.imagePickerFolderMask, so a search in the layouts must use those R names, not the field
   * names.
   */
  public static final int viewIdLowerT0 = com.zalrivik.price.R.id.imagePickerFolderList;
  public static final int viewIdLowerS0 = com.zalrivik.price.R.id.imagePickerFolderMask;
  /**
   * viewIdLowerD, C, E, B and A likewise copy the cameraPickerPreview, Back, Title, Album and
   * Capture entries in that order; renaming one of those R entries breaks only the matching field
   * here.
   */
  public static final int viewIdLowerD = com.zalrivik.price.R.id.cameraPickerPreview;
  public static final int viewIdLowerC = com.zalrivik.price.R.id.cameraPickerBack;
  public static final int viewIdLowerE = com.zalrivik.price.R.id.cameraPickerTitle;
  public static final int viewIdLowerB = com.zalrivik.price.R.id.cameraPickerAlbum;
  public static final int viewIdLowerA = com.zalrivik.price.R.id.cameraPickerCapture;
  // end platform-uikit views
  public static final int id_7f0a0113 = 2131362067;

  /**
   * Each id_ field is a static final int set from a literal, so Java treats it as a compile-time
   * constant. Its value is copied into every class that reads it, it can serve as a switch case
   * label, and changing a value needs those classes to be recompiled.
   */
  public static final int id_7f0a044a = 2131362890;

  /**
   * No R reference backs these literals, so nothing in the build checks that a view with the value
   * exists; a lookup with a value that no inflated view carries returns null.
   */
  public static final int id_7f0a0b9e = 2131364766;

  public static final int id_7f0a012b = 2131362091;

  public static final int id_7f0a0452 = 2131362898;

  public static final int id_7f0a0ba1 = 2131364769;

  public static final int id_7f0a0148 = 2131362120;

  public static final int id_7f0a0453 = 2131362899;

  public static final int id_7f0a0bb0 = 2131364784;

  public static final int id_7f0a0160 = 2131362144;

  public static final int id_7f0a0467 = 2131362919;

  public static final int id_7f0a0bb2 = 2131364786;

  public static final int id_7f0a0165 = 2131362149;

  public static final int id_7f0a0619 = 2131363353;

  public static final int id_7f0a0bbb = 2131364795;

  public static final int id_7f0a0166 = 2131362150;

  public static final int id_7f0a061a = 2131363354;

  public static final int id_7f0a0bbc = 2131364796;

  public static final int id_7f0a0179 = 2131362169;

  public static final int id_7f0a061b = 2131363355;

  public static final int id_7f0a0bbd = 2131364797;

  public static final int id_7f0a0181 = 2131362177;

  public static final int id_7f0a0636 = 2131363382;

  public static final int id_7f0a0beb = 2131364843;

  public static final int id_7f0a0186 = 2131362182;

  public static final int id_7f0a0637 = 2131363383;

  public static final int id_7f0a0bfe = 2131364862;

  public static final int id_7f0a0187 = 2131362183;

  public static final int id_7f0a063b = 2131363387;

  public static final int id_7f0a0bff = 2131364863;

  public static final int id_7f0a018a = 2131362186;

  public static final int id_7f0a0651 = 2131363409;

  public static final int id_7f0a0c0e = 2131364878;

  public static final int id_7f0a018b = 2131362187;

  public static final int id_7f0a0679 = 2131363449;

  public static final int id_7f0a0c23 = 2131364899;

  public static final int id_7f0a018c = 2131362188;

  public static final int id_7f0a0680 = 2131363456;

  public static final int id_7f0a0c27 = 2131364903;

  public static final int id_7f0a018d = 2131362189;

  public static final int id_7f0a06bc = 2131363516;

  public static final int id_7f0a0c54 = 2131364948;

  public static final int id_7f0a018e = 2131362190;

  public static final int id_7f0a06dc = 2131363548;

  public static final int id_7f0a0c7e = 2131364990;

  public static final int id_7f0a019c = 2131362204;

  public static final int id_7f0a06e7 = 2131363559;

  public static final int id_7f0a0c7f = 2131364991;

  public static final int id_7f0a019d = 2131362205;

  public static final int id_7f0a06eb = 2131363563;

  public static final int id_7f0a0c82 = 2131364994;

  public static final int id_7f0a01d4 = 2131362260;

  public static final int id_7f0a06f3 = 2131363571;

  public static final int id_7f0a0c84 = 2131364996;

  public static final int id_7f0a01dc = 2131362268;

  public static final int id_7f0a0706 = 2131363590;

  public static final int id_7f0a0c98 = 2131365016;

  public static final int id_7f0a01ea = 2131362282;

  public static final int id_7f0a070b = 2131363595;

  public static final int id_7f0a0cb7 = 2131365047;

  public static final int id_7f0a01f0 = 2131362288;

  public static final int id_7f0a07ab = 2131363755;

  public static final int id_7f0a0cb9 = 2131365049;

  public static final int id_7f0a01fc = 2131362300;

  public static final int id_7f0a07b0 = 2131363760;

  public static final int id_7f0a0ccf = 2131365071;

  public static final int id_7f0a01fd = 2131362301;

  public static final int id_7f0a0846 = 2131363910;

  public static final int id_7f0a0cdc = 2131365084;

  public static final int id_7f0a021b = 2131362331;

  public static final int id_7f0a08b6 = 2131364022;

  public static final int id_7f0a0cdd = 2131365085;

  public static final int id_7f0a023a = 2131362362;

  public static final int id_7f0a08b7 = 2131364023;

  public static final int id_7f0a0d2a = 2131365162;

  public static final int id_7f0a0259 = 2131362393;

  public static final int id_7f0a08b8 = 2131364024;

  public static final int id_7f0a0d38 = 2131365176;

  /**
   * The literals run from 2131361895 in id_7f0a0067 to 2131365428 in id_7f0a0e34 and are not
   * declared in numeric order, so find them by name, not by position.
   */
  public static final int id_7f0a0067 = 2131361895;

  public static final int id_7f0a026c = 2131362412;

  public static final int id_7f0a08b9 = 2131364025;

  public static final int id_7f0a0d50 = 2131365200;

  public static final int id_7f0a0068 = 2131361896;

  public static final int id_7f0a026f = 2131362415;

  public static final int id_7f0a08ba = 2131364026;

  public static final int id_7f0a0d5d = 2131365213;

  public static final int id_7f0a0069 = 2131361897;

  public static final int id_7f0a02a6 = 2131362470;

  public static final int id_7f0a08d7 = 2131364055;

  public static final int id_7f0a0d7d = 2131365245;

  public static final int id_7f0a006a = 2131361898;

  public static final int id_7f0a02a7 = 2131362471;

  public static final int id_7f0a08ff = 2131364095;

  public static final int id_7f0a0d94 = 2131365268;

  public static final int id_7f0a006b = 2131361899;

  public static final int id_7f0a02a9 = 2131362473;

  public static final int id_7f0a095a = 2131364186;

  public static final int id_7f0a0d96 = 2131365270;

  public static final int id_7f0a006f = 2131361903;

  public static final int id_7f0a02aa = 2131362474;

  public static final int id_7f0a09a9 = 2131364265;

  public static final int id_7f0a0d99 = 2131365273;

  public static final int id_7f0a0071 = 2131361905;

  public static final int id_7f0a02ab = 2131362475;

  public static final int id_7f0a09aa = 2131364266;

  public static final int id_7f0a0de3 = 2131365347;

  public static final int id_7f0a0072 = 2131361906;

  public static final int id_7f0a02ac = 2131362476;

  public static final int id_7f0a09ae = 2131364270;

  public static final int id_7f0a0de4 = 2131365348;

  public static final int id_7f0a0073 = 2131361907;

  public static final int id_7f0a02ad = 2131362477;

  public static final int id_7f0a09ca = 2131364298;

  public static final int id_7f0a0de5 = 2131365349;

  public static final int id_7f0a0074 = 2131361908;

  public static final int id_7f0a02ae = 2131362478;

  public static final int id_7f0a0a3e = 2131364414;

  public static final int id_7f0a0de7 = 2131365351;

  public static final int id_7f0a00b2 = 2131361970;

  public static final int id_7f0a02af = 2131362479;

  public static final int id_7f0a0a3f = 2131364415;

  public static final int id_7f0a0de8 = 2131365352;

  public static final int id_7f0a00b3 = 2131361971;

  public static final int id_7f0a02e4 = 2131362532;

  public static final int id_7f0a0a41 = 2131364417;

  public static final int id_7f0a0dea = 2131365354;

  public static final int id_7f0a00b4 = 2131361972;

  public static final int id_7f0a02fe = 2131362558;

  public static final int id_7f0a0ac9 = 2131364553;

  public static final int id_7f0a0dfa = 2131365370;

  public static final int id_7f0a00b5 = 2131361973;

  public static final int id_7f0a0323 = 2131362595;

  public static final int id_7f0a0ad1 = 2131364561;

  public static final int id_7f0a0e03 = 2131365379;

  public static final int id_7f0a00b6 = 2131361974;

  public static final int id_7f0a03a8 = 2131362728;

  public static final int id_7f0a0ad4 = 2131364564;

  public static final int id_7f0a0e2c = 2131365420;

  public static final int id_7f0a0102 = 2131362050;

  public static final int id_7f0a03ab = 2131362731;

  public static final int id_7f0a0af1 = 2131364593;

  public static final int id_7f0a0e34 = 2131365428;

  public static final int id_7f0a0103 = 2131362051;

  public static final int id_7f0a03be = 2131362750;

  public static final int id_7f0a0b13 = 2131364627;

  public static final int id_7f0a0104 = 2131362052;

  public static final int id_7f0a03c4 = 2131362756;

  public static final int id_7f0a0b17 = 2131364631;

  public static final int id_7f0a0105 = 2131362053;

  public static final int id_7f0a03e6 = 2131362790;

  public static final int id_7f0a0b45 = 2131364677;

  public static final int id_7f0a0106 = 2131362054;

  public static final int id_7f0a03e7 = 2131362791;

  public static final int id_7f0a0b47 = 2131364679;

  public static final int id_7f0a0107 = 2131362055;

  public static final int id_7f0a0432 = 2131362866;

  public static final int id_7f0a0b49 = 2131364681;

  public static final int id_7f0a0108 = 2131362056;

  public static final int id_7f0a0445 = 2131362885;

  public static final int id_7f0a0b4a = 2131364682;

  public static final int id_7f0a010a = 2131362058;

  public static final int id_7f0a0446 = 2131362886;

  public static final int id_7f0a0b4b = 2131364683;

  public static final int id_7f0a010b = 2131362059;

  public static final int id_7f0a0447 = 2131362887;

  public static final int id_7f0a0b4e = 2131364686;

  public static final int id_7f0a010c = 2131362060;

  public static final int id_7f0a0448 = 2131362888;

  public static final int id_7f0a0b95 = 2131364757;

  public static final int id_7f0a010d = 2131362061;

  public static final int id_7f0a0449 = 2131362889;

  /**
   * id_7f0a0b98 ends the literal block; every field after it again copies an R entry.
   */
  public static final int id_7f0a0b98 = 2131364760;

  // order: field input dialog (app.emoji.CancelReasonDialog)
  public static final int etReason = com.zalrivik.price.R.id.etReason;
  /**
   * btnCancel, btnConfirm and tvTitle are separate entries from cancelButton, confirmButton and
   * tv_title near the top, so code for this dialog must use these names.
   */
  public static final int btnCancel = com.zalrivik.price.R.id.btnCancel;
  public static final int btnConfirm = com.zalrivik.price.R.id.btnConfirm;
  public static final int tvTitle = com.zalrivik.price.R.id.tvTitle;
  // guide overlay
  public static final int guideImage = com.zalrivik.price.R.id.guideImage;
  /**
   * The guide ids each copy their own R entry; swapping guideAboveText and guideBelowText still
   * compiles but finds the other view.
   */
  public static final int guideTipLayout = com.zalrivik.price.R.id.guideTipLayout;
  public static final int guideAboveText = com.zalrivik.price.R.id.guideAboveText;
  public static final int guideBelowText = com.zalrivik.price.R.id.guideBelowText;
  // print preview screen
  public static final int web_view_container = com.zalrivik.price.R.id.web_view_container;
  /**
   * btn_print, btn_share and web_view_container keep the snake_case of their R entries while the
   * rest of this group uses camelCase; btn_share is a different entry from shareButton a few lines
   * down.
   */
  public static final int btn_print = com.zalrivik.price.R.id.btn_print;
  public static final int ivBack = com.zalrivik.price.R.id.ivBack;
  public static final int tvSetting = com.zalrivik.price.R.id.tvSetting;
  public static final int btn_share = com.zalrivik.price.R.id.btn_share;
  public static final int setting_view = com.zalrivik.price.R.id.setting_view;
  public static final int bottomBar = com.zalrivik.price.R.id.bottomBar;
  public static final int doodleButton = com.zalrivik.price.R.id.doodleButton;
  public static final int dotContainer = com.zalrivik.price.R.id.dotContainer;
  public static final int dotStub = com.zalrivik.price.R.id.dotStub;
  public static final int indexText = com.zalrivik.price.R.id.indexText;
  public static final int photosInfo = com.zalrivik.price.R.id.photosInfo;
  /**
   * saveButton is distinct from btnSave in the print setting group, and shareButton from
   * btn_share; each pair reads two different R entries.
   */
  public static final int saveButton = com.zalrivik.price.R.id.saveButton;
  public static final int shareButton = com.zalrivik.price.R.id.shareButton;
  public static final int quoteSummary = com.zalrivik.price.R.id.quoteSummary;
  public static final int quoteContent = com.zalrivik.price.R.id.quoteContent;
  /**
   * closeView and actionButton copy their own entries, unrelated to closeButton near the top.
   */
  public static final int closeView = com.zalrivik.price.R.id.closeView;
  public static final int actionButton = com.zalrivik.price.R.id.actionButton;
  // print setting screen and its field rows
  public static final int tabFontSize = com.zalrivik.price.R.id.tabFontSize;
  public static final int rvFields = com.zalrivik.price.R.id.rvFields;
  public static final int btnSave = com.zalrivik.price.R.id.btnSave;
  public static final int tvFieldName = com.zalrivik.price.R.id.tvFieldName;
  public static final int tvDefaultValue = com.zalrivik.price.R.id.tvDefaultValue;
  public static final int cbSelected = com.zalrivik.price.R.id.cbSelected;
  public static final int divider = com.zalrivik.price.R.id.divider;
  public static final int btnEdit = com.zalrivik.price.R.id.btnEdit;
  // kit detail card, window and rows
  public static final int rvDetail = com.zalrivik.price.R.id.rvDetail;
  public static final int titleLine = com.zalrivik.price.R.id.titleLine;
  public static final int llContainer = com.zalrivik.price.R.id.llContainer;
  public static final int footLine = com.zalrivik.price.R.id.footLine;
  public static final int flExpand = com.zalrivik.price.R.id.flExpand;
  public static final int tvExpand = com.zalrivik.price.R.id.tvExpand;
  public static final int tvIndex = com.zalrivik.price.R.id.tvIndex;
  public static final int tvDetail = com.zalrivik.price.R.id.tvDetail;
  public static final int flImages = com.zalrivik.price.R.id.flImages;
  public static final int ivImage = com.zalrivik.price.R.id.ivImage;
  public static final int tvImageCount = com.zalrivik.price.R.id.tvImageCount;
  public static final int tvNameQuantity = com.zalrivik.price.R.id.tvNameQuantity;
  public static final int tvPartCode = com.zalrivik.price.R.id.tvPartCode;
  // image upload grid, its uploading and placeholder cells, and the single image upload
  public static final int recyclerView = com.zalrivik.price.R.id.recyclerView;
  /**
   * IMAGE_LIST and recyclerView copy the same R entry, so either name finds the same view;
   * pointing one of them at another entry would split them without any build error.
   */
  public static final int IMAGE_LIST = com.zalrivik.price.R.id.recyclerView;
  /**
   * uploadImage, previewImage and PREVIEW_IMAGE all copy R.id.inquiryIvShow, so they name one view
   * three ways; a search in the layouts must use inquiryIvShow.
   */
  public static final int uploadImage = com.zalrivik.price.R.id.inquiryIvShow;
  public static final int previewImage = com.zalrivik.price.R.id.inquiryIvShow;
  public static final int PREVIEW_IMAGE = com.zalrivik.price.R.id.inquiryIvShow;
  /**
   * The four names from uploadDelete to DELETE_BUTTON copy R.id.inquiryBtnDelete; delete_view
   * further down is a different entry.
   */
  public static final int uploadDelete = com.zalrivik.price.R.id.inquiryBtnDelete;
  public static final int deleteImage = com.zalrivik.price.R.id.inquiryBtnDelete;
  public static final int deleteButton = com.zalrivik.price.R.id.inquiryBtnDelete;
  public static final int DELETE_BUTTON = com.zalrivik.price.R.id.inquiryBtnDelete;
  /**
   * The four retry names all copy R.id.inquiryIvCover, so code using any of them reaches the same
   * view.
   */
  public static final int uploadRetry = com.zalrivik.price.R.id.inquiryIvCover;
  public static final int retryUpload = com.zalrivik.price.R.id.inquiryIvCover;
  public static final int retryButton = com.zalrivik.price.R.id.inquiryIvCover;
  public static final int RETRY_BUTTON = com.zalrivik.price.R.id.inquiryIvCover;
  /**
   * uploadReplaceLabel and REPLACE_BUTTON both copy R.id.upload_replace_label.
   */
  public static final int uploadReplaceLabel = com.zalrivik.price.R.id.upload_replace_label;
  public static final int REPLACE_BUTTON = com.zalrivik.price.R.id.upload_replace_label;
  /**
   * addImage, addButton and ADD_BUTTON all copy R.id.upload_placeholder; add_text below is a
   * separate entry.
   */
  public static final int addImage = com.zalrivik.price.R.id.upload_placeholder;
  public static final int addButton = com.zalrivik.price.R.id.upload_placeholder;
  public static final int ADD_BUTTON = com.zalrivik.price.R.id.upload_placeholder;
  /**
   * uploadProgressOverlay, uploadProgress and uploadUsedLabel read upload_ entries distinct from
   * progress_layout, progress_bar and used_label below, despite the parallel names.
   */
  public static final int uploadProgressOverlay = com.zalrivik.price.R.id.upload_progress_overlay;
  public static final int uploadProgress = com.zalrivik.price.R.id.upload_progress;
  public static final int uploadUsedLabel = com.zalrivik.price.R.id.upload_used_label;
  /**
   * From upload_fail_view on, each field name equals its R entry, and none of these repeats an
   * entry already copied above.
   */
  public static final int upload_fail_view = com.zalrivik.price.R.id.upload_fail_view;
  public static final int image_view = com.zalrivik.price.R.id.image_view;
  public static final int delete_view = com.zalrivik.price.R.id.delete_view;
  public static final int progress_layout = com.zalrivik.price.R.id.progress_layout;
  public static final int progress_bar = com.zalrivik.price.R.id.progress_bar;
  public static final int used_label = com.zalrivik.price.R.id.used_label;
  public static final int add_text = com.zalrivik.price.R.id.add_text;
  public static final int image_container = com.zalrivik.price.R.id.image_container;
  public static final int icon_view = com.zalrivik.price.R.id.icon_view;
  public static final int description_text = com.zalrivik.price.R.id.description_text;
  /**
   * empty_view is not imagePickerEmpty, and icon_view and description_text are not placeholderIcon
   * and placeholderDescription from the first group.
   */
  public static final int empty_view = com.zalrivik.price.R.id.empty_view;
  public static final int title_text = com.zalrivik.price.R.id.title_text;
  // picture preview (com.velrovex.platform.uikit.picturePreview.CECPicturePreviewActivity)
  public static final int tvPageIndicator = com.zalrivik.price.R.id.tvPageIndicator;
  /**
   * tvConfirm is separate from confirmButton and btnConfirm.
   */
  public static final int tvConfirm = com.zalrivik.price.R.id.tvConfirm;
}
