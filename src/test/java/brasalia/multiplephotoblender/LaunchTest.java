/*
 * Checks that the package's launch intent resolves to SplashActivity, and that a splash started
 * with that intent shows four tab-bar models, each with its own child view. It also checks that
 * the skip, like-us and rate-us rows are visible, and that a two-tab layout sits with a two-page
 * pager.
 */
package brasalia.multiplephotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brasalia.multiplephotoblender.splashexit.activity.SplashActivity;
import devlight.io.library.ntb.NavigationTabBar;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsSplashWithItsScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // This resolves from the manifest's launcher entry; null would mean no activity declares
        // one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The activity is built with the resolved intent itself, so it receives exactly what a
        // real launch delivers.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        NavigationTabBar tabBar = activity.findViewById(R.id.ntb_horizontal);
        assertEquals(4, tabBar.getModels().size());
        // A child count equal to the model count shows every model was laid out as a view.
        assertEquals(4, tabBar.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_skip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.likeus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateus).getVisibility());
        CommonTabLayout tabs = activity.findViewById(R.id.tl_3);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
