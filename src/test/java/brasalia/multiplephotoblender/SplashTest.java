package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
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

import brasalia.multiplephotoblender.splashexit.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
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

    TestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        support.data(DATA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    static SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void onlineSplashGridShowsServerAppsAndOpensLink() {
        TestSupport.network(true);
        SplashActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.ad_inter_recycle_view);
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Alpha", "Beta"), TestSupport.texts(grid, R.id.tv_app_name));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.iv_app_icon);
        TestSupport.idleUntil(() -> icon.getDrawable() != null);
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://example.com/beta", opened.getDataString());
    }
}
