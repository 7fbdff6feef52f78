/*
 * Holds an order reward prompt, its text and a flag for whether to show it; the flag defaults to
 * false, so isShowPrompt() reports false until setShowPrompt(true) is called, whatever
 * promptContent holds.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;

import java.io.Serializable;

/**
 * 订单奖励提示
 */

public class CECOrderPrize implements Serializable,  ICECBaseBean {
    /**
     * 提示内容
     */
    private String promptContent;
    /**
     * 是否显示提示
     */
    private boolean isShowPrompt;

    public String getPromptContent() {
        return promptContent;
    }

    public boolean isShowPrompt() {
        return isShowPrompt;
    }

    public void setPromptContent(String promptContent) {
        this.promptContent = promptContent;
    }

    public void setShowPrompt(boolean showPrompt) {
        isShowPrompt = showPrompt;
    }
}
