/*
 * Fetches promotional app lists and category data over HTTP with Volley and hands parsed results
 * back to the calling screen. Each request method builds a URL from base strings in Global, queues
 * a GET on one shared RequestQueue, and caches the raw response text in preferences under its own
 * key. It then checks the boolean status field and turns the data array into model objects through
 * the matching Set...FromJSONArray method. Results reach the caller only through a listener
 * interface that the passed Context must implement, and any failure, from network error to
 * malformed JSON, is reported as a null list. Responses arrive after the request method has
 * returned.
 */
package brasalia.multiplephotoblender.splashexit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.splashexit.model.AppList;
import brasalia.multiplephotoblender.splashexit.model.CategoryAppList;
import brasalia.multiplephotoblender.splashexit.model.NewLaunchingAppList;
import brasalia.multiplephotoblender.splashexit.model.ServerCategory;

public class AppListJSONParser {
    /**
     * Each listener field just holds the context cast at callback time; it is reassigned before
     * every call, so no registration step is needed.
     */
    private AppListListener objAppListListener;
    private ServerCategoryListener objServerCategoryListener;
    private FeatureCategoryListener objFeatureCategoryListener;
    private TopsCategoryListener objTopsCategoryListener;
    private NewLaunchingCategoryListener objNewLaunchingCategoryListener;
    /**
     * One queue for the whole app: each Volley queue starts dispatcher threads that run until it
     * is stopped.
     */
    private static RequestQueue requestQueue;

