/*
 * Robolectric tests that drive the launcher SplashActivity and the category screen against a local
 * HTTP server fed the DATA JSON, then check what each list, tab and button shows or starts. For
 * each test, setUp builds a fresh TestSupport, which clears the shared Global lists, points the
 * app's URLs at a new server, writes DATA and grants the permissions; tearDown stops that server.
 * Tests that need data call TestSupport.network(true) before launch, then poll with idleUntil,
 * because replies arrive on the main looper. StartApp reuses the static helpers launch and shown.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.view.ViewGroup;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasalia.multiplephotoblender.splashexit.activity.SecondActivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import brasalia.multiplephotoblender.splashexit.activity.ActivityCatwiseMore;
import brasalia.multiplephotoblender.splashexit.fragment.FragmentFeatureApps;
import brasalia.multiplephotoblender.splashexit.fragment.FragmentTopApps;
import brasalia.multiplephotoblender.splashexit.global.Global;
import devlight.io.library.ntb.NavigationTabBar;

import brasalia.multiplephotoblender.splashexit.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Server data written with single quotes so it fits in a Java string; TestSupport.data turns
     * them into double quotes and puts the server address in place of {base}. The splash path
     * holds two apps (Alpha, Beta) and the exit path holds one, both under the app id key
     * YOUR_APP_ID. There are two categories of one app each, and one app in each of the feature,
     * top and new-launch lists. Tests build bad variants with String.replace, so the substrings
     * they replace must stay exactly as written.
     */
    static final String DATA = "{'privacy_link':'https://example.com/privacy','ac_link':'https://example.com/more',"
            + "'apps':{'/app_link/link_aadharcard_to_mobile_splash':{'YOUR_APP_ID':["
            + "{'application_name':'Alpha','application_link':'https://example.com/alpha','icon_link':'{base}/images/icon1.png'},"
            + "{'application_name':'Beta','application_link':'https://example.com/beta','icon_link':'{base}/images/icon2.png'}]},"
            + "'/app_link/link_aadharcard_to_mobile_exit':{'YOUR_APP_ID':["
            + "{'application_name':'Gamma','application_link':'https://example.com/gamma','icon_link':'{base}/images/icon3.png'}]}},"
            + "'categories':[{'server_category_name':'Photo & Art','server_category_banner':'{base}/images/banner1.png','apps':["
            + "{'application_name':'Painter','package_name':'com.example.painter','banner':'{base}/images/banner2.png'}]},"
            + "{'server_category_name':'Video','server_category_banner':'{base}/images/banner3.png','apps':["
            + "{'application_name':'Cutter','package_name':'com.example.cutter','banner':'{base}/images/banner4.png'}]}],"
            + "'featureCategory':[{'application_name':'Featured One','package_name':'com.example.f1','banner':'{base}/images/banner5.png'}],"
            + "'topCategory':[{'application_name':'Top One','package_name':'com.example.t1','banner':'{base}/images/banner6.png'}],"
            + "'newLaunches':[{'application_name':'Fresh','package_name':'com.example.fresh','icon_link':'{base}/images/icon4.png'}],"
            + "'images':'images'}";

    /**
     * Recreated for every test, so each test has its own server on a free port and its own data
     * folder.
     */
    TestSupport support;

    @Before
    public void setUp() throws Exception {
        // Constructing TestSupport clears Global before anything launches, so lists loaded by an
        // earlier test cannot satisfy this test's idleUntil checks.
        support = new TestSupport();
        support.data(DATA);
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        // Stops this test's server so its thread and port do not outlive the test.
        support.server.stop();
    }

    static SplashActivity launch() {
        // Builds the activity from the intent a home screen would send, with the MAIN action and
        // launcher category. setup() then takes it through create, start, post-create, resume and
        // visible, so the returned activity is resumed and laid out.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void onlineSplashGridShowsServerAppsAndOpensLink() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.ad_inter_recycle_view);
        // The count 2 is the number of entries under the splash path in DATA.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Alpha", "Beta"), TestSupport.texts(grid, R.id.tv_app_name));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.iv_app_icon);
        // Waits until the image loader has put a drawable on the first item's icon.
        TestSupport.idleUntil(() -> icon.getDrawable() != null);
        // Clicking the second item must start a view of Beta's application_link, not Alpha's, so
        // the click has to use the clicked item's own entry.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://example.com/beta", opened.getDataString());
    }

    /**
     * Looks up a list and waits until its adapter holds exactly count items; a count that is never
     * reached fails idleUntil after its ten-second limit.
     */
    static RecyclerView shown(SplashActivity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * Clicks the tab bar child at index. Going by what the tests assert, 1 is categories, 2 is new
     * releases and 3 opens the account link.
     */
    static void tab(SplashActivity activity, int index) {
        ((NavigationTabBar) activity.findViewById(R.id.ntb_horizontal)).getChildAt(index).performClick();
    }

    @Test
    public void categoryTabListsCategoriesAndOpensThatCategorysApps() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        // The list has filled before its tab is chosen, so the tab click here is checked only for
        // which panel it shows: rl_ad4 in place of rl_ad1.
        RecyclerView categories = shown(activity, R.id.category_recycle_view, 2);
        tab(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ad4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_ad1).getVisibility());
        assertEquals(Arrays.asList("Photo & Art", "Video"), TestSupport.texts(categories, R.id.tv_name));
        // The first category is Photo & Art, so the started intent must target
        // ActivityCatwiseMore; building that activity from the same intent carries its extras
        // over.
        categories.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCatwiseMore.class.getName(), intent.getComponent().getClassName());
        ActivityCatwiseMore more = Robolectric.buildActivity(ActivityCatwiseMore.class, intent).setup().get();
        assertEquals("Photo & Art", ((Toolbar) more.findViewById(R.id.toolbar)).getTitle());
        RecyclerView apps = more.findViewById(R.id.category_recycle_view);
        TestSupport.idleUntil(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Painter"), TestSupport.texts(apps, R.id.tv_name));
        apps.getChildAt(0).performClick();
        // An app item opens the store details page for that app's package_name.
        assertEquals("market://details?id=com.example.painter", shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void newReleasesTabListsNewLaunches() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        // The new-launch list holds only the single Fresh entry from DATA's newLaunches.
        RecyclerView list = shown(activity, R.id.ad_inter_recycle_view1, 1);
        tab(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ad2).getVisibility());
        assertEquals(Collections.singletonList("Fresh"), TestSupport.texts(list, R.id.tv_app_name));
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.fresh", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Reads the names in the category_recycle_view of the first added fragment of the given class.
     * It fails when no such fragment has been added, as is the case before Like us is clicked.
     */
    static List<String> page(SplashActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return TestSupport.texts(fragment.getView().findViewById(R.id.category_recycle_view), R.id.tv_name);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static void likeUs(SplashActivity activity) {
        activity.findViewById(R.id.likeus).performClick();
        // page() reads fragment.getView(), so this waits until the top-apps page has a view.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof FragmentTopApps && fragment.getView() != null));
    }

    @Test
    public void likeUsShowsFeaturedAndTopPages() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        // Waits until both lists have reached Global before Like us is opened.
        TestSupport.idleUntil(() -> Global.featureAppListArrayList.size() == 1 && Global.topAppListArrayList.size() == 1);
        likeUs(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ad3).getVisibility());
        assertEquals(Collections.singletonList("Featured One"), page(activity, FragmentFeatureApps.class));
        // The tab layout tl_3 keeps its tab views inside an inner LinearLayout, so child 1 of that
        // layout is the second tab. Clicking it must move the pager to page 1.
        ViewPager pager = activity.findViewById(R.id.container);
        ((LinearLayout) ((ViewGroup) activity.findViewById(R.id.tl_3)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Collections.singletonList("Top One"), page(activity, FragmentTopApps.class));
    }

    /**
     * The extra key "category" carries the category name that ActivityCatwiseMore is opened for;
     * the tests pass Video and the unknown name Nope.
     */
    static Intent category(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityCatwiseMore.class).putExtra("category", name);
    }

    @Test
    public void offlineEveryListShowsFromRepliesCachedOnline() {
        // The online pass loads every list, including the Video category's apps, so each reply is
        // fetched once while connected.
        TestSupport.network(true);
        SplashActivity online = launch();
        shown(online, R.id.ad_inter_recycle_view, 2);
        shown(online, R.id.category_recycle_view, 2);
        shown(online, R.id.ad_inter_recycle_view1, 1);
        TestSupport.idleUntil(() -> Global.featureAppListArrayList.size() == 1 && Global.topAppListArrayList.size() == 1);
        RecyclerView videoApps = Robolectric.buildActivity(ActivityCatwiseMore.class, category("Video")).setup().get()
                .findViewById(R.id.category_recycle_view);
        TestSupport.idleUntil(() -> videoApps.getAdapter() != null && videoApps.getAdapter().getItemCount() == 1);

        // The server then stops, Global is cleared and the network is switched off, so the second
        // launch can only show what the first pass stored. The asserts below read the lists at
        // once, without idleUntil, so the lists must already be filled when setup returns.
        support.server.stop();
        TestSupport.resetGlobals();
        TestSupport.network(false);
        SplashActivity offline = launch();
        assertEquals(Arrays.asList("Alpha", "Beta"), TestSupport.texts(offline.findViewById(R.id.ad_inter_recycle_view), R.id.tv_app_name));
        assertEquals(Arrays.asList("Photo & Art", "Video"), TestSupport.texts(offline.findViewById(R.id.category_recycle_view), R.id.tv_name));
        assertEquals(Collections.singletonList("Fresh"), TestSupport.texts(offline.findViewById(R.id.ad_inter_recycle_view1), R.id.tv_app_name));
        likeUs(offline);
        assertEquals(Collections.singletonList("Featured One"), page(offline, FragmentFeatureApps.class));
        assertEquals(Collections.singletonList("Top One"), page(offline, FragmentTopApps.class));
        // Video's apps must also come back without the server.
        ActivityCatwiseMore more = Robolectric.buildActivity(ActivityCatwiseMore.class, category("Video")).setup().get();
        assertEquals(Collections.singletonList("Cutter"), TestSupport.texts(more.findViewById(R.id.category_recycle_view), R.id.tv_name));
    }

    /**
     * Waits for adspart to be hidden, then expects Like us and Rate us to be hidden along with it.
     */
    static void assertAdPartHidden(SplashActivity activity) {
        TestSupport.idleUntil(() -> activity.findViewById(R.id.adspart).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.likeus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rateus).getVisibility());
    }

    @Test
    public void falseStatusBadEntryOrServerDownHidesAdPartLikeAndRate() throws Exception {
        TestSupport.network(true);
        // Three failures are tried in turn, each of which must hide the ad part: an app id missing
        // from the data gives status false, an entry whose icon_link key is renamed leaves that
        // entry without icon_link, and a stopped server gives no reply. The data can be rewritten
        // between launches because the server reads the file on every request.
        support.data(DATA.replace("'YOUR_APP_ID'", "'OTHER_APP'"));
        assertAdPartHidden(launch());
        support.data(DATA.replace("'icon_link':'{base}/images/icon2.png'", "'icon':'x'"));
        assertAdPartHidden(launch());
        // The stop must come last, because an HttpServer cannot be started again once stopped.
        support.server.stop();
        assertAdPartHidden(launch());
    }

    @Test
    public void exitListThatFailsLeavesTheLoadedSplashPanelShown() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        shown(activity, R.id.ad_inter_recycle_view, 2);
        // Waits until the exit list has arrived, then calls the listener directly with null and
        // with an empty list. The panel already filled from the splash list must stay visible
        // after both calls.
        TestSupport.idleUntil(() -> Global.exitAppLists.size() == 1);
        activity.OnAppListReceived(null, true);
        activity.OnAppListReceived(new java.util.ArrayList<>(), true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adspart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.likeus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateus).getVisibility());
    }

    @Test
    public void asksMissingPermissionsAndFinishesWhenOneIsDenied() {
        // Only CAMERA is denied (setUp granted all three), so the request must list just that
        // permission, under code 124. Answering it with a denial must show the storage message and
        // finish the activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(124, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoStartDialogShowsOnceOnListedMakers() {
        // Sets a maker name that the splash treats as listed, so the dialog is shown. Its OK
        // button must both close it and store isPermission as true, and that stored flag keeps a
        // second launch from showing the dialog again.
        ShadowBuild.setManufacturer("Xiaomi");
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.txtDescription2)).getText().toString().contains("Multiple Photo Blender"));
        dialog.findViewById(R.id.txtOk).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Global.getPrefBoolean(activity, "isPermission"));
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void skipRateUsAndMoreTabOpenTheirTargets() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        // Waits for ac_link from the splash reply to reach Global.accountLink, because the tab
        // clicked below opens that link.
        TestSupport.idleUntil(() -> Global.accountLink.equals("https://example.com/more"));
        activity.findViewById(R.id.ll_skip).performClick();
        assertEquals(SecondActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=brasalia.multiplephotoblender", shadowOf(activity).getNextStartedActivity().getDataString());
        tab(activity, 3);
        assertEquals("https://example.com/more", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app, Rate us falls back to the store's web page.
        String web = "http://play.google.com/store/apps/details?id=brasalia.multiplephotoblender";
        // Registers a browser for the store's web URL only, and makes the shadow resolve an
        // activity before starting it. The store-scheme intent then finds no handler, so Rate us
        // must fall back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rateus).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void categoryTheServerDoesNotHoldListsNothing() {
        TestSupport.network(true);
        // A blank CategoryAppList is already in Global when the screen opens; the adapter must
        // still end with no items once the reply for Nope has been stored.
        Global.categoryAppListArrayList.add(new brasalia.multiplephotoblender.splashexit.model.CategoryAppList());
        ActivityCatwiseMore more = Robolectric.buildActivity(ActivityCatwiseMore.class, category("Nope")).setup().get();
        RecyclerView apps = more.findViewById(R.id.category_recycle_view);
        // The server answers status false for a category that is not in DATA, and the activity is
        // expected to keep that reply under SERVERCATEGORYGET_JSON.
        TestSupport.idleUntil(() -> Global.getPrefString(more, Global.SERVERCATEGORYGET_JSON).contains("false"));
        assertEquals(0, apps.getAdapter().getItemCount());
    }
}
