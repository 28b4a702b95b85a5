/*
 * Shows a two-column grid of apps for the category named by the launching intent's "category"
 * extra, and also puts that name on the toolbar and a text view. The grid always reads from the
 * shared list Global.categoryAppListArrayList. When setNetworkdetail finds a connection, it shows
 * whatever that list already holds and then asks CategoryJSONParser for a fresh list, which
 * arrives in OnCategoryReceived. Without a connection, it parses the JSON cached in preferences
 * instead. Tapping an item opens that app's store page. A NetworkChangeReceiver built with this
 * activity is registered in onResume and removed in onPause.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.adapter.CatwiseMoreAdapter;
import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.splashexit.global.NetworkChangeReceiver;
import brasalia.multiplephotoblender.splashexit.model.CategoryAppList;
import brasalia.multiplephotoblender.splashexit.parser.CategoryJSONParser;

public class ActivityCatwiseMore extends AppCompatActivity implements CatwiseMoreAdapter.CatwiseMoreClickListener, CategoryJSONParser.CategoryListener {
private Context mContext;
RecyclerView categoryRecyclerView;
TextView categoryText;
String category;
Toolbar toolbar;
private CategoryJSONParser categoryJSONParser;
private NetworkChangeReceiver mNetworkBroadcastReceiver;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apps_catwise);
        categoryJSONParser = new CategoryJSONParser();
        // The intent must carry extras: getExtras() returns null without them, and this line would
        // then throw. A missing "category" key only gives a null title.
        category = getIntent().getExtras().getString("category");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(category);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        finish();
        }
        });
        categoryText = findViewById(R.id.categorytxt);
        categoryText.setText(category);
        mContext = this;
        categoryRecyclerView = findViewById(R.id.category_recycle_view);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutFrozen(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        categoryRecyclerView.setLayoutManager(mLayoutManager);
        }

@Override
protected void onResume() {
        super.onResume();
        // A new receiver is built on every resume and dropped in onPause, so at most one is
        // registered at a time.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

@Override
protected void onPause() {
        super.onPause();
        // This must be the same instance registered in onResume, which always runs before onPause.
        unregisterReceiver(mNetworkBroadcastReceiver);
        }

/**
 * Public and not called inside this class. Online, any list already held is shown at once so the
 * grid is not empty while the request runs. The list is not checked against the current category.
 */
public void setNetworkdetail() {
        if (Global.CheckNet(this)) {
        if (Global.categoryAppListArrayList.size() > 0)
            setRecyclerView(Global.categoryAppListArrayList);

        sendCategoryToServer(category);
        } else
        showPrefCategoryAppList();
        }

private void showPrefCategoryAppList() {
        // The cached value must be a JSON object with a "data" array. An empty string means
        // nothing is cached and the grid is left as it is. A missing "data" key throws
        // JSONException, which is caught here.
        String categoryAppListJson = Global.getPrefString(this, Global.SERVERCATEGORYGET_JSON);
        if (!TextUtils.isEmpty(categoryAppListJson)) {
        try {
        JSONObject jsonObject = new JSONObject(categoryAppListJson);
        JSONArray jsonArrayData = jsonObject.getJSONArray("data");
        // An empty array leaves both the shared list and the grid untouched.
        if (!(jsonArrayData.length() == 0)) {


        // The parsed list replaces the shared list, so click positions index the same list the
        // adapter shows.
        Global.categoryAppListArrayList = categoryJSONParser.SetCategoryAppListPropertiesFromJSONArray(jsonArrayData);
        setRecyclerView(Global.categoryAppListArrayList);
        }

        } catch (JSONException e) {
        e.printStackTrace();
        }
        }
        }

private void sendCategoryToServer(String categoryAppName) {
    // Passes this activity, which implements CategoryJSONParser.CategoryListener, so the result is
    // expected back in OnCategoryReceived.
    categoryJSONParser.InsertCategory(this, Global.strServerCategoryGetHalf, categoryAppName);
        }

@Override
public void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppLists) {

        // A null result becomes an empty list, so the adapter and onclick never index into null.
        if (categoryAppLists != null) {
            Global.categoryAppListArrayList = categoryAppLists;
        } else {
            Global.categoryAppListArrayList = new ArrayList<>();
        }

        setRecyclerView(Global.categoryAppListArrayList);

        }

private void setRecyclerView(ArrayList<CategoryAppList> categoryAppLists) {
// A new adapter is built for every list instead of updating the old one.
CatwiseMoreAdapter mAdapter = new CatwiseMoreAdapter(this, categoryAppLists, this);
        categoryRecyclerView.setAdapter(mAdapter);
        }

@Override
public void onclick(View view, int position, boolean share) {
        // The position indexes the shared list, which matches the grid because every
        // setRecyclerView call in this class is given that same list. The share flag is ignored.
        String pkgName = Global.categoryAppListArrayList.get(position).getAppPackageName();
        // Both arguments carry the package name; gotoAppStore builds its URIs from pkgName only.
        gotoAppStore(Global.categoryAppListArrayList.get(position).getAppPackageName(), pkgName);
        }

/**
 * Opens the app's page in the Play Store app, falling back to the Play Store web page.
 *
 * @param appOpenlink
 * @param pkgName package name of the app to open
 */
private void gotoAppStore(String appOpenlink, String pkgName) {

        try {
        Intent intMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        startActivity(intMarket);
        } catch (ActivityNotFoundException e) {
        // Reached only when no activity handles the market: scheme. The same package id then goes
        // to the web page.
        Intent intPlaystore = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
        startActivity(intPlaystore);
        }
        }
        }
