/*
 * Describes one spec option of a goods item: its id, the label OrderSelectAdapter shows, and its
 * storage count.
 */
package com.welterix.tv.shop.ui._bean;

import java.io.Serializable;

public class Bean_OrderSelect implements Serializable {

    private static final long serialVersionUID = 9150611568515805395L;
    /**
     * The id goes with the bean that OrderSelectAdapter passes to its listener on a click.
     */
    private String specId;
    private String specGoodsSpec;
    /**
     * When this is 0, OrderSelectAdapter disables the option's row so it cannot be clicked.
     */
    private int specGoodsStorage;

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getSpecGoodsSpec() {
        return specGoodsSpec;
    }

    public void setSpecGoodsSpec(String specGoodsSpec) {
        this.specGoodsSpec = specGoodsSpec;
    }

    public int getSpecGoodsStorage() {
        return specGoodsStorage;
    }

    public void setSpecGoodsStorage(int specGoodsStorage) {
        this.specGoodsStorage = specGoodsStorage;
    }

    @Override
    public String toString() {
        return "Bean_OrderSelect{" +
                "specId='" + specId + '\'' +
                ", specGoodsSpec='" + specGoodsSpec + '\'' +
                ", specGoodsStorage=" + specGoodsStorage +
                '}';
    }
}
