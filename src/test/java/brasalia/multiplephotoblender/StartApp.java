/*
 * Runs the app against the sample data file on the fixed port 8089, waits for the launcher's three
 * lists and prints what they show. It sets Global's URLs itself instead of using a TestSupport,
 * and reuses SplashTest's launch and shown helpers.
 */
package brasalia.multiplephotoblender;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import appserver.AppListServer;
import brasalia.multiplephotoblender.splashexit.activity.SplashActivity;
import brasalia.multiplephotoblender.splashexit.global.Global;

/**
 * Not a test: README's start command (mvn test -Dtest=StartApp). Serves the sample data with the
 * app-list server stand-in on 127.0.0.1:8089, starts the launcher activity and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // With port 8089 fixed, the printed address is known in advance; if that port is taken,
        // the constructor throws.
        AppListServer server = new AppListServer(new File("stubs/appserver/sample/data.json"), 8089);
        Global.strURL = "http://127.0.0.1:8089/app/service";
        Global.strURLCategory = "http://127.0.0.1:8089/app/app";
        Global.strURLBanner = "http://127.0.0.1:8089/images/";
        TestSupport.grantPermissions();
        TestSupport.network(true);
        SplashActivity splash = SplashTest.launch();
        // The counts 6, 2 and 2 must match the sample file's splash, category and new-launch
        // entries, or shown waits out its limit and fails.
        RecyclerView apps = SplashTest.shown(splash, R.id.ad_inter_recycle_view, 6);
        RecyclerView categories = SplashTest.shown(splash, R.id.category_recycle_view, 2);
        RecyclerView news = SplashTest.shown(splash, R.id.ad_inter_recycle_view1, 2);
        System.out.println("SplashActivity (launcher) is showing:");
        System.out.println("  tabs: Apps, Category, New Releases, More now!; bottom: Like us, Skip, Rate us");
        System.out.println("  Apps: " + TestSupport.texts(apps, R.id.tv_app_name));
        System.out.println("  Category: " + TestSupport.texts(categories, R.id.tv_name));
        System.out.println("  New Releases: " + TestSupport.texts(news, R.id.tv_app_name));
        server.stop();
    }
}
