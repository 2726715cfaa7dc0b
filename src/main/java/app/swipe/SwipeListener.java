/*
 * Receives adapter positions from SwipeCallback; the result of onItemMoved is not read.
 */
package app.swipe;

public interface SwipeListener {
    boolean onItemMoved(int fromPosition, int toPosition);

    void onSwiped(int position);
}
