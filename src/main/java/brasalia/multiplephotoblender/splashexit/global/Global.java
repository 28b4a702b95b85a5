/*
 * Holds static state shared across the app: preference key names, base URLs and path pieces that
 * request code joins into endpoints, lists that hold fetched results, and links filled in from a
 * server response. The preference helpers all use one private SharedPreferences file named after
 * the app_name string resource. A value written under a key by one helper is therefore visible to
 * every caller that reads that key. CheckNet reports whether the device currently has a connected
 * network.
 */
package brasalia.multiplephotoblender.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.model.AppList;
import brasalia.multiplephotoblender.splashexit.model.CategoryAppList;
import brasalia.multiplephotoblender.splashexit.model.NewLaunchingAppList;
import brasalia.multiplephotoblender.splashexit.model.ServerCategory;

public class Global {

public static String Edit_Folder_name="Multipale Photo Blender";


    // pref
    public static final String SPLASH_JSON = "splash_json";
    /**
     * Key for the cached exit-list response; SPLASH_JSON above holds the splash-list one, and
     * SelectAllApps picks between them with its isExit flag.
     */
    public static final String EXIT_JSON = "exit_json";


    /**
     * Static, so the contents last for the life of the process and are seen by every screen.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<AppList>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<AppList>();

    /**
     * Returns an empty string for a null context or a missing key, so callers cannot tell either
     * case from a stored empty value.
     */
    public static String getPrefString(Context c, String key) {
        String prefString = "";
        if (c != null) {
            SharedPreferences sharedPrefs = c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE);
            prefString = sharedPrefs.getString(key, "");
        }
        return prefString;
    }

    /**
     * Unlike the getter, c must be non-null; commit writes synchronously on the calling thread and
     * its success flag is ignored.
     */
    public static void setPrefString(Context c, String key, String value) {
        SharedPreferences sharedPrefs = c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPrefs.edit();
        e.putString(key, value);
        e.commit();
    }

    /**
     * Gives false for a null context or an unset key.
     */
    public static boolean getPrefBoolean(Context c, String key) {
        boolean prefBoolean = false;
        if (c != null) {
            SharedPreferences sharedPrefs = c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE);
            prefBoolean = sharedPrefs.getBoolean(key, false);
        }
        return prefBoolean;
    }

    public static void setPrefBoolean(Context c, String key, boolean value) {
        SharedPreferences sharedPrefs = c.getSharedPreferences(c.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPrefs.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * Appended after a slash to the splash and exit request URLs.
     */
    public static String AppId = "YOUR_APP_ID";
    public static String strURL = "https://appservice.example/app/service";
    public static String strURLSplashHalf = "/app_link/link_aadharcard_to_mobile_splash";
    public static String strURLExitHalf = "/app_link/link_aadharcard_to_mobile_exit";


    public static Bitmap bitmapgallery;

    // Category api start
    public static String strURLCategory = "https://appservice.example/app/app";
    /**
     * Each Half value is appended to strURLCategory with no separator, which is why each starts
     * with a slash; the one ending in ? expects a query string after it.
     */
    public static String strServerCategoryHalf = "/serverCategory";
    public static String strServerCategoryGetHalf = "/serverCategoryAppData?";
    public static String strFeatureCategoryHalf = "/featureCategory";
    public static String strTopCategoryHalf = "/topCategory";
    public static String strNewLaunchingCategoryHalf = "/newLaunches";



    // pref
    public static final String SERVERCATEGORY_JSON = "server_category_json";
    /**
     * Keys under which each category request caches its raw response text.
     */
    public static final String SERVERCATEGORYGET_JSON = "server_category_get_json";
    public static final String FEATURECATEGORYGET_JSON = "feature_category_json";
    public static final String TOPSCATEGORYGET_JSON = "top_category_json";
    public static final String NEWLAUNCHINGCATEGORYGET_JSON = "top_new_launches_json";

    // Category api end


    public static ArrayList<ServerCategory> serverCategoryArrayList = new ArrayList<ServerCategory>();
    public static ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<CategoryAppList>();
    public static ArrayList<CategoryAppList> featureAppListArrayList = new ArrayList<CategoryAppList>();
    public static ArrayList<CategoryAppList> topAppListArrayList = new ArrayList<CategoryAppList>();
    public static ArrayList<NewLaunchingAppList> newlaunchingAppListArrayList = new ArrayList<NewLaunchingAppList>();


    //Token
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String TOKEN = "token";
    public static String url;
    // details
    public static String privacyPolicy="";
    /**
     * Both links start empty and are overwritten by a splash or exit list response whose status is
     * true.
     */
    public static String accountLink="";
    public static String strURLBanner="https://appservice.example/app/images/";


    /**
     * Returns true only when an active network exists and reports connected; needs a non-null
     * context and the network-state permission.
     */
    public static Boolean CheckNet(Context applicationContext) {
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();

        return isConnected;
    }
    public static boolean isRate=false;

}
