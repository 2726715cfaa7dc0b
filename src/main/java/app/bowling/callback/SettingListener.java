package app.bowling.callback;

/**
 * Click on the info icon of a setting row, by row position.
 */
public interface SettingListener {
    void onInfoClick(int position);
}
