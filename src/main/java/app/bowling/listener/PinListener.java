package app.bowling.listener;

/**
 * Row callbacks of the game list adapters, by row position.
 */
public interface PinListener {
    void onDeleteClick(int position);

    void onEditClick(int position);

    void onItemClick(int position);
}
