/*
 * Implements a bottom summary bar for a quote that shows the original amount, the total discount
 * and the selected SKU count, and expands into an animated panel listing discount details.
 * setQuotationList asks the QuoteViewModel to load. The view model's detail LiveData then hands a
 * CouponFavour to dataObserver, which calls loadFavourDetail to build the list items off the main
 * thread and fill the adapter and the summary texts. displayState (content, loading or error) ties
 * the load results to expand(), the retry action and the toggle text. The expanded and animating
 * flags, kept up to date by the animator listeners, guard expand() and collapse(). The confirm
 * button routes on viewType to a dialog, a listener callback, the car owner quote screen, or an
 * activity result.
 */
package com.velrovex.inquiry.share.widget;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter.CECFavourDetailAdapter;
import com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter.CassCouponsHeaderItem;
import com.velrovex.inquiry.quotation.adapter.CECFavourDetailAdapter.StoreDiscountsHeaderItem;
import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.share.CECInquiryQuoteResultShareActivity;
import com.velrovex.inquiry.share.bean.OrderPartQuality;
import com.velrovex.inquiry.share.bean.OrderPartQualityResult;
import com.velrovex.inquiry.share.bean.SyncOrderParam;
import com.velrovex.inquiry.share.renriLix.CECCarOwnerQuoteActivity;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.uikit.recyclerView.CECRecyclerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import app.promotion.CouponFavour;
import app.promotion.OptimalPromotion;
import app.promotion.PromotionDetail;

import app.inquiry.nav.QuoteViewModel;

import resids.AnimRes;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

import app.ui.dialog.PageStateController;

import app.order2.OrderBuilder;
import app.order2.PartStatus;

import app.dialog2.DialogBuilder;

import app.order.model.DiscountItem;
import app.order.model.GoldCoinItem;

import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;

import app.log.Logger;

import inquiry.bean.InquiryRequest;

import json.JsonConverter;
import json.JsonException;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import listener.ViewClickListener;

/**
 * 优惠信息详情
 */
public class CECShareFavourDetailView extends ConstraintLayout {
    /**
     * Set to 1 when a load is requested, to 0 after results arrive or an empty list is set, and to
     * 2 on a null result or a stream error; expand() and the toggle text branch on it.
     */
    public int displayState = 0; // 0-内容，1-loading，2-error
    public FlexboxLayout expandableLayout;
    public LinearLayout toggleLayout;
    public ImageView arrowImage;
    public CECRecyclerView recyclerView;
    public CECFavourDetailAdapter adapter;
    public TextView selectedLabelView;
    public TextView selectedCountView;
    public TextView totalSkuCountView;
    public TextView originalAmountView;
    public TextView discountTitleView;
    public TextView discountAmountView;
    public TextView confirmButton;
    public TextView toggleTextView;
    public View leftSectionView;
    public View rightSectionView;
    public View highlightView;
    public View dismissArea;
    public View shadowView;
    public TextView bottomHintView;
    public ConstraintLayout contentLayout;
    public View buttonPanelLeft;
    public View buttonPanelRight;
    /**
     * Flipped at the start of expand() and collapse(), before any animation finishes.
     */
    public boolean expanded;
    /**
     * Set by each animator's start callback and cleared on end or cancel; expand() and collapse()
     * return early while it is true, so repeated taps cannot start overlapping animations.
     */
    public boolean animating;

