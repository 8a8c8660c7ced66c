package com.welterix.tv.shop.utils.custom.round_rectangle;

/**
 * The rounded-corner helper an IMetroItemRound hands out; nothing uses it yet.
 */
public class MetroItemRound {
}
