// Stand-in for China UMS's unified payment SDK (UnifyPayRequest), which no registry serves:
// the request the app fills for a UnionPay payment (channel and the server's order data).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public static final String CHANNEL_WEIXIN = "01";
    public static final String CHANNEL_ALIPAY = "02";
    public static final String CHANNEL_UMSPAY = "03";
    public static final String CHANNEL_ALIPAY_MINI_PROGRAM = "04";

    public String payChannel;
    public String payData;
}
