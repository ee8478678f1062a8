/*
 * Starts the app under Robolectric and prints what its first screen shows, without asserting
 * anything. It starts the stub server, builds the launcher activity that the manifest's launch
 * intent names, and idles the main looper. It then walks the decor view, and the decor view of any
 * dialog still showing, and prints the visible text views that are not empty.
 */
package com.seltarel.ppt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see the README): the stub server, then the app from its manifest, printing
 * what its first screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stub server: " + System.getProperty("ppt.server"));
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name in the launch intent, so whichever activity the manifest
        // marks as launcher is the one started.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        // Idling runs work posted during setup, such as a dialog shown on start, before anything
        // is printed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("launched: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "screen");
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    private static void print(View view, String where) {
        // A view that is not VISIBLE cuts off its whole subtree, so children of a GONE group are
        // skipped even if they are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A text view is printed as a button when it is a Button or has a click listener, so a
            // plain TextView with a click listener prints as "button".
            String kind = view instanceof Button || view.hasOnClickListeners() ? "button" : "text";
            System.out.println(where + " " + kind + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so the lines follow the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), where);
            }
        }
    }
}
