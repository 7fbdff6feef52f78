/*
 * Shows the selected quote items as a bottom panel that expands into a per-store breakdown with
 * discount and price totals. setViewModel registers dataObserver on the view model's submit
 * result. setData or a retry calls submitInquiry. A null result switches the panel to the error
 * state, and any other result goes to bindDetail. bindDetail builds store headers, items and
 * promotion rows on an io thread, then binds the list and the price texts on the main thread.
 * panelState, expanded and animating are shared by the observer, the Rx callbacks and
 * expand/collapse. setViewModel must come before setData or expand, and selectedSkuList should be
 * set before a result arrives, because the rows are grouped from it.
 */
package com.velrovex.quotationV3.widget.favourdetail;

import app.quotation.PriceSpannableKt;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.DeviceUtils;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;
import com.velrovex.quotationV3.widget.CECDiscountCardGuideView2;
import com.velrovex.quotationV3.widget.CECPostageDetailView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;

import discount.bean.DiscountCalculationResult;
import discount.bean.StoreDiscountSummary;

import inquiry.entity.PromotionEntity;
import inquiry.entity.QuoteItemV3Item;
import inquiry.entity.StoreEntity;

import app.quote.grouping.QuoteItemGrouper;

import inquiry3.InquiryViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import listener.ViewClickListener;

import app.ui.dialog.PageStateController;

import res.R;

public class CECFavourMoreDetailV3View extends ConstraintLayout {
    /**
     * Holds one of the EMPTY, LOADING or ERROR constants below. EMPTY also marks a successfully
     * bound result, because onSuccess sets it. expand branches on this value, and toggleText
     * reacts only in ERROR.
     */
    private int panelState = 0;  //0空数据或已加载完成，1加载中，2加载出现错误

    /**
     * Milliseconds for both background colour animators.
     */
    private final static int ANIM_DURATION = 150;
    private final static int EMPTY = 0;
    private final static int LOADING = 1;
    private final static int ERROR = 2;

    /**
     * The full item list from setData, submitted again on retry and when expand finds a state
     * other than EMPTY or LOADING.
     */
    private ArrayList<CECQuoteItemV3Bean> quoteItems;
    /**
     * Source of the store sections built in createDetailObservable; its size also drives the
     * selected count text.
     */
    private ArrayList<CECQuoteItemV3Bean> selectedSkuList;
    /**
     * The inquiryId passed to setData, reused for resubmits and for discountCardGuide.bindSummary.
     */
    private String storeKey;
    private boolean member;//是否为会员

    private CECRecyclerView recyclerView;
    private CECFavourMoreDetailAdapterV3 adapter;
    private PageStateController recyclerHelper;
    private ImageView closeImage;
    private View loadingView;
    private FrameLayout bottomFrame;
    private FlexboxLayout flexboxLayout;
    /**
     * While true, onSuccess keeps the discount card guide hidden even when guidance is present.
     */
    private boolean couponViewShown = false;//优惠券弹窗是否显示

    private View maskView;
    private View dividerView;
    private TextView toggleText;
    private TextView discountText;  //已优惠多少钱
    private TextView priceText;   //总金额
    private TextView strikePriceText; //原价
    private TextView subPriceText;
    private TextView emptyHintText;
    /**
     * Loaded from resources once; its position in the discount text splits the grey span from the
     * highlighted one.
     */
    private String discountPrefix;   //已优惠多少钱的前缀
    private Button orderButton;
    private TextView selectedSkuText, selectedSkuSubText;
    private ConstraintLayout contentLayout;
    private CECDiscountCardGuideView2 discountCardGuide;
    private CECPostageDetailView postageDetailView;
    /**
     * The animators fade this view's background colour, while the Animation pair moves
     * contentLayout; only the animators update the animating flag.
     */
    private ValueAnimator showAnimator, hideAnimator;
    private Animation showAnimation, hideAnimation;
    /**
     * Set when setData gets an empty list; onSuccess then drops any late result so the hidden
     * panel is not refilled.
     */
    private boolean dataEmpty;
    private boolean hasDiscount = false;//是否有优惠
    private LinearLayout orderLayout;

