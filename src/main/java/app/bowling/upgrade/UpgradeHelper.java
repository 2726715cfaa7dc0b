package app.bowling.upgrade;

import android.content.Context;

import app.bowling.store.AppStoreLauncher;

/**
 * Opens the store pages of the paid versions.
 */
public class UpgradeHelper {
    public static void upgradeToPro(Context cnt) {
        AppStoreLauncher.openGoPro(cnt);
    }

    public static void upgradeToUltra(Context cnt) {
        AppStoreLauncher.openPage(cnt, cnt.getPackageName() + ".ultra");
    }
}
