/*
 * Tests the OneSignal notification extender and the token registration started from the splash.
 * push delivers additional data as an intent, runs the service, and waits until it stops itself.
 * The tests then inflate the posted RemoteViews to read text, visibility, the banner and the click
 * intent. CustomNotificationExtender.notificationCount is static and carries over between tests,
 * so each test reads it first and looks up its notifications from that value onward.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.onesignal.NotificationExtenderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import brasalia.multiplephotoblender.splashexit.gcm.CustomNotificationExtender;
import brasalia.multiplephotoblender.splashexit.gcm.RegistrationIntentService;
import brasalia.multiplephotoblender.splashexit.global.Global;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    TestSupport support;
    Application app;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // The served data has only the images key, so the pushed entries supply every other field
        // the tests rely on.
        support.data("{'images':'images'}");
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /** Delivers a push as the SDK does and waits until its worker has handled it. */
    CustomNotificationExtender push(String additionalData) {
        Intent intent = new Intent(app, CustomNotificationExtender.class).putExtra(NotificationExtenderService.EXTRA_ADDITIONAL_DATA,
                additionalData.replace("{base}", support.base).replace('\'', '"'));
        ServiceController<CustomNotificationExtender> service =
                Robolectric.buildService(CustomNotificationExtender.class, intent).create().startCommand(0, 1);
        // The service stops itself after its worker handles the push, so stopping marks the end of
        // the handling.
        TestSupport.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    static String entry(String name, String icon, String banner) {
        // The icon name is prefixed with {base}/images/, while the banner is passed exactly as
        // given, so an empty banner gives an empty banner_url.
        return "{'app_name':'" + name + "','message':'Try " + name + "','icon_url':'{base}/images/" + icon
                + "','banner_url':'" + banner + "','play_link':'https://example.com/" + name + "'}";
    }

    View apply(RemoteViews views) {
        // Inflates the remote layout into a real view under a temporary parent, so its text and
        // visibility can be read.
        return views.apply(app, new FrameLayout(app));
    }

    @Test
    public void pushWithTwoAppsPostsTwoNotifications() {
        // The first new notification's id equals the static count before the push; the second uses
        // the next id.
        int first = CustomNotificationExtender.notificationCount;
        push("{'apps':[" + entry("Alpha", "icon1.png", "banner1.png") + "," + entry("Beta", "missing.png", "") + "]}");
        TestSupport.idleUntil(() -> notifications.size() == 2);

        Notification alpha = notifications.getNotification(first);
        View alphaView = apply(alpha.contentView);
        assertEquals("Alpha", ((TextView) alphaView.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Try Alpha", ((TextView) alphaView.findViewById(R.id.txtAppDescription)).getText().toString());
        // Alpha's icon loads, so the icon view stays visible.
        assertEquals(View.VISIBLE, alphaView.findViewById(R.id.ivAppImage).getVisibility());
        assertNotNull(((ImageView) apply(alpha.bigContentView).findViewById(R.id.ivBanner)).getDrawable());
        // Tapping opens the entry's play_link.
        assertEquals("https://example.com/Alpha", shadowOf(alpha.contentIntent).getSavedIntent().getDataString());

        Notification beta = notifications.getNotification(first + 1);
        View betaView = apply(beta.contentView);
        assertEquals("Try Beta", ((TextView) betaView.findViewById(R.id.txtAppDescription)).getText().toString());
        // Beta's icon file does not load, so its icon view is hidden.
        assertEquals(View.GONE, betaView.findViewById(R.id.ivAppImage).getVisibility());
        // Beta's empty banner means no expanded view is set.
        assertNull(beta.bigContentView);
        assertEquals("https://example.com/Beta", shadowOf(beta.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void pushWithoutAppsOrWithAnIncompleteEntryPostsNothingForIt() {
        int first = CustomNotificationExtender.notificationCount;
        // A push without an apps array posts no notification.
        push("{'message':'no apps'}");
        // Delta's entry has no play_link and an empty icon_url, so it posts nothing, while Gamma
        // in the same push still posts one.
        push("{'apps':[" + entry("Gamma", "icon2.png", "") + ",{'app_name':'Delta','message':'Try Delta','icon_url':'',"
                + "'banner_url':''}]}");
        TestSupport.idleUntil(() -> notifications.size() == 1);
        // The count rises by exactly one across both pushes.
        assertEquals(first + 1, CustomNotificationExtender.notificationCount);
        assertEquals("https://example.com/Gamma", shadowOf(notifications.getNotification(first).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void bannerThatDoesNotLoadLeavesOnlyTheSmallView() {
        int first = CustomNotificationExtender.notificationCount;
        push("{'apps':[" + entry("Zeta", "icon3.png", "missing.png") + "]}");
        TestSupport.idleUntil(() -> notifications.size() == 1);
        // A banner that fails to load leaves only the small content view.
        assertNull(notifications.getNotification(first).bigContentView);
    }

    @Test
    public void splashStartsTokenRegistrationOnlyUntilTokenIsSet() {
        TestSupport.grantPermissions();
        TestSupport.network(true);
        SplashTest.launch();
        // The splash starts RegistrationIntentService while the TOKEN preference is still false.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertFalse(Global.getPrefBoolean(app, Global.TOKEN));

        ServiceController<RegistrationIntentService> service =
                Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // Running the service sets the TOKEN preference once its worker finishes.
        assertTrue(Global.getPrefBoolean(app, Global.TOKEN));

        // Clearing the recorded starts ensures that only a start made by the second launch can
        // appear below.
        shadowOf(app).clearStartedServices();
        SplashTest.launch();
        // With TOKEN set, the splash no longer starts the registration service.
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
    }
}
