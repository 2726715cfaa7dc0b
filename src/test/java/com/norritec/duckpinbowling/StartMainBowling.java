/*
 * Launches MainBowling under Robolectric, builds the main menu from the intent it records and runs
 * pending looper tasks. It then prints the window title, the text of each visible button found in
 * the view tree and the title of each options-menu item. It asserts nothing; its result is the
 * printed output.
 */
package com.norritec.duckpinbowling;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric plays the host, launches MainBowling as the launcher would, follows it
 * to the main menu and prints what the menu shows. Run: mvn test -Dtest=StartMainBowling
 * -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainBowling {

    @Test
    public void start() {
        MainBowling launcher = Robolectric.buildActivity(MainBowling.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainBowling_level2 menu = Robolectric.buildActivity(MainBowling_level2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + menu.getTitle() + " ==");
        print(menu.getWindow().getDecorView());
        // PopupMenu is used only to supply an empty Menu, which onCreateOptionsMenu then fills.
        Menu options = new PopupMenu(menu, menu.getWindow().getDecorView()).getMenu();
        menu.onCreateOptionsMenu(options);
        for (int i = 0; i < options.size(); i++) {
            System.out.println("menu: " + options.getItem(i).getTitle());
        }
    }

    /**
     * A depth-first walk that prints visible buttons, searches inside every ViewGroup and ignores
     * other views; a hidden button is skipped, but a hidden ViewGroup is still searched.
     */
    private static void print(View v) {
        if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
            System.out.println("[ " + ((Button) v).getText() + " ]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
