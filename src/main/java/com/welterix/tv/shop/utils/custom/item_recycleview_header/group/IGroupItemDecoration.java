/*
 * Interface for finding the group item under a point and supplying a Context.
 */
package com.welterix.tv.shop.utils.custom.item_recycleview_header.group;

import android.content.Context;

public interface IGroupItemDecoration{
  GroupItem findGroupItemUnder(int x,int y);
  Context getContext();
}
