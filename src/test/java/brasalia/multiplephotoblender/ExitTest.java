/*
 * Robolectric tests for the exit screen that opens when back is pressed on the splash. Each test
 * serves DATA through TestSupport and sets the network state before openExit builds ExitActivity.
 * It then moves the main looper forward with advance or TestSupport.idleUntil, and checks the
 * grid, the dialogs, the toasts and the intents the activity started. Global keeps its state
 * across openExit calls within one test, and resetGlobals is how the tests model a later process.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import brasalia.multiplephotoblender.splashexit.activity.ExitActivity;
import brasalia.multiplephotoblender.splashexit.activity.SplashActivity;
import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.splashexit.smilerating.SmileRating;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * App1 to App6 in order: the exact list the exit grid must show and the pool the thank-you
     * dialog picks from.
     */
    static final List<String> NAMES = new ArrayList<>();
    /**
     * The six app objects joined into one array body, built once in the static block so DATA can
     * embed them.
     */
    static final StringBuilder EXIT_APPS = new StringBuilder();

    static {
        for (int i = 1; i <= 6; i++) {
            NAMES.add("App" + i);
            // The comma goes only before entries 2 to 6, so the body has no leading or trailing
            // comma. Each application_link ends in "app" plus the index, so "App3".toLowerCase()
            // rebuilds the link that yesOpensThankYouDialogWithExitApps expects.
            EXIT_APPS.append(i > 1 ? "," : "").append("{'application_name':'App").append(i)
                    .append("','application_link':'https://example.com/app").append(i)
                    .append("','icon_link':'{base}/images/icon").append(i).append(".png'}");
        }
    }

    /**
     * The six entries sit under a path key and then under the app id key. privacy_link is the
     * value that privacyPolicyRowOpensPrivacyLink expects the privacy row to open.
     */
    static final String DATA = "{'privacy_link':'https://example.com/privacy','ac_link':'https://example.com/more',"
            + "'apps':{'/app_link/link_aadharcard_to_mobile_exit':{'YOUR_APP_ID':[" + EXIT_APPS + "]}},'images':'images'}";

    /**
     * Created fresh in every setUp; tearDown stops its server.
     */
    TestSupport support;

    @Before
    public void setUp() throws Exception {
        // The served data is set, and permissions are granted, before any test launches the
        // splash, because the splash and the exit screen read them while starting.
        support = new TestSupport();
        support.data(DATA);
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        // The server stops after every test, whether it passed or failed, so it does not outlive
        // that test.
        support.server.stop();
    }

    /** Launches the splash, presses back and builds ExitActivity from the intent the splash started. */
    static ExitActivity openExit() {
        SplashActivity splash = SplashTest.launch();
        splash.onBackPressed();
        // The splash starts the exit screen for a result, so the intent is taken from the
        // for-result queue.
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).getNextStartedActivity(); // the same start, in the plain list
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first posts are queued on the looper.
        return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
    }

    static void advance(long millis) {
        // The main looper's clock moves forward and every task due by then runs, so advance(1400)
        // followed by advance(200) runs everything posted up to 1600 ms after the screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The vertical offset, in percent of the view's height, that the animation gives at that time. */
    static float offsetAt(Animation animation, long time) {
        // A 100 by 100 view inside a 100 by 100 parent makes any percentage of its own size come
        // out as the same number of pixels, so the returned translation reads directly as percent.
        animation.initialize(100, 100, 100, 100);
        // With a start time of 0, the time argument is the milliseconds elapsed since the
        // animation started.
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // MTRANS_Y is the y-translation slot of the 3 by 3 matrix values.
        return values[Matrix.MTRANS_Y];
    }

    static List<String> thankYouNames() {
        // Reads the app-name text of each row in the recycler of the most recent dialog, so a
        // dismissed earlier dialog is never read.
        return TestSupport.texts(ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_recycle_view), R.id.tv_app_name);
    }

    @Test
    public void exitListShowsServerAppsInFourColumnGrid() {
        TestSupport.network(true);
        ExitActivity exit = openExit();
        RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
        // The apps arrive asynchronously, so the test waits until the adapter holds all six before
        // it checks the layout.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(NAMES, TestSupport.texts(grid, R.id.tv_app_name));
        // Six items in four columns fill a second row, so child 5 is the last item. Waiting for
        // its drawable shows that icons load for every row, not just the first.
        ImageView icon = grid.getChildAt(5).findViewById(R.id.iv_app_icon);
        TestSupport.idleUntil(() -> icon.getDrawable() != null);
    }

    @Test
    public void privacyPolicyRowOpensPrivacyLink() {
        TestSupport.network(true);
        ExitActivity exit = openExit();
        // The row opens whatever link Global holds, so the test waits until the served data has
        // filled it in.
        TestSupport.idleUntil(() -> !Global.privacyPolicy.isEmpty());
        exit.findViewById(R.id.ll_privacypolicy).performClick();
        assertEquals("https://example.com/privacy", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void noHidesPanelBackShowsItHomeStartsLauncher() {
        TestSupport.network(false);
        ExitActivity exit = openExit();
        View panel = exit.findViewById(R.id.exit_dialog);
        // Back on the exit screen brings up the panel instead of finishing the activity.
        exit.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // An offset of 100 percent at 300 ms means that by then No has slid the panel one full
        // height down.
        assertEquals(100f, offsetAt(panel.getAnimation(), 300), 0.5f);

        exit.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // An offset of 100 percent at time 0 means the slide back in starts one full height below
        // the panel's place.
        assertEquals(100f, offsetAt(panel.getAnimation(), 0), 0.5f);

        exit.findViewById(R.id.btnHome).performClick();
        assertTrue(exit.isFinishing());
        Intent launcher = shadowOf(exit).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));
        // CLEAR_TOP together with the launcher category makes Home return to the splash as a fresh
        // launch.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void yesOpensThankYouDialogWithExitApps() {
        TestSupport.network(true);
        ExitActivity exit = openExit();
        // The dialog is filled from Global.exitAppLists, so the test waits for all six entries
        // before it presses Yes.
        TestSupport.idleUntil(() -> Global.exitAppLists.size() == 6);
        exit.findViewById(R.id.btnYes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.thankyou_recycle_view);
        List<String> shown = thankYouNames();
        // The dialog shows a subset of the served apps, so only membership is checked, not order.
        assertTrue(NAMES.containsAll(shown));
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_app_icon);
        TestSupport.idleUntil(() -> icon.getDrawable() != null);
        list.getChildAt(0).performClick();
        // The lowercased name rebuilds the application_link from the static block; for example
        // "App2" gives the link ending in "app2".
        assertEquals("https://example.com/" + shown.get(0).toLowerCase(), shadowOf(exit).getNextStartedActivity().getDataString());
        // Done ends the process with System.exit: a security manager stops that exit, and the
        // test checks what Done started before it.
        System.setSecurityManager(new SecurityManager() {
            // Every other check is allowed, so installing the manager and running the rest of the
            // test are not blocked; only checkExit throws.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.iv_finaldone).performClick();
            fail("Done did not end the process");
        } catch (SecurityException expected) {
            // The message carries the status passed to System.exit, so this proves Done exits with
            // 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Cleared in finally so later tests run without the manager even if an assertion above
            // fails.
            System.setSecurityManager(null);
        }
        // The home intent is checked after the exit was stopped, which shows Done started it
        // before calling System.exit.
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void rateDialogAfterDelayNeedsAFaceThenOpensStore() {
        TestSupport.network(false);
        ExitActivity exit = openExit();
        // Offline, so no data arrives and only the delayed rate dialog can appear. It is absent at
        // 1400 ms and shown by 1600 ms.
        advance(1400);
        assertNull(ShadowDialog.getLatestDialog());
        advance(200);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.tv_rateNow).performClick();
        assertEquals("Please Select Rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        // Without a chosen face, Rate Now only shows a toast: the dialog stays open and nothing is
        // started.
        assertNull(shadowOf(exit).getNextStartedActivity());

        SmileRating faces = rate.findViewById(R.id.ratingView);
        // A tap at 70 percent of the width and half the height lands on the face that the view
        // reports as 3.
        float x = faces.getWidth() * 0.7f, y = faces.getHeight() / 2f;
        faces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        faces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(3, faces.getSelectedSmile());
        rate.findViewById(R.id.tv_rateNow).performClick();
        // Once a face is chosen, Rate Now closes the dialog and opens the store page.
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=brasalia.multiplephotoblender", shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitListOfflineComesFromCachedExitJson() {
        TestSupport.network(true);
        // The first open runs online, so the exit list is fetched and stored.
        RecyclerView online = openExit().findViewById(R.id.ad_inter_recycle_view);
        TestSupport.idleUntil(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 6);

        TestSupport.resetGlobals(); // a later process, started offline
        TestSupport.network(false);
        RecyclerView offline = openExit().findViewById(R.id.ad_inter_recycle_view);
        // A single idle is enough offline, because no network wait is involved and the list comes
        // from what the first run stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NAMES, TestSupport.texts(offline, R.id.tv_app_name));
    }

    @Test
    public void rateDialogClosesAndShowsOncePerProcessAndNeverOnceRated() {
        TestSupport.network(false);
        openExit();
        // The rate dialog is due by 1500 ms, as rateDialogAfterDelayNeedsAFaceThenOpensStore
        // shows.
        advance(1500);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ivCloseRate).performClick();
        assertFalse(rate.isShowing());

        openExit();
        advance(3000);
        // The same dialog object is still the latest one, so a second exit screen in the same
        // process did not show the rate dialog again.
        assertSame(rate, ShadowDialog.getLatestDialog());

        TestSupport.resetGlobals(); // a later process, after the "isRate" preference was set
        Global.setPrefBoolean(RuntimeEnvironment.getApplication(), "isRate", true);
        openExit();
        advance(3000);
        // Even after the globals are reset, the stored isRate preference keeps the dialog from
        // showing.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thankYouListHoldsFourDistinctAppsPickedAnewEachTime() {
        TestSupport.network(true);
        ExitActivity exit = openExit();
        TestSupport.idleUntil(() -> Global.exitAppLists.size() == 6);
        Set<List<String>> picks = new HashSet<>();
        // Eight presses make it very unlikely that a random pick repeats the same ordered list
        // every time.
        for (int i = 0; i < 8; i++) {
            exit.findViewById(R.id.btnYes).performClick();
            List<String> shown = thankYouNames();
            // A set size of 4 together with a list size of 4 means four rows with no name
            // repeated.
            assertEquals(4, new HashSet<>(shown).size());
            assertEquals(4, shown.size());
            picks.add(shown);
            // Dismissing each dialog keeps every press reading only the dialog that press opened.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // More than one distinct ordered list shows the pick is made anew on each press rather
        // than fixed.
        assertTrue(picks.size() > 1);
    }
}
