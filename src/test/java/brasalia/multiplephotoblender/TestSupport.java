/*
 * Each instance copies the sample images into a fresh temp folder, starts a loopback server on a
 * free port over a data.json written by data(), and points Global's three URLs at that server. A
 * test must call data() before launching, because the server reads the file on each request. The
 * static helpers set permissions, clear Global, switch the simulated network, pump the main looper
 * and read list texts; tests call them without an instance.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppListServer;
import brasalia.multiplephotoblender.splashexit.global.Global;

/** The app-list server stand-in on 127.0.0.1 with a data file the test writes, and shared steps. */
public class TestSupport {
    public final File dir;
    public final AppListServer server;
    /**
     * The server's scheme, host and port, which data() puts in place of {base}.
     */
    public final String base;

    public TestSupport() throws IOException {
        // Global is cleared first so lists from an earlier test in the same JVM cannot leak into
        // this one.
        resetGlobals();
        dir = Files.createTempDirectory("appserver").toFile();
        File images = new File(dir, "images");
        images.mkdirs();
        // The path is relative to the working directory; listFiles returns null when the folder is
        // missing, and the loop then throws a NullPointerException.
        for (File image : new File("stubs/appserver/sample/images").listFiles()) {
            Files.copy(image.toPath(), new File(images, image.getName()).toPath());
        }
        // Port 0 lets the system pick a free port, which getPort reads back. data.json need not
        // exist yet, because the server only reads it when a request arrives.
        server = new AppListServer(new File(dir, "data.json"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        Global.strURL = base + "/app/service";
        Global.strURLCategory = base + "/app/app";
        Global.strURLBanner = base + "/images/";
    }

    /** Writes the server's data file; "{base}" stands for the server's address. */
    public void data(String json) throws IOException {
        // For example, {base}/images/icon1.png becomes the server's address followed by
        // /images/icon1.png. Every single quote becomes a double quote, so a value containing an
        // apostrophe cannot be written.
        Files.write(new File(dir, "data.json").toPath(), json.replace("{base}", base).replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** The storage and camera permissions the splash asks for, granted. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /**
     * Each list is replaced rather than cleared, so a reference taken earlier keeps its old
     * contents.
     */
    public static void resetGlobals() {
        Global.splashAppLists = new ArrayList<>();
        Global.exitAppLists = new ArrayList<>();
        Global.serverCategoryArrayList = new ArrayList<>();
        Global.categoryAppListArrayList = new ArrayList<>();
        Global.featureAppListArrayList = new ArrayList<>();
        Global.topAppListArrayList = new ArrayList<>();
        Global.newlaunchingAppListArrayList = new ArrayList<>();
        Global.privacyPolicy = "";
        Global.accountLink = "";
        Global.isRate = false;
    }

    /**
     * Sets whether a network is connected and leaves the connectivity broadcast sticky, so a
     * receiver gets it on registration, as on a phone.
     */
    public static void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection. The broadcast is sent sticky so a
        // receiver registered after this call still gets it.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper until the condition holds (Volley and Glide answer on it). */
    public static void idleUntil(BooleanSupplier condition) {
        // The limit is ten seconds. The 10 ms sleep between idles gives server and loader threads
        // time to post their replies to the looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the given text view in each bound item of a list. */
    public static List<String> texts(RecyclerView list, int textId) {
        // Measures and lays out the list at 480 by 4000 pixels so its items are bound as children.
        // Only items that fit in that height are read, which covers the short lists used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
