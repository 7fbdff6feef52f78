/*
 * Turns text typed into a CECEditAndSelectTextView into part-name searches and shows the results
 * in its drop-down. afterTextChanged filters out cases that do not search, then calls the source's
 * repository. onSubscribe registers each request through nextRequestId, which disposes the
 * previous one, and onData rebuilds the list, sizes the popup and picks its position. The request
 * counter, latest id and disposable are shared across these callbacks.
 */
package com.velrovex.inquiry.share.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;

import app.resids.ResIds;

public class SearchTextWatcher implements TextWatcher {

    /**
     * Subscription of the request in flight; it is set to null once the newest request returns
     * data or an error.
     */
    public Disposable disposable;

    /**
     * Incremented once per subscribed request; the subscribe and error callbacks lock on it.
     */
    public final AtomicInteger requestCounter;

    /**
     * Id returned to the most recent onSubscribe.
     */
    public int latestRequest;

    private final CECEditAndSelectTextView owner;

    public SearchTextWatcher(CECEditAndSelectTextView owner) {
        this.owner = owner;
        requestCounter = new AtomicInteger(0);
        latestRequest = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable ch) {
        if (ch == null) {
            return;
        }
        // Before an adapter exists, a change only sets up an empty list one item tall and does not
        // search.
        if (CECEditAndSelectTextView.getAdapter(owner) == null) {
            owner.setList(new ArrayList<>());
            owner.setHorizontalOffSet(0);
            owner.setVerticalOffSet(0);
            owner.setDropDownItemCount(1);
            return;
        }

        // 有焦点才显示下拉列表
        AutoCompleteTextView inputView = CECEditAndSelectTextView.getInputView(owner);
        // Text changes while the input lacks focus neither search nor touch the list.
        if (!inputView.hasFocus()) {
            return;
        }
        // setUsePartsSearch sets the source before it attaches this watcher.
        CECEditAndSelectTextView.SearchSource searchSource = CECEditAndSelectTextView.getSearchSource(owner);
        String text = ch.toString().trim();
        // Blank or whitespace-only text resets the list to the header alone, or to nothing,
        // instead of searching.
        if (TextUtils.isEmpty(text)) {
            List<String> list = new ArrayList<>();
            boolean hasHeader = searchSource.hasHeaderItem();
            if (hasHeader) {
                list.add(owner.getContext().getResources()
                        .getString(ResIds.partsSearchHeader));
            }
            owner.setHorizontalOffSet(0);
            owner.setVerticalOffSet(0);
            owner.setList(list);
            owner.setDropDownItemCount(list.size());
            return;
        }
        // 头部项文字不触发搜索
        if (text.equals(owner.getContext().getResources()
                .getString(ResIds.partsSearchHeader))) {
            return;
        }
        // Text filled in by choosing a drop-down item does not search.
        if (inputView.isPerformingCompletion()) {
            return;
        }
        // There is no search without a keyword from the source; the typed text is sent along with
        // it.
        String keyword = searchSource.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchSource.getSearchApi().fetchPartsWithEntries(keyword, text, new BaseHttpObserver<PartSearchRequest>() {
            @Override
            public void onSubscribe(Disposable d) {
                // 记录最新一次请求的序号，并取消上一次未完成的请求
                synchronized (requestCounter) {
                    latestRequest = nextRequestId(d);
                }
            }

            @Override
            public void onData(BaseResponse<PartSearchRequest> baseResponse, PartSearchRequest searchRequest) {
                // 返回结果后，判断是不是当前这次请求，防止时序
                // 这里更新disposable，则代表这个异步已经执行完有结果了
                if (latestRequest == requestCounter.get()) {
                    disposable = null;
                    if (searchRequest == null || searchRequest.getPartNameInfos() == null) {
                        return;
                    }
                    List<String> list = new ArrayList<>();
                    if (!searchRequest.getPartNameInfos().isEmpty()) {
                        // The first returned entry is dropped, and this removes it from the
                        // response's own list.
                        searchRequest.getPartNameInfos().remove(0);
                    }

                    boolean hasHeader = CECEditAndSelectTextView.getSearchSource(owner) != null
                            && CECEditAndSelectTextView.getSearchSource(owner).hasHeaderItem();
                    if (hasHeader) {
                        list.add(owner.getContext().getString(ResIds.partsSearchHeader));
                    }

                    for (PartItem info : searchRequest.getPartNameInfos()) {
                        String name = info.getStandard();
                        if (name != null) {
                            list.add(name);
                        }
                    }

                    // The header, when present, counts toward the totals below; a header plus
                    // three names makes four options and moves the popup to the right side.
                    CECEditAndSelectTextView.setOptions(owner, list);
                    // 数据超过5个时，列表高度按5.5项计算
                    if (list.size() > 5) {
                        owner.setDropDownItemCount(5.5f);
                    } else {
                        owner.setDropDownItemCount(list.size());
                    }

                    if (CECEditAndSelectTextView.getOptions(owner).size() >= 4) {
                        if (CECEditAndSelectTextView.isSpaceEnough(owner)) {
                            owner.updatePosition(CECEditAndSelectTextView.Position.POSITION_RIGHT_CENTER);
                        } else {
                            owner.updatePosition(CECEditAndSelectTextView.Position.POSITION_RIGHT_ALIGN_BOTTOM);
                        }
                    } else {
                        owner.updatePosition(CECEditAndSelectTextView.Position.POSITION_UP_DOWN);
                    }
                    // The adapter gets the list only after the popup's size and position are set.
                    CECEditAndSelectTextView.getAdapter(owner).setItems(list);
                }
            }

            @Override
            public void handleError(BaseResponse<PartSearchRequest> data, int status, String error) {
                // An error leaves the list unchanged and only clears the disposable.
                synchronized (requestCounter) {
                    // 这里更新disposable，则代表这个异步已经执行完有结果了
                    if (latestRequest
                            == requestCounter.get()) {
                        disposable = null;
                    }
                }
            }
        });
    }

    /**
     * Disposes the previous request's subscription if it is still active before recording the new
     * one; the returned ids run 1, 2, 3 in subscription order.
     */
    public final int nextRequestId(Disposable d) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = d;
        return requestCounter.incrementAndGet();
    }
}
