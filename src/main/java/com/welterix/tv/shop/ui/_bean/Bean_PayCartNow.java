package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

/**
 * An order waiting for payment, with the QR code images of both payment ways.
 */
public class Bean_PayCartNow implements Serializable {

    /**
     * Fixed so serialized copies stay readable across compatible field changes.
     */
    private static final long serialVersionUID = -4720519378162305518L;
    /** Milliseconds left until the unpaid order closes. */
    private long time;
    private double payAmount;
    private String orderSn;
    private String outTradeNo;
    private String weixinCodePath;
    private String alipayCodePath;

    /**
     * Counts from when the reply was built, so a countdown must subtract the time passed since.
     */
    public long getTime() {
        return time;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    /**
     * One image per payment way. Either is null if the reply omits it.
     */
    public String getWeixinCodePath() {
        return weixinCodePath;
    }

    public String getAlipayCodePath() {
        return alipayCodePath;
    }
}
