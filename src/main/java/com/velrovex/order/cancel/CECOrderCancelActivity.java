/*
 * Bottom-anchored, dialog-style screen where the user picks an order cancellation reason from two
 * levels and returns it to the caller. The content view is set only after the ViewModel delivers a
 * reason list, and a null or empty list closes the screen. Choosing a first-level reason fills the
 * second-level list from its children, or, for SHIP_CANCEL_OTHER, shows a free-text box instead.
 * Each selection or text change reruns updateSubmitState, and submit puts the chosen descriptions
 * and id into the result intent. A global layout listener pads the content to keep the text box
 * above the soft keyboard.
 */
package com.velrovex.order.cancel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.order.cancel.bean.CECOrderCancelReason;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.List;

import order.cancel.model.CancelReasonViewModel;

import app.cancelreason.ChildReasonAdapter;
import app.cancelreason.ParentReasonAdapter;

import text.emoji.EmojiInputFilter;

import listener.SimpleTextWatcher;

import app.analytics2.LayoutIds;
import app.analytics2.ResourceIds;
import app.analytics2.ThemeIds;

public class CECOrderCancelActivity extends CECBaseActivity implements View.OnClickListener {

    public Button mBtnSubmit;
    public Button mBackBT;

    public EditText mOtherET;
    public TextView mCountTV;
    public CECRecyclerView mChildRV, mParentRV;
    public ChildReasonAdapter mChildAdapter;
    public ParentReasonAdapter mParentAdapter;

    public CancelReasonViewModel mCancelReasonViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The window attributes are set before any content exists, because setContentView waits
        // for the reason list. Touching outside does not close the screen.
        setupWindow();
        setFinishOnTouchOutside(false);

        observeViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start, so the navigation bar stays hidden after the screen comes
        // back.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public final void setupWindow() {
        // Full width, as tall as its content, pinned to the bottom edge.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }

    // Pads the content so the reason input stays above the soft keyboard
    public ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // mOtherET stays null until initViews runs, so layout passes before the reasons load
            // are ignored.
            if (mOtherET == null) {
                return;
            }

            final View activityRoot = findViewById(android.R.id.content);
            final View root = getWindow().getDecorView();
            Rect r = new Rect();

            root.getWindowVisibleDisplayFrame(r);
            DisplayMetrics dm = root.getContext().getResources().getDisplayMetrics();
            int visibleHeight = dm.heightPixels;
            int []location = new int[2];
            mOtherET.getLocationOnScreen(location);
            // How far the text box's bottom edge sits below the visible frame's bottom; a positive
            // value means the keyboard covers it.
            int mWJuli = location[1]+mOtherET.getMeasuredHeight()-r.bottom;
            int heightDifference = visibleHeight - r.bottom;

            // A gap under 200 px is treated as no keyboard, and any bottom padding is cleared.
            if (heightDifference < 200) {
                if (activityRoot.getPaddingBottom() != 0) {
                    activityRoot.setPadding(0, 0, 0, 0);
                }
                return;
            }
            // Example: screen height 2000 and visible bottom 1200 give a gap of 800, so the
            // keyboard counts as shown. A box at y 1150 with height 100 overlaps by 1250 - 1200 =
            // 50, so after 200 ms the padding becomes 50 plus 10dp.
            if (mWJuli > 0) {
                if(activityRoot.getPaddingBottom()!= mWJuli){
                    activityRoot.postDelayed(() -> {
                        activityRoot.setPadding(0,0,0,
                                (int)(mWJuli + DensityUtil.dp2px(CECOrderCancelActivity.this,10)));
                    }, 200);
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registered on every focus change; onDestroy removes it from the decor view's tree
        // observer.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void onDestroy() {
        // The buttons are still null if the reasons never loaded, hence the null checks.
        if (mBtnSubmit != null) {
            mBtnSubmit.setOnClickListener(null);
        }
        if (mBackBT != null) {
            mBackBT.setOnClickListener(null);
        }
        getWindow().getDecorView().getViewTreeObserver().
                removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        super.onDestroy();

    }

    public final void observeViewModel() {
        showLoadingDefault();

        // Obtained lazily from the provider scoped to this activity. Observing starts before
        // loading so the list reaches onReasonsLoaded.
        if (mCancelReasonViewModel == null) {
            mCancelReasonViewModel = new ViewModelProvider(this).get(CancelReasonViewModel.class);
        }

        mCancelReasonViewModel.getCancelReasons().observe(this, this::onReasonsLoaded);
        mCancelReasonViewModel.loadCancelReasons();

    }

    private void onReasonsLoaded(List<CECOrderCancelReason> reasons) {
        hideLoading();
        // With nothing to choose, the screen closes without setting a result.
        if (reasons == null || reasons.isEmpty()) {
            finish();
        } else {
            // initViews has to run first, because it creates mParentAdapter.
            initViews();
            mParentAdapter.setItems(reasons);
        }
    }

    public final void initViews() {
        setContentView(LayoutIds.cec_activity_order_cancel);
        mBackBT = findViewById(ResourceIds.Cancel_ORDER_BackButton);
        mBtnSubmit = findViewById(ResourceIds.Cancel_ORDER_SubmitOrder);
        // The tips view is shown only when the intent's orderStatus extra equals ORDER_APPROVED;
        // otherwise it keeps its layout visibility.
        if ("ORDER_APPROVED".equals(getIntent().getStringExtra("orderStatus"))) {
            findViewById(ResourceIds.Cancel_ORDER_Tips).setVisibility(View.VISIBLE);
        }

        mOtherET = findViewById(ResourceIds.Cancel_ORDER_OtherContainer_Other);
        mCountTV = findViewById(ResourceIds.Cancel_ORDER_OtherContainer_TextCount);
        // The filter blocks emoji, and input is capped at 50 characters. The counter switches
        // color exactly at that cap.
        mOtherET.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(50)});
        mOtherET.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitState();

