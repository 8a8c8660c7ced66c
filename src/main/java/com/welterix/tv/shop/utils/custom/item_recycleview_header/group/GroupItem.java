package com.welterix.tv.shop.utils.custom.item_recycleview_header.group;

/**
 * A group header item found by IGroupItemDecoration; nothing uses it yet.
 */
public class GroupItem {
}
