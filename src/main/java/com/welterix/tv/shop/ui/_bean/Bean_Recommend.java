/*
 * Serializable holder that pairs a goods-sign string with a list of Bean_Goods; its toString
 * prints both, rendering the list through the list's own toString.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;
import java.util.List;

public class Bean_Recommend implements Serializable {

    /**
     * A fixed serial version lets saved instances still be read while the fields stay compatible.
     */
    private static final long serialVersionUID = 6557267042941905610L;
    private String goodSign;
    private List<Bean_Goods> goodsList;

    public String getGoodSign() {
        return goodSign;
    }

    public void setGoodSign(String goodSign) {
        this.goodSign = goodSign;
    }

    public List<Bean_Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Bean_Goods> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public String toString() {
        return "Bean_Recommend{" +
                "goodSign='" + goodSign + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
