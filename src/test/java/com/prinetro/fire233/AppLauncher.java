package com.prinetro.fire233;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host from a fresh install and prints what the screen shows:
 * mvn -q test -Dtest=AppLauncher -Dredirect=false
 * The channel setting poolsdk.gameChannelId fills the index URL's {gamechannelid} (1001 here).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // A channel id given on the command line is kept; 1001 is used only when none is given.
        System.setProperty("poolsdk.gameChannelId", System.getProperty("poolsdk.gameChannelId", "1001"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After a fresh install the privacy dialog is the latest dialog. If no dialog were shown,
        // this would fail on null.
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("privacy dialog", privacy.getWindow().getDecorView());

        // The loading titles, as each state shows them, until the game page replaces them.
        TextView title = activity.findViewById(R.id.info_text_title);
        // The watcher is attached before the terms are accepted, so every title shown during
        // loading is printed.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("loading: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        privacy.findViewById(R.id.btn_enter).performClick();
        // This runs the queued main-thread work so the game page is loaded before printing.
        shadowOf(activity.getMainLooper()).idle();
        print("game page", activity.getWindow().getDecorView());

        // This advances the looper's clock by 2.5 s and runs work posted with delays up to then.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2500));
        print("2.5 s later", activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        walk(root);
    }

    private static void walk(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are not printed, but their children are still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("web view: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ImageView) {
            System.out.println("image: " + view.getResources().getResourceEntryName(R.drawable.load_page));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