    /**
     * Second format argument of the selected-count strings, so setTotalSkuCount must run before
     * setSelectedSkuCount for the text to be right.
     */
    private int totalSkuCount;
    private boolean expanded;
    /**
     * True while either background animator runs; expand and collapse ignore calls until it
     * clears, so rapid taps cannot interleave the two transitions.
     */
    private boolean animating;
    private boolean guard = false;

    /**
     * Original total of the last successful result, "0" when the summary lacks it, and null before
     * any result.
     */
    private String amountOrder; //用户选择商品的原价总额

    private InquiryViewModel viewModel;

    private DetailViewCallBack detailViewCallBack;

    //高亮文案中的选中sku数量
    public SpannableString highlightNumber(String text, int number) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.highlight));
        // Only the first occurrence of the number's decimal text is coloured. For example, text "3
        // of 12" with number 3 gives start 0 and a span of length 1.
        int start = text.indexOf("" + number);
        // When the number text is absent, the string is returned without any span.
        if (start >= 0) {
            spannableString.setSpan(foregroundColorSpan, start,
                    start + ("" + number).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    public CECFavourMoreDetailV3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All child lookup, listeners and animators are set up here, so the view is usable right
        // after XML inflation.
        initViews(context);
    }

    private void initViews(Context context) {
        discountPrefix = getResources().getString(R.string.discount_prefix);
        // Inflation must come first because every findViewById below reads children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_favour_more_detail_v3, this);
        flexboxLayout = findViewById(R.id.flexbox_layout);
        bottomFrame = findViewById(R.id.fl_bottom);
        contentLayout = findViewById(R.id.cl_content);
        // The content sheet is fixed at three quarters of the screen height; for example, a 2000
        // px screen gives 1500.
        contentLayout.getLayoutParams().height = (int) (0.75 * ScreenUtils2.getScreenHeight(getContext()));
        loadingView = findViewById(R.id.loading_view);
        closeImage = findViewById(R.id.iv_close);

        maskView = findViewById(R.id.view_mask);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        adapter = new CECFavourMoreDetailAdapterV3(context, new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);

        // Turning off change animations makes rebinding a changed item redraw it in place instead
        // of cross-fading it.
        if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        toggleText = findViewById(R.id.tv_toggle);
        initDivider(context);
        emptyHintText = findViewById(R.id.tv_empty_hint);
        // The listeners read maskView, closeImage, loadingView and toggleText, so those lookups
        // above must run first.
        initClickListeners();
        initAnimators(context);
        // On retry the state is set back to LOADING and the same inquiry is resubmitted; the
        // answer comes back through dataObserver like the first submit.
        recyclerHelper = new PageStateController.PageStateBuilder(recyclerView).setErrorRetry(new PageStateController.ErrorActionListener() {
            @Override
            public void onAction() {
                panelState = LOADING;
                recyclerHelper.showLoading();
                viewModel.submitInquiry(storeKey, member, quoteItems);
            }
        }).build();

        orderLayout = findViewById(R.id.ll_order);
        priceText = findViewById(R.id.tv_price);
        strikePriceText = findViewById(R.id.tv_strike_price);
        subPriceText = findViewById(R.id.tv_sub_price);
        discountText = findViewById(R.id.tv_discount);
        orderButton = findViewById(R.id.btn_order);
        selectedSkuText = findViewById(R.id.tv_selected_sku);
        selectedSkuSubText = findViewById(R.id.tv_selected_sku_sub);

        discountCardGuide = findViewById(R.id.discount_card_guide);
        postageDetailView = findViewById(R.id.postage_detail_view);
    }

    // 根据折扣试算结果生成各店铺的商品明细及汇总数据
    private void bindDetail(final DiscountCalculationResult result) {
        // The entity list is built on the io scheduler and bound on the main thread. The context's
        // activity must be a CECBaseActivity, because bindLifecycle ties the subscription to it.
        createDetailObservable(result)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((CECBaseActivity) DeviceUtils.getActivity(getContext())).bindLifecycle())
                .subscribe(new SingleObserver<List<MultiItemEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        panelState = ERROR;
                        if (expanded) {
                            recyclerHelper.showError();
                        }
                    }

                    @Override
                    public void onSuccess(List<MultiItemEntity> strings) {
                        // Guards against a result arriving after setData cleared the items.
                        if (dataEmpty) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        adapter.setNewData(strings);

                        //是否有优惠
                        double discountAmount = 0;//优惠金额
                        // A missing or zero total discount means no discount; for example, "0.00"
                        // parses to 0 and hasDiscount stays false.
                        if (result.getSummaries() != null && result.getSummaries().getTotalDiscountAmount() != null) {
                            discountAmount = NumberUtils.parseDouble(result.getSummaries().getTotalDiscountAmount());
                        }
                        hasDiscount = discountAmount > 0d;

                        //原价
                        String totalOriginalAmount = "0";
                        if (result.getSummaries() != null && result.getSummaries().getTotalOriginalAmount() != null) {
                            totalOriginalAmount = result.getSummaries().getTotalOriginalAmount();
                        }
                        //金额
                        String totalAmount = "0";
                        if (result.getSummaries() != null && result.getSummaries().getTotalAmount() != null) {
                            totalAmount = result.getSummaries().getTotalAmount();
                        }

                        if (hasDiscount) {
                            // The text is the fixed label, then discountPrefix, then the formatted
                            // amount. String.valueOf turns a parsed 12.5 into "12.5" before
                            // formatting.
                            String discount = String.format("%s%s%s", "不含运费，已优惠", discountPrefix, NumberUtils.formatPriceString(String.valueOf(discountAmount)));
                            // Everything before prefixLength is grey; from the prefix to the end
                            // is highlighted.
                            int prefixLength = discount.indexOf(discountPrefix);
                            SpannableString spannableString = new SpannableString(discount);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF969799")), 0, prefixLength,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight)),
                                    prefixLength, discount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            discountText.setText(spannableString);
                            discountText.setVisibility(View.VISIBLE);
                        } else {
                            // Only the text and colour change here; visibility is left as it was.
                            discountText.setText(ResourceUtils.getStringById(R.string.no_discount));
                            discountText.setTextColor(ResourceUtils.getColorById(R.color.no_discount_text));
                        }

                        // A bound result makes the whole panel visible, marks it loaded and hides
                        // the error area in bottomFrame.
                        setVisibility(View.VISIBLE);
                        panelState = EMPTY;
                        bottomFrame.setVisibility(View.GONE);
                        priceText.setVisibility(View.VISIBLE);
                        // With a discount, the main price is the discounted total and the original
                        // total is struck through. Without one, the original total is the
                        // displayed price.
                        if (hasDiscount) {  //合计优惠,显示原价
                            strikePriceText.setVisibility(View.VISIBLE);
                            CharSequence displayPrice = PriceSpannableKt.buildPriceSpannable(totalAmount, 14, 22);
                            //原价
                            String strikePrice = NumberUtils.formatPriceString(totalOriginalAmount);
                            priceText.setText(displayPrice);
                            subPriceText.setText(displayPrice);
                            strikePriceText.setText(strikePrice);
                            //在代码中使用删除线
                            strikePriceText.getPaint().setAntiAlias(true);
                            // setFlags replaces all paint flags, so anti-aliasing is kept only
                            // because it is included here again.
                            strikePriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            strikePriceText.setVisibility(View.GONE);
                            CharSequence displayPrice = PriceSpannableKt.buildPriceSpannable(totalOriginalAmount, 14, 22);
                            priceText.setText(displayPrice);
                            subPriceText.setText(displayPrice);
                        }


                        // When collapsed, nothing is shown yet; a later expand finds EMPTY and
                        // shows the content then.
                        if (expanded) {
                            emptyHintText.setVisibility(View.VISIBLE);
                            recyclerHelper.showContent();
                        }

                        //商品原价总额
                        amountOrder = totalOriginalAmount;

                        //含运费信息
                        if (result.getInquiryFreights() != null && CollectionUtils.isNotEmpty(result.getInquiryFreights())) {
                            postageDetailView.setVisibility(View.VISIBLE);
                            postageDetailView.setPostageDetail(result.getInquiryFreights());
                        } else {
                            postageDetailView.setVisibility(View.GONE);
                            // The guide appears only when there is no freight info, no coupon view
                            // is open and the summary carries guidance.
                            if (!couponViewShown && result.getSummaries() != null && result.getSummaries().getDiscountCardGuidance() != null) {
                                discountCardGuide.setVisibility(View.VISIBLE);
                                discountCardGuide.bindSummary(storeKey, result.getSummaries().getDiscountCardGuidance());
                            } else {
                                discountCardGuide.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * 根据商品生成基本信息
     */
    private Observable<MultiItemEntity> createItemsObservable(List<CECQuoteItemV3Bean> data) {
        // concatMap keeps the emitted rows in the same order as the input list.
        return Observable.fromIterable(data)
                .concatMap(brassItem -> buildItemObservable(brassItem));
    }

    private ObservableSource<MultiItemEntity> buildItemObservable(CECQuoteItemV3Bean brassItem) throws Exception {
        // The checked exception in the signature lets this be called from the concatMap lambda.
        return Observable.just(new QuoteItemV3Item(brassItem, false, member));
    }


    /**
     * 根据已选商品按店铺分组创建流程
     */
    private Observable<MultiItemEntity> createDetailObservable(final DiscountCalculationResult result) {
        // Each store group becomes one section, kept in the order the grouper returns.
        return Observable.fromIterable(QuoteItemGrouper.INSTANCE.groupItemsByStore(selectedSkuList))
                .concatMap(storeDatas -> buildDetailSingle(result, storeDatas));
    }

    private ObservableSource<MultiItemEntity> buildDetailSingle(DiscountCalculationResult result,
                                                 List<CECQuoteItemV3Bean> storeDatas) throws Exception {
        // Every group receives the full store summary list and picks its own entry in
        // createPromotionObservable.
        return combineDetail(storeDatas, result.getStoreSummaries());
    }

    private Observable<MultiItemEntity> combineDetail(List<CECQuoteItemV3Bean> storeItems,
                                               List<StoreDiscountSummary> promotions) {
        // Each section emits the store header, then its items, then one promotion row; a store
        // with two items yields four entities.
        return createStoreObservable(storeItems)
                .concatWith(createItemsObservable(storeItems))
                .concatWith(createPromotionObservable(storeItems, promotions));
    }

    private Observable<MultiItemEntity> createStoreObservable(List<CECQuoteItemV3Bean> storeItems) {
        // The header uses the first item of the group, so an empty group would throw
        // IndexOutOfBoundsException here.
        CECQuoteItemV3Bean first = storeItems.get(0);
        return Observable.just(new StoreEntity(first.getStoreId(), first.getStoreInfo().getStoreName()));
    }


    /**
     * 创建优惠信息Entity: 店铺优惠/店铺优惠券等等
     */
    private Observable<MultiItemEntity> createPromotionObservable(List<CECQuoteItemV3Bean> storeItems,
                                                           List<StoreDiscountSummary> promotions) {
        StoreDiscountSummary storePromotion = null;
        // storePromotion stays null when nothing matches, and a PromotionEntity is still emitted
        // with that null.
        if (CollectionUtils.isNotEmpty(storeItems) && CollectionUtils.isNotEmpty(promotions)) {
            // The loop does not stop at a match, so with duplicate store ids the last matching
            // summary is used.
            for (StoreDiscountSummary storePt : promotions) {
                if (storePt.getStoreId() != null && storePt.getStoreId().equals(storeItems.get(0).getStoreId()))
                    storePromotion = storePt;
            }
        }
        return Observable.just(new PromotionEntity(storePromotion));
    }

    private void initAnimators(Context context) {
        // The background goes from transparent to black at alpha 0x99. ArgbEvaluator is required
        // because plain int interpolation of packed colours would give wrong intermediate hues.
        showAnimator = ObjectAnimator.ofInt(this, "backgroundColor", 0x00000000, 0x99000000).setDuration(ANIM_DURATION);
        showAnimator.setEvaluator(new ArgbEvaluator());
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        hideAnimator = ObjectAnimator.ofInt(this, "backgroundColor", 0x99000000, 0x00000000).setDuration(ANIM_DURATION);
        hideAnimator.setEvaluator(new ArgbEvaluator());
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Content, mask and divider are hidden only after the fade ends, so they stay
                // visible during the collapse; a cancel leaves them visible.
                contentLayout.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // These view animations slide the content and run alongside the colour animators started
        // in expand and collapse.
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.detail_show);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.detail_hide);
    }

    private void initClickListeners() {
        maskView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                collapse();
            }
        });

        closeImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                collapse();
            }
        });

        loadingView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Tapping the loading view toggles the panel, while the mask and close icon only
                // collapse it.
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

        // 仅在加载出错时响应点击
        toggleText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Taps are ignored unless the last submit failed. In ERROR, expand resubmits the
                // inquiry.
                if (panelState != ERROR) {
                    return;
                }
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    private void initDivider(Context context) {
        // The divider is added in code, so it needs an id for ConstraintSet, which keys
        // constraints by view id.
        dividerView = new View(context);
        dividerView.setBackgroundResource(R.drawable.bg_divider);
        dividerView.setId(R.id.divider_view);
        addView(dividerView);

        ConstraintSet set = new ConstraintSet();
        int bottomMargin = (int) DensityUtil.dp2px(context, 50f);
        int height = (int) DensityUtil.dp2px(context, 3.5f);
        // Side 0 is the parent id, so the divider sits 50 dp above the parent's bottom, spans the
        // screen width and is 3.5 dp tall.
        set.connect(dividerView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, bottomMargin);
        set.constrainWidth(dividerView.getId(), ScreenUtils2.getScreenWidth(context));
        set.constrainHeight(dividerView.getId(), height);
        set.applyTo(this);

        dividerView.setVisibility(INVISIBLE);
    }

    public void setData(String inquiryId,
                        boolean member,
                        ArrayList<CECQuoteItemV3Bean> items) {
        // items must be non-null, because isEmpty is called on it below.
        quoteItems = items;
        storeKey = inquiryId;
        this.member = member;
        if (adapter != null) {
            adapter.setInquiryId(inquiryId);
        }
        // An empty list hides the panel and marks it empty. Otherwise the state becomes LOADING
        // and the inquiry is submitted, so viewModel must already be set.
        if (quoteItems.isEmpty()) {
            setVisibility(View.INVISIBLE);
            panelState = EMPTY;
            dataEmpty = true;
            discountCardGuide.setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
            dataEmpty = false;
            panelState = LOADING;
            viewModel.submitInquiry(inquiryId, member, quoteItems);
        }
    }

    public void expand() {
        if (!expanded && !animating) {
            expanded = true;
            // EMPTY means results are already bound or there is nothing to show, so the list is
            // shown from its top without a new request.
            if (panelState == EMPTY) {
                emptyHintText.setVisibility(View.VISIBLE);
                recyclerHelper.showContent();
                recyclerView.scrollToPosition(0);
            } else if (panelState == LOADING) {
                emptyHintText.setVisibility(View.GONE);
                recyclerHelper.showLoading();
            } else {
                emptyHintText.setVisibility(View.GONE);
                if (panelState != ERROR) {
                    bottomFrame.setVisibility(View.GONE);
                }
                panelState = LOADING;
                recyclerHelper.showLoading();
                viewModel.submitInquiry(storeKey, member, quoteItems);
            }
            // The rows are refreshed before the content becomes visible.
            adapter.notifyDataSetChanged();
            contentLayout.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            showAnimator.start();
            contentLayout.startAnimation(showAnimation);
        }
    }

    public void collapse() {
        // Collapse is ignored while a transition runs or when the panel is already collapsed.
        if (expanded && !animating) {
            expanded = false;
            hideAnimator.start();
            contentLayout.startAnimation(hideAnimation);

            // These bottom bar changes apply at once, while the content is still animating out.
            orderLayout.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            selectedSkuText.setVisibility(View.VISIBLE);
            selectedSkuSubText.setVisibility(View.GONE);
            subPriceText.setVisibility(View.VISIBLE);
            discountText.setVisibility(View.VISIBLE);
        }
    }

    public void setIsGuard(boolean isGuard) {
        guard = isGuard;
        if (adapter != null) {
            adapter.setCheckEnabled(guard);
        }
    }

    public void setSelectedSkuCount(int count) {//更新sku的数量,还有被选中数量的数据
        selectedSkuText.setVisibility(VISIBLE);
        // Both strings take the selected count and the total as format arguments, for example 3
        // and 12.
        String selectedTextContent = getContext().getString(R.string.selected_sku_count, count, totalSkuCount);
        String selectedSubText = getContext().getString(R.string.selected_sku_count_sub, count, totalSkuCount);
        SpannableString text = highlightNumber(selectedTextContent, count);
        selectedSkuText.setText(text);
        text = highlightNumber(selectedSubText, count);
        selectedSkuSubText.setText(text);
        // A count of zero or less hides the whole panel.
        if (count <= 0) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setTotalSkuCount(int count) {
        totalSkuCount = count;
    }

    public void setSelectedSkuList(ArrayList<CECQuoteItemV3Bean> data) {
        selectedSkuList = data;
        int selectedCount = 0;
        // A null or empty list counts as zero selected, which hides the panel.
        if (selectedSkuList != null && selectedSkuList.size() > 0) {
            selectedCount = selectedSkuList.size();
        }
        setSelectedSkuCount(selectedCount);
    }

    public void setViewModel(InquiryViewModel viewModel) {
        this.viewModel = viewModel;
        // The activity is the lifecycle owner, so results reach dataObserver only while it is
        // active. The context must resolve to a FragmentActivity.
        this.viewModel.getSubmitLiveData().observe((FragmentActivity) DeviceUtils.getActivity(getContext()), dataObserver);
    }

    //询价回来的结果
    private Observer<DiscountCalculationResult> dataObserver = new Observer<DiscountCalculationResult>() {
        @Override
        public void onChanged(DiscountCalculationResult result) {
            // A null result is treated as a failed inquiry: the error area is shown and the
            // flexbox, guide and postage views are hidden, with the error page shown only when
            // expanded.
            if (result == null) {
                panelState = ERROR;
                bottomFrame.setVisibility(View.VISIBLE);
                flexboxLayout.setVisibility(GONE);
                if (expanded) {
                    panelState = ERROR;
                    recyclerHelper.showError();
                }
                discountCardGuide.setVisibility(GONE);
                postageDetailView.setVisibility(GONE);
            } else {
                bindDetail(result);
            }
        }
    };

    public CECFavourMoreDetailAdapterV3 getDetailAdapter() {
        return adapter;
    }

    public Button getOrderBtn() {
        return orderButton;
    }

    public void setCouponViewIsShow(boolean isShow) {
        // Read only in onSuccess, so a change takes effect with the next bound result.
        couponViewShown = isShow;
    }

    public String getAmountOrder() {
        // Returns null until the first successful result has been bound.
        return amountOrder;
    }

    public void setDetailViewCallBack(DetailViewCallBack detailViewCallBack) {
        this.detailViewCallBack = detailViewCallBack;
    }

    public DetailViewCallBack getDetailViewCallBack() {
        return detailViewCallBack;
    }

    public interface DetailViewCallBack {
    }
}
