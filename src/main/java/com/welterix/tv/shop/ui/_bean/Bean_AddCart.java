/*
 * Carries four totals as plain values: overall price, freight and goods price as doubles, and a
 * total storage count as an int, with getters, setters and a toString.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

public class Bean_AddCart implements Serializable {

    private static final long serialVersionUID = 861960111149406227L;
    /**
     * Nothing here ties totalPrice to the other two amounts; each field holds whatever was last
     * set.
     */
    private double totalPrice;
    private double totalFreight;
    private double totalGoodsPrice;
    private int goodsTotalStorage;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTotalFreight() {
        return totalFreight;
    }

    public void setTotalFreight(double totalFreight) {
        this.totalFreight = totalFreight;
    }

    public double getTotalGoodsPrice() {
        return totalGoodsPrice;
    }

    public void setTotalGoodsPrice(double totalGoodsPrice) {
        this.totalGoodsPrice = totalGoodsPrice;
    }

    public int getGoodsTotalStorage() {
        return goodsTotalStorage;
    }

    public void setGoodsTotalStorage(int goodsTotalStorage) {
        this.goodsTotalStorage = goodsTotalStorage;
    }

    @Override
    public String toString() {
        // Prints all four fields as name=value pairs, with the doubles in Java's default form, so
        // a total of 12 prints as 12.0.
        return "Bean_AddCart{" +
                "totalPrice=" + totalPrice +
                ", totalFreight=" + totalFreight +
                ", totalGoodsPrice=" + totalGoodsPrice +
                ", goodsTotalStorage=" + goodsTotalStorage +
                '}';
    }
}
