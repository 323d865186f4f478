/*
 * Lets DiffListAdapter decide row identity and content equality when diffing two lists.
 */
package com.alretra.library.adapter;

public interface DiffItem {


    boolean isSameItem(DiffItem newItem);

    boolean isContentSame(DiffItem newItem);
}
