/*
 * Holds one order of the member as a reply gives it: its state, money amounts, shipping code,
 * time, delivery address and goods lines. The order and its nested goods line implement
 * Serializable, so a whole order can be written with Java serialization; that also requires the
 * Bean_UserAddress it holds to be Serializable, which it is.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order of the member. orderState: 0 cancelled, 10 unpaid, 20 to ship, 30 shipped, 40 done.
 */
public class Bean_Order implements Serializable {

    /**
     * Fixes the serialized form's version, so changing this value makes orders serialized with the
     * old value unreadable.
     */
    private static final long serialVersionUID = 6702283145319782774L;
    private String orderSn;
    private String outTradeNo;
    private int orderState;
    private double orderAmount;
    private double shippingFee;
    private double discount;
    private String shippingCode;
    /** Order time in milliseconds. */
    private long addTime;
    private Bean_UserAddress address;
    /**
     * If Gson parses a reply that lacks this key, the list stays null, not empty.
     */
    private List<OrderGoodsListBean> orderGoodsList;

    public String getOrderSn() {
        return orderSn;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public int getOrderState() {
        return orderState;
    }

    /**
     * This is the only setter, so the state can change in place after parsing while every other
     * field keeps its parsed value.
     */
    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public double getDiscount() {
        return discount;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public long getAddTime() {
        return addTime;
    }

    public Bean_UserAddress getAddress() {
        return address;
    }

    public List<OrderGoodsListBean> getOrderGoodsList() {
        return orderGoodsList;
    }

    /**
     * One goods line of the order.
     */
    public static class OrderGoodsListBean implements Serializable {

        /**
         * Versions the serialized form of a goods line separately from the order's own value.
         */
        private static final long serialVersionUID = -1938426610757520643L;
        private String goodsImage;
        private String goodsName;
        private String specInfo;
        private int goodsNum;
        private double goodsPayPrice;

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getSpecInfo() {
            return specInfo;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public double getGoodsPayPrice() {
            return goodsPayPrice;
        }
    }
}
