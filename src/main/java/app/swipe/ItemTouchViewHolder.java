/*
 * SwipeCallback notifies implementing ViewHolders when a drag or swipe starts and ends.
 */
package app.swipe;

public interface ItemTouchViewHolder {

    /**
     * 當改為活動狀態時調用
     */
    void onItemSelected();

    /**
     * 在移動之後或恢復到其原始狀態後調用。
     **/
    void onItemClear();
}