    /**
     * Creates the shared queue on first use from the application context, so the long-lived queue
     * keeps no reference to whichever activity asked first; later calls return the same instance
     * whatever context they pass.
     */
    static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Maps each array element to an AppList from its application_name, application_link and
     * icon_link strings. It is all or nothing: an element that is not an object or lacks a key
     * throws, and the whole result becomes null. For example, three elements with the second
     * missing icon_link give null, not a list of one. An empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<AppList> data = new ArrayList<AppList>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppList objAppList = new AppList();
                objAppList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                data.add(objAppList);
            }
        } catch (Exception e) {
            // Discards entries already added, so callers never see a partial list.
            data = null;
        }

        return data;
    }

    /**
     * Requests the app list for the splash or exit screen. The context must implement
     * AppListListener, since every outcome is delivered by casting it. isExit chooses the
     * preference key for the cached response and is passed back unchanged, so one listener can
     * tell the two lists apart.
     */
    public void SelectAllApps(final Context context, final String strlink, final boolean isExit) {
        try {
            // Every request goes through the app's one queue.
            RequestQueue queue = getRequestQueue(context);
            // Unlike the category requests, a slash and the app id follow the path piece: with
            // strlink set to /a/b, the URL is strURL, then /a/b/, then AppId.
            String url = Global.strURL + strlink + "/" + Global.AppId;

            final JsonObjectRequest jsonRequest =
                    new JsonObjectRequest(Request.Method.GET,
                            url,
                            new JSONObject(),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.e("reponse splsh exit", " hr " + response.toString());
                                        if (response != null) {
                                            // The raw text is cached before status is checked, so
                                            // a response with status false still replaces the
                                            // previously stored one.
                                            if (isExit)
                                                Global.setPrefString(context, Global.EXIT_JSON, response.toString());
                                            else
                                                Global.setPrefString(context, Global.SPLASH_JSON, response.toString());
                                            // A missing or non-boolean status throws and lands in
                                            // the catch, giving the listener null.
                                            if (response.getBoolean("status")) {

                                                // These are read one at a time, so if privacy_link
                                                // exists but ac_link does not, privacyPolicy is
                                                // already overwritten when the exception sends null
                                                // to the listener.
                                                Global.privacyPolicy = response.getString("privacy_link");
                                                Global.accountLink = response.getString("ac_link");
                                                JSONArray jsonArray = response.getJSONArray("data");
                                                // getJSONArray throws when data is missing or not an
                                                // array rather than returning null, so those cases
                                                // also end in the catch.
                                                if (jsonArray != null) {
                                                    objAppListListener = (AppListListener) context;
                                                    // The list passed on is null when any element fails
                                                    // to parse, the same value used for request
                                                    // failures.
                                                    objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsonArray), isExit);
                                                }
                                            } else {
                                                // A false status is reported as null, with the
                                                // cached text already updated above.
                                                objAppListListener = (AppListListener) context;
                                                objAppListListener.OnAppListReceived(null, isExit);
                                            }
                                        } else {
                                            objAppListListener = (AppListListener) context;
                                            objAppListListener.OnAppListReceived(null, isExit);
                                        }
                                    } catch (Exception e) {
                                        // Catches JSON errors from the lookups above and also
                                        // exceptions thrown by the listener itself, which then
                                        // gets a second call with null.
                                        e.printStackTrace();
                                        objAppListListener = (AppListListener) context;
                                        objAppListListener.OnAppListReceived(null, isExit);
                                    }


                                }
                            },
                            new Response.ErrorListener() {

                                // Volley calls this for connection failures, timeouts, non-success
                                // HTTP statuses and bodies that are not valid JSON; all become
                                // null.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);
                                }
                            });

            // Queuing returns at once; Volley later runs one of the two callbacks on the main
            // thread, and the request keeps the captured context reachable until then.
            queue.add(jsonRequest);
        } catch (Exception e) {
            // Failures while building or queuing the request are reported right away, so the
            // listener can be called before this method returns.
            e.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }

    }

    /**
     * Same all-or-nothing mapping as the app list, reading server_category_name and
     * server_category_banner into each ServerCategory.
     */
    public ArrayList<ServerCategory> SetServerCategoryPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<ServerCategory> data = new ArrayList<ServerCategory>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ServerCategory objServerCategory = new ServerCategory();
                objServerCategory.setServerCategoryName(jsonArray.getJSONObject(i).getString("server_category_name"));
                objServerCategory.setServerCategoryImage(jsonArray.getJSONObject(i).getString("server_category_banner"));
                data.add(objServerCategory);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Fetches the category list. strlink is appended to strURLCategory with no separator, so it
     * must start with a slash, as the Half constants in Global do. The context must implement
     * ServerCategoryListener. The response text is cached under SERVERCATEGORY_JSON before status
     * is checked, and every kind of failure arrives as null.
     */
    public void ServerCategory(final Context context, final String strlink) {
        try {

            // Shares the queue created by whichever request ran first.
            RequestQueue queue = getRequestQueue(context);
            // With strServerCategoryHalf as strlink, the result is strURLCategory immediately
            // followed by /serverCategory.
            String url = Global.strURLCategory + strlink;

            final JsonObjectRequest jsonRequest =
                    new JsonObjectRequest(Request.Method.GET,
                            url,
                            new JSONObject(),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.e("reponse ServerCat", " hr " + response.toString());
                                        if (response != null) {

                                            Global.setPrefString(context, Global.SERVERCATEGORY_JSON, response.toString());
                                            // Status handling matches SelectAllApps: a false
                                            // status, a thrown lookup or a network error all give
                                            // null.
                                            if (response.getBoolean("status")) {

                                                JSONArray jsonArray = response.getJSONArray("data");
                                                if (jsonArray != null) {
                                                    objServerCategoryListener = (ServerCategoryListener) context;
                                                    // The parser may still return null here if an
                                                    // element lacks a key.
                                                    objServerCategoryListener.OnServerCategoryReceived(SetServerCategoryPropertiesFromJSONArray(jsonArray));
                                                }
                                            } else {
                                                objServerCategoryListener = (ServerCategoryListener) context;
                                                objServerCategoryListener.OnServerCategoryReceived(null);
                                            }
                                        } else {
                                            objServerCategoryListener = (ServerCategoryListener) context;
                                            objServerCategoryListener.OnServerCategoryReceived(null);
                                        }
                                    } catch (Exception e) {
                                        // As in SelectAllApps, a listener that throws is called
                                        // again with null.
                                        e.printStackTrace();
                                        objServerCategoryListener = (ServerCategoryListener) context;
                                        objServerCategoryListener.OnServerCategoryReceived(null);
                                    }


                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network, HTTP-status and JSON parse errors from Volley end
                                    // here.
                                    objServerCategoryListener = (ServerCategoryListener) context;
                                    objServerCategoryListener.OnServerCategoryReceived(null);
                                }
                            });

            queue.add(jsonRequest);
        } catch (Exception e) {
            // On this synchronous failure path the listener may run before the method returns.
            e.printStackTrace();
            objServerCategoryListener = (ServerCategoryListener) context;
            objServerCategoryListener.OnServerCategoryReceived(null);
        }

    }

    /**
     * Maps each element to a CategoryAppList from application_name, package_name and banner; any
     * bad element makes the whole result null. The tops parser below reads the same three keys
     * into the same type.
     */
    public ArrayList<CategoryAppList> SetFeatureCategoryPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<CategoryAppList> data = new ArrayList<CategoryAppList>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryAppList objCategoryAppList = new CategoryAppList();
                objCategoryAppList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objCategoryAppList.setAppPackageName(jsonArray.getJSONObject(i).getString("package_name"));
                objCategoryAppList.setAppBanner(jsonArray.getJSONObject(i).getString("banner"));
                data.add(objCategoryAppList);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Fetches featured apps from strURLCategory plus strlink, caches the raw text under
     * FEATURECATEGORYGET_JSON and reports through FeatureCategoryListener, which the context must
     * implement; the flow and the null-on-failure rule are the same as in ServerCategory.
     */
    public void FeatureCategory(final Context context, final String strlink) {
        try {

            RequestQueue queue = getRequestQueue(context);
            String url = Global.strURLCategory + strlink;

            final JsonObjectRequest jsonRequest =
                    new JsonObjectRequest(Request.Method.GET,
                            url,
                            new JSONObject(),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.e("reponse FeatureCat", " hr " + response.toString());
                                        if (response != null) {
                                            // Cached whatever the status, so the stored text is
                                            // the last body received.
                                            Global.setPrefString(context, Global.FEATURECATEGORYGET_JSON, response.toString());
                                            if (response.getBoolean("status")) {

                                                JSONArray jsonArray = response.getJSONArray("data");
                                                if (jsonArray != null) {
                                                    objFeatureCategoryListener = (FeatureCategoryListener) context;
                                                    objFeatureCategoryListener.OnFeatureCategoryReceived(SetFeatureCategoryPropertiesFromJSONArray(jsonArray));
                                                }
                                            } else {
                                                objFeatureCategoryListener = (FeatureCategoryListener) context;
                                                objFeatureCategoryListener.OnFeatureCategoryReceived(null);
                                            }
                                        } else {
                                            objFeatureCategoryListener = (FeatureCategoryListener) context;
                                            objFeatureCategoryListener.OnFeatureCategoryReceived(null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        objFeatureCategoryListener = (FeatureCategoryListener) context;
                                        objFeatureCategoryListener.OnFeatureCategoryReceived(null);
                                    }


                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley error yields null for the feature list.
                                    objFeatureCategoryListener = (FeatureCategoryListener) context;
                                    objFeatureCategoryListener.OnFeatureCategoryReceived(null);
                                }
                            });

            queue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            objFeatureCategoryListener = (FeatureCategoryListener) context;
            objFeatureCategoryListener.OnFeatureCategoryReceived(null);
        }

    }

    /**
     * Identical to the feature parser: application_name, package_name and banner go into
     * CategoryAppList, and the result is null if any element fails.
     */
    public ArrayList<CategoryAppList> SetTopsCategoryPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<CategoryAppList> data = new ArrayList<CategoryAppList>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryAppList objCategoryAppList = new CategoryAppList();
                objCategoryAppList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objCategoryAppList.setAppPackageName(jsonArray.getJSONObject(i).getString("package_name"));
                objCategoryAppList.setAppBanner(jsonArray.getJSONObject(i).getString("banner"));
                data.add(objCategoryAppList);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Fetches top apps the same way as FeatureCategory, caching under TOPSCATEGORYGET_JSON and
     * reporting through TopsCategoryListener, which the context must implement.
     */
    public void TopsCategory(final Context context, final String strlink) {
        try {

            RequestQueue queue = getRequestQueue(context);
            // Same joining rule as the other category URLs: no slash is inserted.
            String url = Global.strURLCategory + strlink;

            final JsonObjectRequest jsonRequest =
                    new JsonObjectRequest(Request.Method.GET,
                            url,
                            new JSONObject(),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.e("reponse TopsCat", " hr " + response.toString());
                                        if (response != null) {
                                            // The raw text is cached before the status check, as
                                            // in the other requests.
                                            Global.setPrefString(context, Global.TOPSCATEGORYGET_JSON, response.toString());
                                            if (response.getBoolean("status")) {

                                                JSONArray jsonArray = response.getJSONArray("data");
                                                if (jsonArray != null) {
                                                    objTopsCategoryListener = (TopsCategoryListener) context;
                                                    objTopsCategoryListener.OnTopsCategoryReceived(SetTopsCategoryPropertiesFromJSONArray(jsonArray));
                                                }
                                            } else {
                                                objTopsCategoryListener = (TopsCategoryListener) context;
                                                objTopsCategoryListener.OnTopsCategoryReceived(null);
                                            }
                                        } else {
                                            objTopsCategoryListener = (TopsCategoryListener) context;
                                            objTopsCategoryListener.OnTopsCategoryReceived(null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        objTopsCategoryListener = (TopsCategoryListener) context;
                                        objTopsCategoryListener.OnTopsCategoryReceived(null);
                                    }


                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    objTopsCategoryListener = (TopsCategoryListener) context;
                                    objTopsCategoryListener.OnTopsCategoryReceived(null);
                                }
                            });

            // Added to the shared queue; the reply arrives later on the main thread.
            queue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            objTopsCategoryListener = (TopsCategoryListener) context;
            objTopsCategoryListener.OnTopsCategoryReceived(null);
        }

    }

    /**
     * Like the category parsers but reads icon_link instead of banner, into NewLaunchingAppList;
     * one bad element makes the result null.
     */
    public ArrayList<NewLaunchingAppList> SetNewLaunchingCategoryPropertiesFromJSONArray(JSONArray jsonArray) {

        ArrayList<NewLaunchingAppList> data = new ArrayList<NewLaunchingAppList>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                NewLaunchingAppList objNewLaunchingAppList = new NewLaunchingAppList();
                objNewLaunchingAppList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objNewLaunchingAppList.setAppPackageName(jsonArray.getJSONObject(i).getString("package_name"));
                objNewLaunchingAppList.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                data.add(objNewLaunchingAppList);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Fetches newly launched apps, caching under NEWLAUNCHINGCATEGORYGET_JSON and reporting
     * through NewLaunchingCategoryListener on the context; otherwise it follows the same flow as
     * the other category requests.
     */
    public void NewLaunchingCategory(final Context context, final String strlink) {
        try {

            RequestQueue queue = getRequestQueue(context);
            String url = Global.strURLCategory + strlink;

            final JsonObjectRequest jsonRequest =
                    new JsonObjectRequest(Request.Method.GET,
                            url,
                            new JSONObject(),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.e("reponse NewLaunching", " hr " + response.toString());
                                        if (response != null) {
                                            Global.setPrefString(context, Global.NEWLAUNCHINGCATEGORYGET_JSON, response.toString());
                                            if (response.getBoolean("status")) {

                                                JSONArray jsonArray = response.getJSONArray("data");
                                                if (jsonArray != null) {
                                                    objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
                                                    // Delivers NewLaunchingAppList objects, which carry
                                                    // an icon rather than a banner.
                                                    objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(SetNewLaunchingCategoryPropertiesFromJSONArray(jsonArray));
                                                }
                                            } else {
                                                objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
                                                objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
                                            }
                                        } else {
                                            objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
                                            objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
                                        objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
                                    }


                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
                                    objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
                                }
                            });

            // Returns immediately; results come through the listener.
            queue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            objNewLaunchingCategoryListener = (NewLaunchingCategoryListener) context;
            objNewLaunchingCategoryListener.OnNewLaunchingCategoryReceived(null);
        }

    }

    /**
     * Implemented by the screen passed as context to SelectAllApps; a null list stands for any
     * failure, while an empty list means the server returned an empty data array.
     */
    public interface AppListListener {
        public void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit);
    }

    /**
     * Receives ServerCategory results; null means any failure, and an empty list means a
     * successful empty array.
     */
    public interface ServerCategoryListener {
        public void OnServerCategoryReceived(ArrayList<ServerCategory> serverCategories);
    }

    /**
     * Receives featured apps; null means any failure.
     */
    public interface FeatureCategoryListener {
        public void OnFeatureCategoryReceived(ArrayList<CategoryAppList> featureCategories);
    }

    /**
     * Receives top apps; null means any failure.
     */
    public interface TopsCategoryListener {
        public void OnTopsCategoryReceived(ArrayList<CategoryAppList> topsCategories);
    }

    /**
     * Receives new launches; null means any failure.
     */
    public interface NewLaunchingCategoryListener {
        public void OnNewLaunchingCategoryReceived(ArrayList<NewLaunchingAppList> newLaunchingCategories);
    }

}
