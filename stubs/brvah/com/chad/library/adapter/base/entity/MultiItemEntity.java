// Small stand-in for BaseRecyclerViewAdapterHelper (BRVAH): only what this app calls.
package com.chad.library.adapter.base.entity;

/** A row of a multi-type adapter; its type picks the layout. */
public interface MultiItemEntity {
    int getItemType();
}
