/*
 * Declares one callback, onItemClear, that receives a row's ViewHolder.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClearListener {
    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