    /**
     * Applied to highlightView while the panel is open; overlayColor is restored when the hide
     * animation ends.
     */
    public int highlightColor;
    public int overlayColor;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    /**
     * Used both as the load request sent to the view model and as the source of each store's
     * promotions in getStorePromotions.
     */
    public List<CECQuotationBaseBean> quotationList;
    /**
     * Compared with the selected count in setSelectedSkuCount, so it should be set before counts
     * arrive.
     */
    public int totalSkuCount;
    public QuoteViewModel viewModel;
    public CECInquiryQuoteResultShareActivity activity;
    public PageStateController stateHelper;
    public String currencySymbol;
    /**
     * Set by setType; it picks the confirm action and, through PartStatus.isProcessingStatus,
     * hides the side sections, blocks toggling and adds the "起" suffix to the original amount.
     */
    public int viewType;
    /**
     * Passed to OrderBuilder.buildPartQualities when a confirm dialog is accepted.
     */
    public ArrayList<Map<String, Object>> synchronizedList;
    /**
     * Tag of the TaggedMap queued when a confirm dialog is accepted.
     */
    public String eventName;
    /**
     * True after an empty list is set; onNext then drops any result that arrives, so the empty
     * state is not overwritten.
     */
    public boolean dataEmpty;
    public OnConfirmClickListener confirmListener; // 确认按钮点击监听

