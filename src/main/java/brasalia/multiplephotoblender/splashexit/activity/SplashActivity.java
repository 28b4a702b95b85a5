/*
 * Fullscreen launch screen that shows promoted-app lists, a native ad and several ad panels, and
 * offers rate, like and skip actions. In onCreate it starts loading an interstitial, asks for
 * storage and camera permissions, wires a four-tab bottom bar that decides which ad panel is
 * visible, and links a two-page ViewPager with a tab strip. Content comes through the public
 * setNetworkdetail. When online, it shows lists already held in Global's static fields and then
 * asks AppListJSONParser for fresh data, whose On...Received callbacks store the results back in
 * Global and rebind the adapters. When offline, it parses JSON cached in preferences instead. A
 * connectivity receiver is registered in onResume and unregistered in onPause.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.adapter.AppListAdapter;
import brasalia.multiplephotoblender.splashexit.adapter.NewLaunchingAppListAdapter;
import brasalia.multiplephotoblender.splashexit.adapter.SectionsPagerAdapter;
import brasalia.multiplephotoblender.splashexit.adapter.ServerCategoryAdapter;
import brasalia.multiplephotoblender.splashexit.fragment.SimpleCardFragment;
import brasalia.multiplephotoblender.splashexit.gcm.RegistrationIntentService;
import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.splashexit.global.NetworkChangeReceiver;
import brasalia.multiplephotoblender.splashexit.global.ViewFindUtils;
import brasalia.multiplephotoblender.splashexit.model.AppList;
import brasalia.multiplephotoblender.splashexit.model.CategoryAppList;
import brasalia.multiplephotoblender.splashexit.model.NewLaunchingAppList;
import brasalia.multiplephotoblender.splashexit.model.ServerCategory;
import brasalia.multiplephotoblender.splashexit.model.TabEntity;
import brasalia.multiplephotoblender.splashexit.parser.AppListJSONParser;

/**
 * Acts as the listener for every AppListJSONParser request it starts, so results come back through
 * the On...Received methods below; it also receives category row clicks from ServerCategoryAdapter
 * through onclick.
 */
