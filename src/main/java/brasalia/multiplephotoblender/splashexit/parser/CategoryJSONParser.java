/*
 * Builds a category query URL, sends it as a Volley GET through the request queue obtained from
 * AppListJSONParser, and turns the JSON reply into a list of CategoryAppList. Success, a false
 * status, a parse error, a network error and an exception while building the request each end in a
 * call to report. report casts the context to CategoryListener. The result arrives later through
 * that listener, so InsertCategory itself returns nothing useful to its caller.
 */
package brasalia.multiplephotoblender.splashexit.parser;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.splashexit.model.CategoryAppList;

/**
 * Fetches the apps of one server category, with the same flow and failure rules as
 * AppListJSONParser: the raw reply is cached under Global.SERVERCATEGORYGET_JSON, and the parsed
 * list, or null on any failure, goes to the context's CategoryListener.
 */
public class CategoryJSONParser {

    /**
     * Category apps have the feature list's fields, so they are read by the same all-or-nothing
     * rule.
     */
    public ArrayList<CategoryAppList> SetCategoryAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        return new AppListJSONParser().SetFeatureCategoryPropertiesFromJSONArray(jsonArray);
    }

    /**
     * strlink ends in "?", so the category follows it as the query parameter "category". context
     * must implement CategoryListener.
     */
    public void InsertCategory(final Context context, final String strlink, final String category) {
        try {
            // Uri.encode escapes characters such as spaces and ampersands, so a category name like
            // "Photo & Art" arrives as one parameter value instead of splitting the query.
            String url = Global.strURLCategory + strlink + "category=" + Uri.encode(category);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse Category", " hr " + response.toString());
                                // Cached before the status check, as in AppListJSONParser.
                                Global.setPrefString(context, Global.SERVERCATEGORYGET_JSON, response.toString());
                                // A false status reports null exactly as a network failure does,
                                // so the listener cannot tell the two apart. A missing "status" or
                                // "data" key throws and lands in the catch below.
                                if (response.getBoolean("status")) {
                                    report(context, SetCategoryAppListPropertiesFromJSONArray(response.getJSONArray("data")));
                                } else {
                                    report(context, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                report(context, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors leave any earlier cached reply untouched,
                            // because only onResponse writes the cache.
                            report(context, null);
                        }
                    });
            AppListJSONParser.getRequestQueue(context).add(jsonRequest);
        } catch (Exception e) {
            // A failure while building or queueing the request reports null at once, on the
            // calling thread, before InsertCategory returns.
            e.printStackTrace();
            report(context, null);
        }
    }

    /**
     * The cast happens on every call, so a context that does not implement CategoryListener fails
     * here with ClassCastException.
     */
    private void report(Context context, ArrayList<CategoryAppList> categoryAppLists) {
        ((CategoryListener) context).OnCategoryReceived(categoryAppLists);
    }

    /**
     * Implemented by the Context passed to InsertCategory; it receives null for every kind of
     * failure.
     */
    public interface CategoryListener {
        public void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppLists);
    }
}
