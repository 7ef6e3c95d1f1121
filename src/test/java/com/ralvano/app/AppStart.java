package com.ralvano.app;

import android.app.Activity;

import com.ralvano.app.activity.HomeActivity;
import com.ralvano.app.activity.WelcomeActivity;
import com.ralvano.app.view.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (its host here): starts the backend stand-in, launches
 * WelcomeActivity and prints each screen it reaches, through the guide to Home and its four tabs,
 * then starts again. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.locate(28.68, 115.89, "南昌");
        Activity screen = app.start(WelcomeActivity.class);
        AppDriver.print(screen);
        while ((screen = app.next(10000)) != null) {
            AppDriver.print(screen);
            if (screen instanceof HomeActivity) {
                break;
            }
            app.waitFor("the guide's skip button", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return AppDriver.windowTexts().contains("跳过");
                }
            });
            System.out.println("[window] " + AppDriver.windowTexts());
            AppDriver.clickWindowText("跳过");
        }
        BottomBar bar = screen.findViewById(R.id.bb);
        for (int tab = 0; tab < 4; tab++) {
            bar.changeTab(tab);
            Thread.sleep(2000);
            app.waitFor("the tab's data", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    return dialog == null || !dialog.isShowing();
                }
            });
            AppDriver.print(screen);
        }
        System.out.println("-- second start --");
        AppDriver.print(app.start(WelcomeActivity.class));
        AppDriver.print(app.next(10000));
    }
}
