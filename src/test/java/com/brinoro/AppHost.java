package com.brinoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import adlist.AdListServer;

/**
 * Plays Android's part for the start and the tests: points the app at the ad-list server
 * stand-in, launches the launcher activity and brings up each screen the app starts.
 */
public final class AppHost {

    public static AdListServer startServer() throws IOException {
        AdListServer server = new AdListServer();
        Utils.adListUrl = server.url(AdListServer.AD_LIST_PATH);
        return server;
    }

    /**
     * Launches the app as the launcher does, with the package's launcher intent.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, with network replies coming in, until the condition holds or 10 s pass.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Waits for the screen to start another one, and returns that one's intent.
     */
    public static Intent nextIntent(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The toolbar's navigation icon, the button a user taps.
     */
    public static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton)
                return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation icon");
    }

    /**
     * The home menu's list, the view MenuFragment shows in MainActivity's container.
     */
    public static ListView menu(Activity main) {
        return (ListView) ((ViewGroup) main.findViewById(R.id.container_body)).getChildAt(0);
    }
}
