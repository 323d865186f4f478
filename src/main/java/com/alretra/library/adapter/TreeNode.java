/*
 * Tree row model for MultiLayoutAdapter, which uses getLevel as the view type.
 */
package com.alretra.library.adapter;

import java.util.List;

public interface TreeNode {


    boolean isExpandable();

    boolean isChecked();

    int getLevel();

    List<TreeNode> getChildren();
}
