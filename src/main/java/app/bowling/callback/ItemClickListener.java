package app.bowling.callback;

/**
 * Click on the info icon of a setting row, by row position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