    /**
     * initView runs first, so every view field exists before the observer can fire. The view model
     * and activity are wired only when the context is CECInquiryQuoteResultShareActivity;
     * otherwise both stay null and setQuotationList returns early. The LiveData is observed with
     * the activity as lifecycle owner.
     */
    public CECShareFavourDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        if(context instanceof CECInquiryQuoteResultShareActivity){
            this.activity = (CECInquiryQuoteResultShareActivity) context;
            viewModel = ViewModelProviders.of(activity).get(QuoteViewModel.class);
            viewModel.getDetailLiveData().observe(activity,dataObserver);
        }
    }

    /**
     * Returns silently when the activity has no current result. Types 3 and 4 go to
     * showConfirmDialog, types 5 and 6 to showConfirmDialogOrSync, and type 1 opens the car owner
     * quote screen. Any other type returns the built request to the caller as RESULT_OK and
     * finishes the activity.
     */
    private void onConfirmClick(View view) {
        CECQuotationResultBean quotationResult = activity.getQuotationResult();
        if (quotationResult == null) return;

        // 根据 viewType 判断是否需要显示确认弹窗
        if (viewType == 3 || viewType == 4) {
            showConfirmDialog(quotationResult);
            return;
        }
        if (viewType == 6 || viewType == 5) {
            showConfirmDialogOrSync(quotationResult);
            return;
        }
        //判断如果是车主报价结果
        if (viewType == 1) {
            // The same OrderBuilder request used by the default branch, here passed forward to a
            // new screen instead of returned.
            InquiryRequest params = OrderBuilder.buildOrderRequest(quotationResult);

            Intent intent = new Intent(activity, CECCarOwnerQuoteActivity.class);
            intent.putExtra("params", params);
            intent.putExtra("pageType", 4097);
            activity.startActivity(intent);
            return;
        }

        // 其他类型直接确认
        Intent intent = new Intent();
        // The caller receives the request under the "params" extra.
        intent.putExtra("params", OrderBuilder.buildOrderRequest(quotationResult));
        activity.setResult(Activity.RESULT_OK, intent);
        ((Activity) getContext()).finish();
    }

    /**
     * Runs on each detail LiveData update. A null value, or one without favour data, is treated
     * the same way as a stream error in loadFavourDetail.
     */
    public Observer<CouponFavour> dataObserver = new Observer<CouponFavour>() {
        @Override
        public void onChanged(CouponFavour coupon) {
            if (coupon != null && coupon.getFavour() != null) {
                loadFavourDetail(coupon);
            } else {
                displayState = 2;
                // The toggle text stays visible so a tap can still open the panel onto the error
                // page; the toggle bar becomes INVISIBLE, which keeps its layout space.
                toggleTextView.setVisibility(VISIBLE);
                toggleLayout.setVisibility(View.INVISIBLE);

                stateHelper.showError();
            }
        }
    };

    /**
     * Store items come first and the coupon header and pay-online item last; concatWith keeps that
     * order and toList gathers them into one list. For example, two stores plus a positive
     * pay-online discount give [store A header, A gold coin, store B header, B gold coin, coupons
     * header, pay-online item]. The list is built on the io scheduler, delivered on the main
     * thread and bound to the activity lifecycle.
     */
    public final void loadFavourDetail(CouponFavour coupon) {
        // 构建优惠信息流
        Observable<MultiItemEntity> infoObservable = createHeaderObservable(coupon);

        // 构建门店优惠流
        Observable<MultiItemEntity> storeObservable = createStoreObservable(coupon.getFavour());

        // 合并数据流
        storeObservable.concatWith(infoObservable)
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindLifecycle())
                .subscribe(new io.reactivex.Observer<List<MultiItemEntity>>() {
                    @Override
                    public void onError(Throwable t) {
                        // The error message is logged, then the view enters the same error state
                        // that dataObserver uses for a null result.
                        Logger.error(t.getMessage());
                        displayState = 2;
                        toggleTextView.setVisibility(VISIBLE);
                        toggleLayout.setVisibility(View.INVISIBLE);
                        stateHelper.showError();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(List<MultiItemEntity> items) {
                        CECFavourDetailResponseBean favour = coupon.getFavour();
                        // A result that arrives after an empty list was set is ignored.
                        if (dataEmpty) {
                            return;
                        }
                        
                        if (favour == null) {
                            return;
                        }
                        
                        // 更新列表
                        adapter.setNewData(items);
                        
                        // 更新优惠信息显示
                        double discountAmount = NumberUtils.parseDouble(favour.getTotalDiscountAmount());
                        discountTitleView.setVisibility(View.VISIBLE);
                        // Only a strictly positive total shows the amount row. A total of 0 or
                        // below switches to the no-discount title and colour and hides the amount.
                        if (discountAmount > 0) {
                            toggleLayout.setVisibility(View.VISIBLE);
                            // Shown as the currency symbol followed by the formatted price, with
                            // no space.
                            discountAmountView.setText(String.format("%s%s", currencySymbol,
                                    NumberUtils.formatPriceString(favour.getTotalDiscountAmount())));
                            discountTitleView.setText(ResourceUtils.getStringById(ResIds.favourDiscountTitle));
                            discountTitleView.setTextColor(ResourceUtils.getColorById(ColorRes.discountActive));
                            discountAmountView.setVisibility(View.VISIBLE);

                        } else {
                            toggleLayout.setVisibility(View.VISIBLE);
                            discountTitleView.setText(ResourceUtils.getStringById(ResIds.favourNoDiscountTitle));
                            discountTitleView.setTextColor(ResourceUtils.getColorById(ColorRes.discountInactive));
                            discountAmountView.setVisibility(View.GONE);
                        }
                        activity.onRefreshEmpty();
                        // The view is revealed and marked as having content only once a result is
                        // applied, so the toggle text used for errors is hidden.
                        CECShareFavourDetailView.this.setVisibility(VISIBLE);
                        displayState = 0;
                        toggleTextView.setVisibility(View.GONE);

                        // For processing types the "起" suffix is added after the amount; for other
                        // types nothing is added.
                        originalAmountView.setText(String.format("%s%s%s", currencySymbol,
                                NumberUtils.formatPriceString(favour.getOriginalAmount()),
                                PartStatus.isProcessingStatus(viewType) ? "起" : ""));
                        // 加载内容
                        if (expanded) {
                            // If the panel was opened while loading, the loading page is swapped
                            // for content here; otherwise expand() shows content later because
                            // displayState is now 0.
                            bottomHintView.setVisibility(View.VISIBLE);
                            stateHelper.showContent();
                        }
                    }
                });
    }

    /**
     * Fades the background through hideAnimator while contentLayout slides out. The content,
     * dismiss area and shadow are hidden only in the animator's end callback.
     */
    public void collapse() {
        if (!expanded || animating) return;
        expanded = false;
        hideAnimator.start();
        contentLayout.startAnimation(slideOutAnimation);
    }

    /**
     * Called when there is something to confirm: at least one SKU is selected or the quote list is
     * non-empty.
     */
    public final void showButtonPanels() {
        buttonPanelLeft.setVisibility(View.VISIBLE);
        buttonPanelRight.setVisibility(View.VISIBLE);
    }

    public final Observable<MultiItemEntity> createCouponObservable(CouponFavour coupon) {
        // One header item wraps the whole CouponFavour.
        return Observable.just(new CassCouponsHeaderItem(coupon));
    }

    /**
     * 创建在线支付优惠项
     */
    public final Observable<MultiItemEntity> createPayOnlineObservable(CouponFavour coupon) {
        // Yields nothing when there is no favour data or the pay-online discount is not positive,
        // so no row is added for it.
        if (coupon.getFavour() == null) {
            return Observable.empty();
        }
        double discount = NumberUtils.parseDouble(coupon.getFavour().getPayOnlineDiscount());
        if (discount <= 0) {
            return Observable.empty();
        }
        return Observable.just(new DiscountItem(coupon.getFavour()));
    }

    public final Observable<MultiItemEntity> createHeaderObservable(CouponFavour coupon) {
        // The coupon header always comes first, followed by the pay-online item when it exists.
        return createCouponObservable(coupon).concatWith(createPayOnlineObservable(coupon));
    }

    public final Observable<MultiItemEntity> createStoreObservable(CECFavourDetailResponseBean favour) {
        // concatMap keeps the stores in their original order; an empty store list contributes no
        // items.
        return Observable.fromIterable(favour.getStoreDiscounts())
                .concatMap(storeDiscountsBean -> mapStoreDiscount(storeDiscountsBean));
    }

    /**
     * 获取门店优惠券
     */
    public final List<PromotionDetail> getStorePromotions(CECFavourDetailResponseBean.StoreDiscountsBean storeDiscountsBean) {
        // Promotions come from the first CECQuoteResultsBaseBean whose store id matches, and the
        // loop stops there even if that entry's list is empty. Then the first optimal promotion
        // the view model holds for the store is moved to the front, when indexOf (equals) finds
        // it. For example, [P1, P2, P3] with optimal P3 becomes [P3, P1, P2]; an optimal promotion
        // not in the list is not added.
        List<PromotionDetail> discountsBeans = new ArrayList<>();
        // 优先从报价单中取优惠券信息
        if (StringUtils3.isNotEmpty(quotationList)) {
            for (CECQuotationBaseBean quotationBaseBean : quotationList) {
                if (quotationBaseBean instanceof CECQuoteResultsBaseBean) {
                    CECQuoteResultsBaseBean baseBean = (CECQuoteResultsBaseBean) quotationBaseBean;
                    if (TextUtils.equals(baseBean.getStoreId(), storeDiscountsBean.getStoreId())) {
                        List<PromotionDetail> list = baseBean.getPromotions();
                        if (StringUtils3.isNotEmpty(list)) {
                            discountsBeans.addAll(list);
                        }
                        break;
                    }
                }
            }
        }
        // ViewModel 中按门店保存的最优优惠，排在首位
        HashMap<String, OptimalPromotion> promotionsMap = viewModel.getPromotionsByStore();
        // Stores with no entry in the view model keep the order taken from the quote list.
        if (StringUtils3.isNotEmptyMap(promotionsMap) && promotionsMap.containsKey(storeDiscountsBean.getStoreId())) {
            OptimalPromotion favourList = promotionsMap.get(storeDiscountsBean.getStoreId());
            if (favourList != null) {
                List<PromotionDetail> list = favourList.getOptimalPromotions();
                if (StringUtils3.isNotEmpty(list)) {
                    PromotionDetail bean = list.get(0);
                    int index = discountsBeans.indexOf(bean);
                    if (index >= 0) {
                        discountsBeans.remove(index);
                        discountsBeans.add(0, bean);
                    }
                }
            }
        }
        return discountsBeans;
    }

    /**
     * 创建门店优惠信息项
     */
    public final Observable<MultiItemEntity> createStoreHeaderObservable(CECFavourDetailResponseBean.StoreDiscountsBean storeDiscounts) {
        // The header carries the ordered promotion list and, when the view model has one for this
        // store, the store's OptimalPromotion object.
        StoreDiscountsHeaderItem storeHeaderItem = new StoreDiscountsHeaderItem(storeDiscounts);
        storeHeaderItem.setDiscountsBeans(getStorePromotions(storeDiscounts));

        // 获取最优优惠
        HashMap<String, OptimalPromotion> promotionMap = viewModel.getPromotionsByStore();
        if (StringUtils3.isNotEmptyMap(promotionMap) && promotionMap.containsKey(storeDiscounts.getStoreId())) {
            storeHeaderItem.setCecOptimalPromotionBeans(promotionMap.get(storeDiscounts.getStoreId()));
        }

        return Observable.just(storeHeaderItem);
    }

    /**
     * 创建金币项
     */
    public final Observable<MultiItemEntity> createGoldCoinObservable(CECFavourDetailResponseBean.StoreDiscountsBean storeDiscounts) {
        // The gold coin amount and use flag are copied straight from the store's discount data.
        GoldCoinItem goldCoinItem = new GoldCoinItem();
        goldCoinItem.setGoldCoinAmount(storeDiscounts.getCartGoldCoinPrice());
        goldCoinItem.setUseGoldCoin(storeDiscounts.isIsUseGoldCoin());
        return Observable.just(goldCoinItem);
    }

    /**
     * 创建门店相关项目（门店头部 + 金币）
     */
    public final Observable<MultiItemEntity> createStoreItems(CECFavourDetailResponseBean.StoreDiscountsBean storeDiscounts) {
        // Header then gold coin, so each store adds exactly two items.
        return createStoreHeaderObservable(storeDiscounts)
                .concatWith(createGoldCoinObservable(storeDiscounts));
    }

    /**
     * Gives the concatMap in createStoreObservable a single call per store.
     */
    private ObservableSource mapStoreDiscount(CECFavourDetailResponseBean.StoreDiscountsBean storeDiscountsBean) throws Exception {
        return createStoreItems(storeDiscountsBean);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public final void hideButtonPanels() {
        buttonPanelLeft.setVisibility(View.INVISIBLE);
        buttonPanelRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters here. The layout is inflated before any findViewById, and the adapter is bound
     * before PageStateController wraps recyclerView. The views used by bindClickListeners and the
     * animator callbacks are looked up before those are set up.
     */
    public final void initView(Context context) {
        // Both colours are read once here; expand() and the hide animator switch highlightView
        // between them.
        highlightColor = ContextCompat.getColor(context, ColorRes.favourHighlight);
        overlayColor = ContextCompat.getColor(context, ColorRes.favourNormal);
        currencySymbol = getResources().getString(ResIds.currencySymbol);
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.viewShareFavourDetail, this);

        leftSectionView = findViewById(IdRes.leftSection);
        rightSectionView = findViewById(IdRes.rightSection);
        // 根据页面类型控制视图可见性
        if (PartStatus.isProcessingStatus(viewType)) {
            leftSectionView.setVisibility(GONE);
            rightSectionView.setVisibility(GONE);
        }
        toggleLayout = findViewById(IdRes.toggleLayout);
        toggleLayout.setVisibility(GONE);
        // Taps are ignored for processing types; for the rest, the toggle bar opens or closes the
        // panel.
        toggleLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // 加工中状态不允许操作
                if (PartStatus.isProcessingStatus(viewType)) {
                    return;
                }
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

        contentLayout = findViewById(IdRes.contentLayout);
        expandableLayout = findViewById(IdRes.expandableLayout);
        arrowImage = findViewById(IdRes.arrowImage);
        dismissArea = findViewById(IdRes.dismissArea);

        recyclerView = findViewById(IdRes.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; loadFavourDetail replaces its data with setNewData.
        adapter = new CECFavourDetailAdapter(context, new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);

        selectedLabelView = findViewById(IdRes.selectedLabel);
        selectedCountView = findViewById(IdRes.selectedCount);
        totalSkuCountView = findViewById(IdRes.totalSkuCount);
        originalAmountView = findViewById(IdRes.originalAmount);
        discountTitleView = findViewById(IdRes.discountTitle);
        discountAmountView = findViewById(IdRes.discountAmount);
        toggleTextView = findViewById(IdRes.toggleText);
        confirmButton = findViewById(IdRes.confirmButton);
        confirmButton.setOnClickListener(v->{
            onConfirmClick(v);
        });
        buttonPanelLeft = findViewById(IdRes.buttonPanelLeft);
        buttonPanelRight = findViewById(IdRes.buttonPanelRight);
        highlightView = findViewById(IdRes.highlightView);
        // The shadow is created in code rather than inflated and starts invisible.
        addShadowView(context);
        bottomHintView = findViewById(IdRes.bottomHint);

        bindClickListeners();
        initAnimators(context);

        // stateHelper switches recyclerView between content, loading and error pages. Retry marks
        // the state as loading and reloads with the stored quotationList.
        stateHelper = new PageStateController.PageStateBuilder(recyclerView)
                .setErrorRetry(new PageStateController.ErrorActionListener() {
                    @Override
                    public void onAction() {
                        // 加载中
                        displayState = 1;
                        viewModel.loadQuotation(activity.getQuotationResult(), quotationList);
                        stateHelper.showLoading();
                    }
                })
                .build();
    }

    /**
     * ofInt on "backgroundColor" animates this view's own background. ArgbEvaluator is set because
     * plain integer interpolation would blend the packed colour numerically, not per channel. Both
     * fades last 150 ms.
     */
    public final void initAnimators(Context context) {
        // 显示背景动画
        showAnimator = ObjectAnimator.ofInt(this,"backgroundColor", 0x00000000, 0x99000000)
                .setDuration(150);
        // Fades from transparent to the dimmed overlay colour.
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
        // 隐藏背景动画
        hideAnimator = ObjectAnimator.ofInt(this, "backgroundColor", 0x99000000, 0x00000000)
                .setDuration(150);
        // Runs the reverse of the show fade.
        hideAnimator.setEvaluator(new ArgbEvaluator());
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The open-panel parts are hidden only after the fade finishes, and the highlight
                // returns to its normal colour.
                contentLayout.setVisibility(View.INVISIBLE);
                dismissArea.setVisibility(View.INVISIBLE);
                shadowView.setVisibility(View.INVISIBLE);
                highlightView.setBackgroundColor(overlayColor);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide clears the flag but leaves the content visible.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // 内容动画
        slideInAnimation = AnimationUtils.loadAnimation(context, AnimRes.slideIn);
        slideOutAnimation = AnimationUtils.loadAnimation(context, AnimRes.slideOut);
    }

    public final void bindClickListeners() {
        // The dismiss area, arrow and expandable layout all close the panel; collapse() ignores
        // them when the panel is already closed or animating.
        dismissArea.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                collapse();
            }
        });
        arrowImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                collapse();
            }
        });
        expandableLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                collapse();
            }
        });
        toggleTextView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The toggle text acts only in the error state, where it opens or closes the error
                // page.
                if (displayState == 2) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            }
        });
    }

    /**
     * The shadow spans the screen width and is 3.5 dp tall, with its bottom 50 dp above the
     * parent's bottom, both converted through DensityUtil.dip2px. It is shown only while the panel
     * is open.
     */
    public final void addShadowView(Context context) {
        shadowView = new View(context);
        shadowView.setBackgroundResource(DrawableRes.favourDetailShadow);
        shadowView.setId(IdRes.shadowView);
        addView(shadowView);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(shadowView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM, (int) DensityUtil.dip2px(context, 50f));
        constraintSet.constrainWidth(shadowView.getId(), ScreenUtils2.getScreenWidth(context));
        constraintSet.constrainHeight(shadowView.getId(), (int) DensityUtil.dip2px(context, 3.5f));
        constraintSet.applyTo(this);
        shadowView.setVisibility(View.INVISIBLE);
    }

    /**
     * 类型 3 弹窗确认，其他类型直接回调
     */
    public final void showConfirmDialog(CECQuotationResultBean quotationResult) {
        if (viewType == 3) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(ResIds.confirmDialogTitle);
            builder.setMessage(ResIds.orderConfirmMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResIds.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Part qualities are merged with synchronizedList here, unlike the
                    // direct-callback path, which passes null.
                    ArrayList<OrderPartQuality> partQualityList = OrderBuilder.buildPartQualities(quotationResult, synchronizedList);
                    String json = "";
                    // With an empty list the JSON stays empty, so nothing is queued but the
                    // activity still finishes.
                    if (partQualityList.size() > 0) {
                        OrderPartQualityResult partQualityResult = new OrderPartQualityResult(partQualityList);
                        json = new JsonConverter().toJson(partQualityResult);
                    }
                    try {
                        HashMap<String, OrderPartQualityResult> StatusMap = new HashMap<>();
                        if (!TextUtils.isEmpty(json)) {
                            // The result is serialized and read back as a generic Map before being
                            // queued under eventName. A JsonException is logged and leaves the
                            // activity open.
                            Map<String, Object> map = new JsonConverter().fromJson(json, Map.class);
                            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap(eventName, map));
                        }
                        ((Activity) getContext()).finish();
                    } catch (JsonException e) {
                        Logger.error(e.getMessage());
                    }
                }
            });
            // Cancel only closes the dialog; nothing is built or queued.
            builder.setNegativeButton(ResIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.create().show();
        } else {
            ArrayList<OrderPartQuality> partQualityList = OrderBuilder.buildPartQualities(quotationResult, null);
            // The list is wrapped with the fixed arguments 1 and 0 and handed to the listener
            // without closing the activity.
            SyncOrderParam param = new SyncOrderParam(partQualityList, 1, 0);
            if (confirmListener != null) {
                confirmListener.onConfirm(param);
            }
        }
    }

    /**
     * 类型 5 直接回调，其他类型弹窗确认
     */
    public final void showConfirmDialogOrSync(CECQuotationResultBean quotationResult) {
        if (viewType == 5) {
            ArrayList<OrderPartQuality> partQualityList = OrderBuilder.buildPartQualities(quotationResult, null);
            SyncOrderParam param = new SyncOrderParam(partQualityList, 1, 0);
            if (confirmListener != null) {
                confirmListener.onConfirm(param);
            }
        } else {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(ResIds.confirmDialogTitle);
            builder.setMessage(ResIds.syncConfirmMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResIds.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same flow as the type 3 dialog: merge with synchronizedList, serialize, read
                    // back as a Map, queue under eventName, then finish.
                    ArrayList<OrderPartQuality> partQualityList = OrderBuilder.buildPartQualities(quotationResult, synchronizedList);
                    String json = "";
                    if (partQualityList.size() > 0) {
                        OrderPartQualityResult partQualityResult = new OrderPartQualityResult(partQualityList);
                        json = new JsonConverter().toJson(partQualityResult);
                    }
                    try {
                        HashMap<String, OrderPartQualityResult> StatusMap = new HashMap<>();
                        if (!TextUtils.isEmpty(json)) {
                            Map<String, Object> map = new JsonConverter().fromJson(json, Map.class);
                            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap(eventName, map));
                        }
                        ((Activity) getContext()).finish();
                    } catch (JsonException e) {
                        Logger.error(e.getMessage());
                    }
                }
            });
            builder.setNegativeButton(ResIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            builder.create().show();
        }
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * The list is stored before the activity check, so getStorePromotions and retry can still read
     * it. Callers must pass a non-null list because isEmpty is called on it.
     */
    public void setQuotationList(List<CECQuotationBaseBean> quotationList) {
        this.quotationList = quotationList;
        if(activity==null){
            return;
        }
        // Empty list: confirm is disabled, the panels are hidden, the state becomes content, and
        // dataEmpty blocks any pending result.
        if (quotationList.isEmpty()) {
            confirmButton.setEnabled(false);

            hideButtonPanels();

            activity.onRefreshEmpty();

            displayState = 0;
            dataEmpty = true;
        } else {
            confirmButton.setEnabled(true);
            showButtonPanels();
            dataEmpty = false;
            // The discount rows stay hidden until a result arrives through dataObserver.
            discountTitleView.setVisibility(View.GONE);
            discountAmountView.setVisibility(View.GONE);
            displayState = 1;
            viewModel.loadQuotation(activity.getQuotationResult(), this.quotationList);
        }
    }

    /**
     * Does nothing if the panel is already open or animating. With content ready it shows the list
     * scrolled to the top; while loading it shows the loading page. In the error state it shows
     * loading and requests a new load with activity.collectSelectedQuotes(). In every case the
     * overlay is revealed and the fade and slide start.
     */
    public void expand() {
        if (expanded || animating) {
            return;
        }
        expanded = true;
        if (displayState == 0) {
            bottomHintView.setVisibility(View.VISIBLE);
            stateHelper.showContent();
            // 滚动到顶部
            recyclerView.scrollToPosition(0);
        } else if (displayState == 1) {
            bottomHintView.setVisibility(View.GONE);
            stateHelper.showLoading();
        } else {
            bottomHintView.setVisibility(View.GONE);
            if (displayState != 2) {
                toggleTextView.setVisibility(View.GONE);
            }
            stateHelper.showLoading();
            // 加载中
            viewModel.loadQuotation(activity.getQuotationResult(), activity.collectSelectedQuotes());
        }
        // These views are made visible before the animations start so the slide-in is seen; the
        // hide animator hides them again at its end.
        contentLayout.setVisibility(View.VISIBLE);
        dismissArea.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        highlightView.setBackgroundColor(highlightColor);
        showAnimator.start();
        contentLayout.startAnimation(slideInAnimation);
    }

    /**
     * When count equals totalSkuCount, for example 5 of 5, the all-selected label shows and both
     * counts are hidden. Otherwise, for example 3 of 5, the selected label shows along with "3"
     * and the total.
     */
    public void setSelectedSkuCount(int count) {
        if (totalSkuCount == count) {
            selectedLabelView.setText(ResourceUtils.getStringById(ResIds.allSelectedLabel));
            totalSkuCountView.setVisibility(View.GONE);
            selectedCountView.setVisibility(View.GONE);
        } else {
            selectedLabelView.setText(ResourceUtils.getStringById(ResIds.selectedLabel));
            totalSkuCountView.setVisibility(View.VISIBLE);
            selectedCountView.setVisibility(View.VISIBLE);
            selectedCountView.setText(String.valueOf(count));
        }

        // A count of zero disables confirm and hides the button panels.
        if (count > 0) {
            confirmButton.setEnabled(true);
            showButtonPanels();
        } else {
            confirmButton.setEnabled(false);
            hideButtonPanels();
        }
    }

    public void setTotalSkuCount(int total) {
        this.totalSkuCount = total;
        // The total is inserted into a format string taken from resources.
        totalSkuCountView.setText(String.format(ResourceUtils.getStringById(ResIds.totalSkuCountFormat), total));
    }

    /**
     * Processing types hide the side sections; other types do not re-show sections that were
     * hidden earlier.
     */
    public void setType(int type) {
        this.viewType = type;
        // 根据类型控制视图可见性
        if (PartStatus.isProcessingStatus(type)) {
            if (leftSectionView != null) {
                leftSectionView.setVisibility(GONE);
            }
            if (rightSectionView != null) {
                rightSectionView.setVisibility(GONE);
            }
        }
    }

    /**
     * The listener is used only by the direct-callback branches of the two confirm methods.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Read when a confirm dialog is accepted, so it should be set before the user confirms.
     */
    public void setSynchronizedList(ArrayList<Map<String, Object>> synchronizedList) {
        this.synchronizedList = synchronizedList;
    }

    // ==================== 内部接口 ====================

    /**
     * 确认按钮点击监听接口
     */
    public interface OnConfirmClickListener {
        /**
         * 用户确认后触发
         * @param param 同步订单参数
         */
        void onConfirm(SyncOrderParam param);
    }


}
