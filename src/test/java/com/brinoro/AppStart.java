package com.brinoro;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adlist.AdListServer;

/**
 * The start (README): Robolectric hosts the app, the ad-list server stand-in answers it, and the
 * app runs from SplashScreen until it lands on MainActivity, whose screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdListServer server = AppHost.startServer();
        Activity screen = AppHost.launch();
        System.out.println("Started " + screen.getClass().getSimpleName() + ", ad list at " + Utils.adListUrl);
        while (!(screen instanceof MainActivity))
            screen = AppHost.start(AppHost.nextIntent(screen));
        server.stop();
        System.out.println("Showing " + screen.getClass().getSimpleName()
                + ", title \"" + ((TextView) screen.findViewById(R.id.txtTitle)).getText() + "\"");
        ListView menu = AppHost.menu(screen);
        for (int i = 0; i < menu.getCount(); i++)
            System.out.println("  menu " + i + ": " + menu.getItemAtPosition(i));
    }
}
