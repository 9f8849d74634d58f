package com.telbeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, not a test (surefire's patterns skip it): `mvn -q test -Dtest=LaunchApp` starts the
 * stand-in server, launches the app at LoadingActivity under Robolectric, lets the splash run,
 * opens the screen that it starts and prints which screen is showing and its texts.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        System.out.println("Stand-in server: " + server.serverUrl());
        Activity screen = start(LoadingActivity.class, null);
        show(screen);
        Intent next = nextStarted(screen);
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static void show(Activity screen) {
        System.out.println("Showing " + screen.getClass().getSimpleName()
                + (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                ? " (" + ((AppCompatActivity) screen).getSupportActionBar().getTitle() + ")" : ""));
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
