// Small stand-in for BaseRecyclerViewAdapterHelper (BRVAH): only what this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A row whose sub items the adapter inserts below it on expand and removes on collapse. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