                int count = mOtherET.getText().toString().length();
                if (count == 50) {
                    mCountTV.setTextColor(Color.parseColor("#f42c2c"));
                } else {
                    mCountTV.setTextColor(Color.parseColor("#999999"));
                }
                mCountTV.setText(String.valueOf(count));

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input may not begin with a space. setText with the trimmed text, which also
                // drops trailing spaces, fires this watcher again.
                if (s.toString().startsWith(" ")) {
                    mOtherET.setText(s.toString().trim());
                }
            }


        });

        initRecyclerViews();

        mBtnSubmit.setOnClickListener(this);
        mBackBT.setOnClickListener(this);
    }

    public final void submit() {
        // All three are created in initViews, so submitting before the reasons load does nothing.
        if ((mChildAdapter == null) || (mParentAdapter == null) || (mOtherET == null)) {
            return;
        }

        String firstReason = Uri.EMPTY.toString();
        String reasonId = Uri.EMPTY.toString();
        String child= Uri.EMPTY.toString();
        String childID = Uri.EMPTY.toString();

        List<CECOrderCancelReason> parentItems = mParentAdapter.getItems();
        // Only the first selected item in each list is used.
        for (CECOrderCancelReason item : parentItems) {
            if (item.isSelected()) {
                firstReason = item.getDescription();
                reasonId = item.getCancelReasonId();
                break;
            }
        }

        List<CECOrderCancelReason> childItems = mChildAdapter.getItems();
        for (CECOrderCancelReason item : childItems) {
            if (item.isSelected()) {
                child = item.getDescription();
                childID = item.getCancelReasonId();
                break;
            }
        }

        // The "other" reason takes its text from the input and keeps the first-level id
        if (TextUtils.isEmpty(child) && "SHIP_CANCEL_OTHER".equals(reasonId)) {
            child = mOtherET.getText().toString();
        } else {
            // Otherwise the child's id replaces the parent's. Example: parent A with child A2
            // selected gives firstCancelReason A, cancelReason A2 and cancelReasonId of A2.
            reasonId = childID;
        }

        Intent intent = new Intent();
        intent.putExtra("firstCancelReason", firstReason);
        intent.putExtra("cancelReason", child);
        intent.putExtra("cancelReasonId", reasonId);
        // The caller gets RESULT_OK with three string extras, and the screen closes.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void initRecyclerViews() {

        mParentRV = findViewById(ResourceIds.Cancel_ORDER_RecyclerView_VP);
        mParentRV.setLayoutManager(new LinearLayoutManager(this));

        // Item clicks on both lists go through CECRecyclerView's listener to the two handlers
        // below.
        mParentRV.setNestedScrollingEnabled(false);
        mParentRV.setOnItemClickListener((parent, view, position, id) ->
                onFirstLevelClick(parent, view, position, id));

        mParentAdapter = new ParentReasonAdapter();
        mParentRV.setAdapter(mParentAdapter);

        mChildRV = findViewById(ResourceIds.Cancel_ORDER_RecyclerView_VP_Child);
        mChildRV.setLayoutManager(new LinearLayoutManager(this));

        mChildRV.setNestedScrollingEnabled(false);
        mChildRV.setOnItemClickListener((parent, view, position, id) ->
                onSecondLevelClick(parent, view, position, id));

        mChildAdapter = new ChildReasonAdapter();
        mChildRV.setAdapter(mChildAdapter);

    }

    private void onFirstLevelClick(RecyclerView parent, View widget, int position, long id) {
        KeyboardUtils.hideKeyboard(this);
        // The child container starts hidden. The first click reveals it and shrinks the parent
        // list to a 135 by 423 dp column with a grey background; later clicks skip this because
        // the container stays visible.
        View view = findViewById(ResourceIds.Cancel_ORDER_ChildContainer);
        int reset = view.getVisibility();
        boolean visible = reset == View.GONE;
        if (visible) {
            view.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mParentRV.getLayoutParams();
            params.width = (int) DensityUtil.dp2px(CECOrderCancelActivity.this, 135);
            params.height =(int)DensityUtil.dp2px(CECOrderCancelActivity.this, 423);
            mParentRV.setLayoutParams(params);
            mParentRV.setBackgroundColor(Color.parseColor("#f1f2f4"));
        }

        CECOrderCancelReason cecOrderCancelReason = mParentAdapter.getItems().get(position);
        // The other reason swaps the child list for the text box, counter and label, and any other
        // reason does the reverse.
        if ("SHIP_CANCEL_OTHER".equals(cecOrderCancelReason.getCancelReasonId())) {
            mChildRV.setVisibility(View.GONE);
            mOtherET.setVisibility(View.VISIBLE);
            mCountTV.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.Cancel_ORDER_OtherContainer_Label).setVisibility(View.VISIBLE);
        } else {
            mChildRV.setVisibility(View.VISIBLE);
            mOtherET.setVisibility(View.GONE);
            mCountTV.setVisibility(View.GONE);
            findViewById(ResourceIds.Cancel_ORDER_OtherContainer_Label).setVisibility(View.GONE);
        }
        mChildAdapter.setItems(cecOrderCancelReason.getChildren());

        // Clear every previous selection before selecting the clicked reason
        for (CECOrderCancelReason cr : mParentAdapter.getItems()) {
            if (cr == null) {
                continue;
            }

            // Children of every parent are cleared, so switching parents drops any second-level
            // pick, and submit stays disabled until a child is chosen again.
            cr.setShowChildren(true);
            cr.setSelected(false);
            for (CECOrderCancelReason crc : cr.getChildren()) {
                if (crc == null) {
                    continue;
                }

                crc.setSelected(false);
            }
        }

        cecOrderCancelReason.setSelected(true);
        mParentAdapter.notifyDataSetChanged();

        updateSubmitState();
    }

    private void onSecondLevelClick(RecyclerView parent, View widget, int position, long id) {
        CECOrderCancelReason cecOrderCancelReason = mChildAdapter.getItems().get(position);
        // Single choice among children: every item is cleared first, then the clicked one is
        // selected.
        for (CECOrderCancelReason cr : mChildAdapter.getItems()) {
            if (cr == null) {
                continue;
            }

            cr.setSelected(false);
        }

        cecOrderCancelReason.setSelected(true);
        mChildAdapter.notifyDataSetChanged();

        updateSubmitState();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; the exit animation is the ThemeIds.attrSecondary resource.
        overridePendingTransition(0, ThemeIds.attrSecondary);
    }

    // Submit is enabled when a second-level reason is selected, or "other" is selected with non-blank text
    public final void updateSubmitState() {
        // Example: with SHIP_CANCEL_OTHER selected and only spaces typed, no child is selected and
        // the trimmed length is 0, so the button stays disabled. Typing one letter enables it.
        List<CECOrderCancelReason> childItems = mChildAdapter.getItems();
        boolean enabled = false;
        for (int i = 0; i < mChildAdapter.getItemCount(); i++) {
            if (childItems.get(i) != null) {
                if (childItems.get(i).isSelected()) {
                    enabled = true;
                    break;
                }
            }

        }

        if (!enabled) {
            List<CECOrderCancelReason> parentItems = mParentAdapter.getItems();
            for (CECOrderCancelReason item : parentItems) {
                if (item == null) {
                    continue;
                }

                if (item.isSelected()) {
                    if ("SHIP_CANCEL_OTHER".equals(item.getCancelReasonId())) {
                        if (mOtherET.getText().toString().trim().length()  < 1) {
                            break;
                        }
                        enabled = true;
                        break;
                    }
                }
            }
        }

        mBtnSubmit.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Submit and back are told apart by view id, and other ids are ignored.
        int id = v.getId();
        if (id == ResourceIds.Cancel_ORDER_SubmitOrder) {
            submit();
        } else if (id == ResourceIds.Cancel_ORDER_BackButton) {
            onBackPressed();
        }
    }

}