public class SplashActivity extends AppCompatActivity implements ServerCategoryAdapter.ServerCategoryClickListener, AppListJSONParser.AppListListener, AppListJSONParser.FeatureCategoryListener,
        AppListJSONParser.NewLaunchingCategoryListener, AppListJSONParser.ServerCategoryListener, AppListJSONParser.TopsCategoryListener {

    /**
     * Container of the promoted-app grid; hidden together with the like and rate buttons when the
     * splash app list turns out null or empty.
     */
    LinearLayout adsPart;
    LinearLayout likeUsLayout, skipLayout, rateUsLayout;
    ImageView likeUsIcon, rateUsIcon;
    TextView likeUsText, rateUsText;
    RecyclerView appListRecyclerView;
    RecyclerView newLaunchingRecyclerView;
    RecyclerView categoryRecyclerView;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager viewPager;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; other
     * codes go to the superclass.
     */
    private static final int REQ_CODE_GALLERY_CAMERA = 124;
    /**
     * A new receiver is created in each onResume, and the same instance is unregistered in the
     * following onPause.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    View decorView;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout mTabLayout;
    /**
     * Two titles, so the ViewPager and the tab strip each get two entries.
     */
    private String[] mTitles = {"FEATURED", "TOP"};
    /**
     * At most one of these is made visible by each tab or button handler: tab 0 shows adLayout1,
     * tab 1 adLayout4, tab 2 adLayout2, and the like button adLayout3.
     */
    LinearLayout adLayout1, adLayout2, adLayout3, adLayout4;

    ArrayList<AppList> appLists = new ArrayList<>();
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;
    /**
     * One parser instance serves both the network requests and the parsing of cached preference
     * JSON.
     */
    private AppListJSONParser objAppListJSONParser;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Created in initFBInterstitial; loadFBInterstitial and showFBInterstitial both check it for
     * null.
     */
    private InterstitialAd interstitialAd;
    private TextView textView;
    /**
     * Pulse animations for the auto-start dialog text; zoomin's end listener starts zoomout.
     */
    private Animation zoomin, zoomout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // The interstitial object must exist before loadFBInterstitial, which does nothing while
        // it is null.
        initFBInterstitial(SplashActivity.this);
        loadFBInterstitial();
        // Runtime permissions only exist from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }
        objAppListJSONParser = new AppListJSONParser();
        nativeAdContainer = findViewById(R.id.native_ad_container);

        adsPart = findViewById(R.id.adspart);

        adLayout1 = findViewById(R.id.rl_ad1);
        adLayout2 = findViewById(R.id.rl_ad2);
        adLayout3 = findViewById(R.id.rl_ad3);
        adLayout4 = findViewById(R.id.rl_ad4);
        likeUsLayout = findViewById(R.id.likeus);
        likeUsIcon = findViewById(R.id.iv_likeus);
        likeUsText = findViewById(R.id.tv_likeus);
        skipLayout = findViewById(R.id.ll_skip);
        rateUsLayout = findViewById(R.id.rateus);
        rateUsIcon = findViewById(R.id.iv_rateus);
        rateUsText = findViewById(R.id.tv_rateus);

        // Opens SecondActivity without finishing this one, then shows the interstitial over it
        // only if one has finished loading.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, SecondActivity.class);
                SplashActivity.this.startActivity(intent);
                showFBInterstitial();
            }
        });

        // Highlights the like button, resets the rate button to its normal look and switches the
        // ad area to adLayout3.
        likeUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout3.setVisibility(View.VISIBLE);
                adLayout2.setVisibility(View.GONE);
                adLayout1.setVisibility(View.GONE);
                adLayout4.setVisibility(View.GONE);
                likeUsIcon.setImageResource(R.drawable.ic_like_h);
                likeUsText.setTextColor(getResources().getColor(R.color.selectedcolor));
                rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
            }
        });

        // Highlights the rate button, then opens this app's store page, looked up by its own
        // package name.
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                rateUsIcon.setImageResource(R.drawable.ic_rateapp_h);
                rateUsText.setTextColor(getResources().getColor(R.color.selectedcolor));
                likeUsIcon.setImageResource(R.drawable.ic_like);
                likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK open it as a separate task.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // With no app handling the market: scheme, startActivity throws
                // ActivityNotFoundException, and the same page is opened as a web URL instead.
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        appListRecyclerView = findViewById(R.id.ad_inter_recycle_view);
        // setHasFixedSize lets RecyclerView skip re-measuring itself when adapter contents change;
        // setLayoutFrozen(true) blocks its own scrolling.
        appListRecyclerView.setHasFixedSize(true);
        appListRecyclerView.setLayoutFrozen(true);
        // Four-column grid for the promoted apps.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        appListRecyclerView.setLayoutManager(manager);

        newLaunchingRecyclerView = findViewById(R.id.ad_inter_recycle_view1);
        newLaunchingRecyclerView.setHasFixedSize(true);
        newLaunchingRecyclerView.setLayoutFrozen(true);
        // Second four-column grid, for newly launched apps.
        GridLayoutManager manager1 = new GridLayoutManager(this, 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        newLaunchingRecyclerView.setLayoutManager(manager1);

        categoryRecyclerView = findViewById(R.id.category_recycle_view);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutFrozen(true);
        // Single-column vertical list of server categories.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(layoutManager);

        // Tint colours for the four tab models; Color.parseColor throws IllegalArgumentException
        // on a malformed entry, and the array needs at least four items.
        final String[] default_preview = getResources().getStringArray(R.array.default_preview);

        final NavigationTabBar navigationTabBar = findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models =
                new ArrayList<NavigationTabBar.Model>();

        // The order of these four models fixes the indexes used in onEndTabSelected: 0 Apps, 1
        // Category, 2 New Releases, 3 More now!.
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_top),
                        Color.parseColor(default_preview[0]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_top_h))
                        .title("Apps")
                        .badgeTitle("100+")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_creative),
                        Color.parseColor(default_preview[1]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_creative_h))
                        .title("Category")
                        .badgeTitle("Top Apps")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_new),
                        Color.parseColor(default_preview[2]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_new_h))
                        .title("New Releases")
                        .badgeTitle("New Apps")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_moree),
                        Color.parseColor(default_preview[3]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_more_h))
                        .title("More now!")
                        .badgeTitle("Trending apps")
                        .build()
        );
        navigationTabBar.setModels(models);
        // Starts on the Apps tab.
        navigationTabBar.setModelIndex(0, true);
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                // Each branch resets both like and rate buttons to their normal look and hides the
                // tapped tab's badge; only tab 0 keeps the native ad visible.
                if (index == 0) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    adLayout1.setVisibility(View.VISIBLE);
                    adLayout2.setVisibility(View.GONE);
                    adLayout3.setVisibility(View.GONE);
                    adLayout4.setVisibility(View.GONE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    model.hideBadge();
                } else if (index == 1) {

                    nativeAdContainer.setVisibility(View.GONE);
                    adLayout4.setVisibility(View.VISIBLE);
                    adLayout3.setVisibility(View.GONE);
                    adLayout2.setVisibility(View.GONE);
                    adLayout1.setVisibility(View.GONE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));

                    model.hideBadge();
                } else if (index == 2) {

                    nativeAdContainer.setVisibility(View.GONE);
                    adLayout2.setVisibility(View.VISIBLE);
                    adLayout1.setVisibility(View.GONE);
                    adLayout3.setVisibility(View.GONE);
                    adLayout4.setVisibility(View.GONE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));

                    model.hideBadge();
                } else {

                    // The last tab shows no panel and opens Global.accountLink instead, a value
                    // that showPrefApps may replace from the cached splash JSON.
                    nativeAdContainer.setVisibility(View.GONE);
                    likeUsIcon.setImageResource(R.drawable.ic_like);
                    likeUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    rateUsIcon.setImageResource(R.drawable.ic_rateapp);
                    rateUsText.setTextColor(getResources().getColor(R.color.normalcolor));
                    Uri myUri = Uri.parse(Global.accountLink);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, myUri);
                    try {
                        // Without an activity for the link, startActivity throws
                        // ActivityNotFoundException and a toast is shown instead.
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                    model.hideBadge();
                }
            }
        });
        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the badge of whichever page becomes selected.
                navigationTabBar.getModels().get(position).hideBadge();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After 500 ms the badges appear one after another 100 ms apart: model 0 at once, model 1
        // after 100 ms, model 3 after 300 ms, so the last appears about 800 ms after posting.
        navigationTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The model is captured in a final local so each delayed Runnable shows the badge
                // of its own tab, not of the loop's final index.
                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model model = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, i * 100);
                }
            }
        }, 500);

        // mTitles drives both the fragments and the tab entities, so the two lists have the same
        // length and tab i always matches page i.
        for (String title : mTitles) {
            // Each page is a SimpleCardFragment labelled with its title, for example "Switch
            // ViewPager FEATURED".
            mFragments.add(SimpleCardFragment.getInstance("Switch ViewPager " + title));
        }

        for (String title : mTitles) {
            mTabEntities.add(new TabEntity(title));
        }
        // setupViewPager uses mTabLayout and viewPager, so both must be found through the decor
        // view before it is called.
        decorView = getWindow().getDecorView();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mTabLayout = ViewFindUtils.find(decorView, R.id.tl_3);
        viewPager = ViewFindUtils.find(decorView, R.id.container);
        setupViewPager();


        // The auto-start dialog is offered only while the isPermission flag is unset and only on a
        // fixed set of manufacturers, compared case-insensitively; the dialog's OK handler sets
        // the flag.
        if (!Global.getPrefBoolean(SplashActivity.this, "isPermission")) {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("Letv") ||
                    Build.MANUFACTURER.equalsIgnoreCase("oppo") ||Build.MANUFACTURER.equalsIgnoreCase("vivo")
                    || Build.MANUFACTURER.equalsIgnoreCase("huawei") || Build.MANUFACTURER.equalsIgnoreCase("Honor")){
                ShowAutoStartDialog(SplashActivity.this);
            }
        }

    }

    /**
     * Collects every missing permission and asks for all of them in one system dialog; nothing is
     * requested when all are already granted.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> userMessage = new ArrayList<>();
            List<String> permissionsNeeded = new ArrayList<>();

            // Storage read, storage write and camera are checked in that order; addPermission adds
            // each missing one to permissionsNeeded.
            if (!addPermission(permissionsNeeded, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                userMessage.add("Read Storage");
            if (!addPermission(permissionsNeeded, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                userMessage.add("Read Storage");
            if (!addPermission(permissionsNeeded, android.Manifest.permission.CAMERA))
                userMessage.add("Camera");
            if (permissionsNeeded.size() > 0) {
                // new version of android need run-time permission
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQ_CODE_GALLERY_CAMERA);
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the system says no rationale should be shown, as happens before the first
     * request or after "don't ask again". Returns true otherwise, including below API 23.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantPermissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_GALLERY_CAMERA: {
                // Every permission is pre-set to 0, which is PERMISSION_GRANTED, so one that was
                // already granted and therefore not requested does not count as denied.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(android.Manifest.permission.CAMERA, 0);
                // Fill with results
                for (int i = 0; i < grantPermissions.length; i++) {
                    perms.put(grantPermissions[i], grantResults[i]);
                }
                // Check for permissions
                if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\n" +
                                "Relaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        // Closes this activity after the toast, since any denial ends the screen.
                        finish();
                    }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
            }
        }
    }

    /**
     * Full-screen translucent dialog that can't be cancelled, so the OK button is its only way
     * out.
     */
    private void ShowAutoStartDialog(final SplashActivity context) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        dialog.setCancelable(false);

        // zoomin runs first and its end starts zoomout; zoomout's end starts nothing, so the pulse
        // plays once.
        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        textView = dialog.findViewById(R.id.textView);
        textView.startAnimation(zoomin);
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.startAnimation(zoomout);
            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });


        ((TextView) dialog.findViewById(R.id.txtDescription2)).setText(String.format(getString(R.string.description2), getString(R.string.app_name)));

        // Tries to open a vendor auto-start settings screen picked from Build.BRAND or
        // Build.MANUFACTURER; a device matching no branch launches nothing, and the dialog still
        // closes.
        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the vendor's auto-start settings screen
                try {
                    // The first three branches have no fallback, so a missing component throws out
                    // to the outer catches.
                    if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(intent);
                    }
                    else if (Build.BRAND.equalsIgnoreCase("Letv")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                        startActivity(intent);
                    }
                else if (Build.BRAND.equalsIgnoreCase("Honor")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                        startActivity(intent);
                    }
                else if(Build.MANUFACTURER.equalsIgnoreCase("oppo")){

                        // Each nested try attempts another activity name; a missing component
                        // makes startActivity throw and moves on to the next, and the last failure
                        // is dropped.
                        try{//Oppo
                            Intent intent = new Intent();
                            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                            startActivity(intent);
                        }catch (Exception e){
                            try{//Oppo
                                Intent intent = new Intent();
                                intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                                startActivity(intent);
                            }catch (Exception ex){
                                try{//Oppo
                                    Intent intent = new Intent();
                                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                    startActivity(intent);
                                }catch (Exception exx){
                                }
                            }
                        }
                }else if (Build.MANUFACTURER.contains("vivo")){
                        // The same three-step fallback as above, using a different set of
                        // component names.
                        try{
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                            startActivity(intent);

                        }catch (Exception e){
                            try{
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                                startActivity(intent);
                            }catch (Exception ex){
                                try{
                                    Intent intent = new Intent();
                                    intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                    startActivity(intent);
                                }catch (Exception exx){
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } catch (Exception e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                } finally {
                    dialog.dismiss();
                    Global.setPrefBoolean(context, "isPermission", true);
                }

            }
        });
        dialog.show();
    }

    /**
     * Links tab strip and pager in both directions: a tab tap moves the pager, and a swipe moves
     * the tab highlight. The lists stay matched because mFragments and mTabEntities are both built
     * from mTitles.
     */
    private void setupViewPager() {

        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the first page, FEATURED.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the new receiver gets the current network
        // state right after registering; it is given this activity.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registerReceiver in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Online, the splash and category lists already held in Global are shown at once and then
     * refreshed by requests whose callbacks rebind the views. Offline, each list is rebuilt from
     * the JSON kept in preferences.
     */
    public void setNetworkdetail() {
        if (Global.CheckNet(this)) {
            showNativeAd();
            // Token registration runs only while the token flag is unset.
            requestToken();

            /*appList || Get From Offline*/
            if (Global.splashAppLists.size() > 0) {
                setRecyclerView(Global.splashAppLists);
            }

            /*Request For Apps List*/
            requestAppList(false);
            // The exit-screen list is fetched only when none is held in memory yet; the splash
            // list is fetched on every online call.
            if (Global.exitAppLists.size() <= 0) {
                requestAppList(true);
            }

            /* Server Category || Get Form Offline*/
            if (Global.serverCategoryArrayList.size() > 0) {
                setCategoryRecyclerView(Global.serverCategoryArrayList);
            }
            if (Global.featureAppListArrayList.size() > 0) {

            }
            if (Global.topAppListArrayList.size() > 0) {

            }
            if (Global.newlaunchingAppListArrayList.size() > 0) {
                setNewLaunchingRecyclerView(Global.newlaunchingAppListArrayList);
            }
            // Starts all four category requests at once; each result arrives through its own
            // On...Received callback.
            requestServerCategoryList();

        } else {

            /* Json || Get Form Offline*/
            showPrefApps();

            /* Server Category || Get Form Offline*/
            showPrefServerCategory();

            /* Feature List || Get Form Offline*/
            showPrefFeatureCategory();

            /*TOP Category List || Get Form Offline*/
            showPrefTopCategory();

            /* New Launching Category || Get Form Offline*/
            showPrefNewlaunchingCategory();

        }
    }

    /**
     * Starts RegistrationIntentService only while the Global.TOKEN preference flag is false.
     */
    private void requestToken() {
        if (!Global.getPrefBoolean(this, Global.TOKEN)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * isExit selects the exit or splash URL and is handed back in OnAppListReceived, so one
     * callback can tell the two lists apart.
     */
    private void requestAppList(boolean isExit) {
        if (isExit) {
            objAppListJSONParser.SelectAllApps(this, Global.strURLExitHalf, isExit);
        } else {
            objAppListJSONParser.SelectAllApps(this, Global.strURLSplashHalf, isExit);
        }
    }

    /**
     * Rebuilds the splash grid from cached JSON. A non-empty ac_link or privacy_link replaces the
     * matching Global link. A missing "data" array throws JSONException, which is only logged. An
     * empty array changes nothing, while a null or empty parse result hides the ad panel and the
     * like and rate buttons.
     */
    private void showPrefApps() {
        String jsonString = Global.getPrefString(SplashActivity.this, Global.SPLASH_JSON);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Global.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Global.privacyPolicy = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray.length() != 0) {
                    ArrayList<AppList> appLists1 = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    if (appLists1 == null) {
                        adsPart.setVisibility(View.GONE);
                        likeUsLayout.setVisibility(View.GONE);
                        rateUsLayout.setVisibility(View.GONE);
                    } else {
                        if (appLists1.size() <= 0) {
                            adsPart.setVisibility(View.GONE);
                            likeUsLayout.setVisibility(View.GONE);
                            rateUsLayout.setVisibility(View.GONE);
                        } else {
                            setRecyclerView(appLists1);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, a splash response with 8 apps makes the panel and buttons visible, stores the
     * list in Global.splashAppLists and binds it to the grid. An exit response with 8 apps is only
     * stored in Global.exitAppLists.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit) {
        // A missing or empty exit list leaves the splash panel as the splash list set it.
        if (appLists == null) {
            if (!isExit) {
                adsPart.setVisibility(View.GONE);
                likeUsLayout.setVisibility(View.GONE);
                rateUsLayout.setVisibility(View.GONE);
            }
        } else {
            if (appLists.size() <= 0) {
                if (!isExit) {
                    adsPart.setVisibility(View.GONE);
                    likeUsLayout.setVisibility(View.GONE);
                    rateUsLayout.setVisibility(View.GONE);
                }
            } else {
                if (isExit) {
                    if (appLists != null) {
                        Global.exitAppLists = appLists;
                    } else {
                        Global.exitAppLists = new ArrayList<>();
                    }
                } else {
                    if (appLists != null) {
                        adsPart.setVisibility(View.VISIBLE);
                        likeUsLayout.setVisibility(View.VISIBLE);
                        rateUsLayout.setVisibility(View.VISIBLE);
                        Global.splashAppLists = appLists;
                    } else {
                        Global.splashAppLists = new ArrayList<>();
                    }
                    setRecyclerView(Global.splashAppLists);
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call, replacing whatever list was shown before.
     */
    private void setRecyclerView(ArrayList<AppList> appLists) {
        AppListAdapter appListAdapter = new AppListAdapter(this, appLists);
        appListRecyclerView.setAdapter(appListAdapter);
    }

    private void requestServerCategoryList() {
        objAppListJSONParser.ServerCategory(this, Global.strServerCategoryHalf);
        objAppListJSONParser.FeatureCategory(this, Global.strFeatureCategoryHalf);
        objAppListJSONParser.TopsCategory(this, Global.strTopCategoryHalf);
        objAppListJSONParser.NewLaunchingCategory(this, Global.strNewLaunchingCategoryHalf);

    }

    /**
     * A null result is stored as an empty list, so the adapter and onclick never read a null
     * Global list.
     */
    @Override
    public void OnServerCategoryReceived(ArrayList<ServerCategory> serverCategoryArrayList) {
        if (serverCategoryArrayList != null) {
            Global.serverCategoryArrayList = serverCategoryArrayList;
        } else {
            Global.serverCategoryArrayList = new ArrayList<>();
        }
        setCategoryRecyclerView(Global.serverCategoryArrayList);
    }

    /**
     * Offline path for categories: parses the cached "data" array into
     * Global.serverCategoryArrayList and rebinds the list; an empty array leaves both unchanged.
     */
    private void showPrefServerCategory() {
        String jsonString = Global.getPrefString(SplashActivity.this, Global.SERVERCATEGORY_JSON);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Global.serverCategoryArrayList = objAppListJSONParser.SetServerCategoryPropertiesFromJSONArray(jsonArray);
                    setCategoryRecyclerView(Global.serverCategoryArrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the featured list in Global; no view in this activity is rebound here.
     */
    @Override
    public void OnFeatureCategoryReceived(ArrayList<CategoryAppList> featureAppListArrayList) {
        if (featureAppListArrayList != null) {
            Global.featureAppListArrayList = featureAppListArrayList;
        } else {
            Global.featureAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Offline path for the featured list; it only fills Global.featureAppListArrayList when the
     * cached "data" array is not empty.
     */
    private void showPrefFeatureCategory() {
        String jsonString = Global.getPrefString(SplashActivity.this, Global.FEATURECATEGORYGET_JSON);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Global.featureAppListArrayList = objAppListJSONParser.SetFeatureCategoryPropertiesFromJSONArray(jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the top list in Global, with null stored as an empty list.
     */
    @Override
    public void OnTopsCategoryReceived(ArrayList<CategoryAppList> topAppListArrayList) {
        if (topAppListArrayList != null) {
            Global.topAppListArrayList = topAppListArrayList;
        } else {
            Global.topAppListArrayList = new ArrayList<>();
        }
    }

    /**
     * Offline path for the top list; missing or malformed JSON is logged and leaves the Global
     * list as it was.
     */
    private void showPrefTopCategory() {
        String jsonString = Global.getPrefString(SplashActivity.this, Global.TOPSCATEGORYGET_JSON);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Global.topAppListArrayList = objAppListJSONParser.SetTopsCategoryPropertiesFromJSONArray(jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the result, using an empty list for null, and rebinds the new-launch grid with it.
     */
    @Override
    public void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> newlaunchingAppListArrayList) {
        if (newlaunchingAppListArrayList != null) {
            Global.newlaunchingAppListArrayList = newlaunchingAppListArrayList;
        } else {
            Global.newlaunchingAppListArrayList = new ArrayList<>();
        }
        setNewLaunchingRecyclerView(Global.newlaunchingAppListArrayList);
    }

    /**
     * Offline path for new launches; it both stores the parsed list and rebinds the grid.
     */
    private void showPrefNewlaunchingCategory() {
        String jsonString = Global.getPrefString(SplashActivity.this, Global.NEWLAUNCHINGCATEGORYGET_JSON);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Global.newlaunchingAppListArrayList = objAppListJSONParser.SetNewLaunchingCategoryPropertiesFromJSONArray(jsonArray);
                    setNewLaunchingRecyclerView(Global.newlaunchingAppListArrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setNewLaunchingRecyclerView(ArrayList<NewLaunchingAppList> appLists) {
        NewLaunchingAppListAdapter newLaunchingAppListAdapter = new NewLaunchingAppListAdapter(this, appLists);
        newLaunchingRecyclerView.setAdapter(newLaunchingAppListAdapter);
    }

    private void setCategoryRecyclerView(ArrayList<ServerCategory> appCategoryLists) {
        // This activity is passed as the click listener, so row taps come back through onclick.
        ServerCategoryAdapter appListCategoryAdapter = new ServerCategoryAdapter(this, appCategoryLists, this);
        categoryRecyclerView.setAdapter(appListCategoryAdapter);
    }

    /**
     * The position indexes Global.serverCategoryArrayList, so the category adapter must always be
     * built from that same list; every setCategoryRecyclerView call here passes it.
     */
    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        String category = Global.serverCategoryArrayList.get(position).getServerCategoryName();
        // Opens the per-category screen, passing the tapped category's name in the "category"
        // extra.
        Intent intent = new Intent(SplashActivity.this, ActivityCatwiseMore.class);
        intent.putExtra("category", category);
        SplashActivity.this.startActivity(intent);
    }

    /**
     * Does not call super, so Back never closes this screen directly; it opens ExitActivity with
     * request code 1020.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
        SplashActivity.this.startActivityForResult(intent, 1020);
    }

    /**
     * Each call creates a new NativeAd from the placement id in resources and replaces the field.
     * On load it inflates ad_unit into the container, fills the ad views and registers the title
     * and button as click targets. Load errors are only logged.
     */
    public void showNativeAd() {

        nativeAd = new NativeAd(this, getString(R.string.native_fb));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("jj", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflated with attachToRoot false, so the view is added explicitly below, after
                // the old contents are cleared.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    // Clearing first keeps a later load from stacking a second ad view in the
                    // container.
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                // Adds the ad choices view inside the new ad view.
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Registers the whole container, but only the title and the call-to-action button
                // act as click targets.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

        nativeAd.loadAd();

    }

    /**
     * Reloads after each dismissal, so a later skip tap can show a new interstitial.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts loading the next interstitial as soon as the shown one is closed.
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        // A skip tap before the ad has loaded just navigates, without showing an ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
