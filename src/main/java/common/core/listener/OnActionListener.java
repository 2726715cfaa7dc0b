package common.core.listener;

/**
 * Click on the action icon of a list row, by row position.
 */
public interface OnActionListener {
    void onAction(int position);
}
