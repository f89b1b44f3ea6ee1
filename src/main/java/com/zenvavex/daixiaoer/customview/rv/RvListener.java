/*
 * Callback for item clicks, receiving an id and a position.
 */
package com.zenvavex.daixiaoer.customview.rv;

public interface RvListener {
    void onItemClick(int id, int position);
}
