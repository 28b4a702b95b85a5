/*
 * Exit screen with a four-column grid of promoted apps taken from the shared list
 * Global.exitAppLists. Online, setNetworkdetail shows the list already held and requests a new one
 * through AppListJSONParser, which returns it to OnAppListReceived. Offline, it parses cached
 * JSON. Back slides a confirmation panel in and No slides it out. Home relaunches the app's launch
 * activity, and Yes opens a dialog of up to four random apps whose done button goes to the home
 * screen and ends the process. A rating dialog appears 1.5 seconds after creation unless either
 * the in-memory flag or the stored "isRate" preference is set.
 */
package brasalia.multiplephotoblender.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.adapter.AppListAdapter;
import brasalia.multiplephotoblender.splashexit.adapter.AppListAdapterShare;
import brasalia.multiplephotoblender.splashexit.global.Global;
import brasalia.multiplephotoblender.splashexit.global.NetworkChangeReceiver;
import brasalia.multiplephotoblender.splashexit.model.AppList;
import brasalia.multiplephotoblender.splashexit.parser.AppListJSONParser;
import brasalia.multiplephotoblender.splashexit.smilerating.SmileRating;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

RelativeLayout exitDialog;
TextView noButton, yesButton, homeButton;
LinearLayout privacyPolicyLayout;
BroadcastReceiver networkReceiver;
AppListJSONParser appListParser;

RecyclerView adRecyclerView;
/**
 * Static and shared by every instance; it is cleared and refilled each time the thank-you dialog
 * is built.
 */
public static ArrayList<AppList> thankyouArrayList = new ArrayList<AppList>();

private InterstitialAd mInterstitialAd;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        appListParser = new AppListJSONParser();
        adRecyclerView = findViewById(R.id.ad_inter_recycle_view);

        adRecyclerView.setHasFixedSize(true);
        adRecyclerView.setLayoutFrozen(true);
        // Initializing Grid Layout Manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adRecyclerView.setLayoutManager(mLayoutManager);

        privacyPolicyLayout = findViewById(R.id.ll_privacypolicy);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(Global.privacyPolicy)));
        startActivity(intent);
        }
        });

        noButton = findViewById(R.id.btnNo);
        yesButton = findViewById(R.id.btnYes);
        homeButton = findViewById(R.id.btnHome);

        exitDialog = findViewById(R.id.exit_dialog);
        exitDialog.setSelected(true);

        homeButton.setOnClickListener(new View.OnClickListener() {
@SuppressLint("WrongConstant")
@Override
public void onClick(View v) {
        finish();
        // Relies on the package having a launch activity, because getLaunchIntentForPackage
        // returns null otherwise. CLEAR_TOP brings that activity forward and drops the activities
        // above it.
        final Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        ShowThankYouDialog(ExitActivity.this);
        }
        });

        // Hides the exit dialog with a slide-down animation
        noButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Hides only a visible panel, so repeated taps do not replay the animation.
        if (exitDialog.getVisibility() == View.VISIBLE) {
        exitDialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down));
        exitDialog.setVisibility(View.GONE);
        }
        }
        });

        // Both flags must be false. Global.isRate is set when the dialog is shown, so it appears
        // at most once per process. The "isRate" preference is read here but not written in this
        // class.
        if (!Global.isRate && !Global.getPrefBoolean(this, "isRate")) {
        // Created on the main thread in onCreate, so the runnable also runs on the main thread.
        new Handler().postDelayed(new Runnable() {
@Override
public void run() {
        // A screen closed within the delay gets no dialog.
        if (!isFinishing()) {
        ShowRateDialog(ExitActivity.this);
        }
        }
        }, 1500);
        }
        }

private void ShowRateDialog(final Context context) {

        // Set before the dialog is built, so a later onCreate in the same process skips the dialog
        // even if this one is closed without rating.
        Global.isRate = true;

        final Dialog rateDialog = new Dialog(context, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_us_dailog);
        // The back key does not close it; only the close icon and the rate button dismiss it.
        rateDialog.setCancelable(false);

        ImageView cancelBtn = rateDialog.findViewById(R.id.ivCloseRate);
        TextView btnNow = rateDialog.findViewById(R.id.tv_rateNow);
        final SmileRating smileRating = rateDialog.findViewById(R.id.ratingView);
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
@Override
public void onSmileySelected(int smiley, boolean reselected) {
        // The smiley index is only logged here: 0 Terrible through 4 Great, and -1 for no
        // selection.
        switch (smiley) {
        case 1:
        Log.i(" ", "Bad");
        break;
        case 3:

        Log.i(" ", "Good");
        break;
        case 4:

        Log.i(" ", "Great");
        break;
        case 2:

        Log.i(" ", "Okay");
        break;
        case 0:
        Log.i(" ", "Terrible");
        break;
        case -1:
        Log.i(" ", "None");
        break;
        default:
        break;
        }
        }
        });
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
@Override
public void onRatingSelected(int level, boolean reselected) {
        Log.i("", "Rated as: " + level + " - " + reselected);
        }
        });
        btnNow.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {

        // A result of -1 means no smiley was picked, so the dialog stays open with a prompt.
        if (smileRating.getSelectedSmile() == -1) {
        Toast.makeText(ExitActivity.this, "Please Select Rating.", Toast.LENGTH_SHORT).show();
        } else {

        try {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
        } catch (Exception e) {
        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        } finally {
        // Runs whether the store opened or failed, so the dialog always closes once a rating was
        // picked.
        rateDialog.dismiss();
        }
        }
        }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        rateDialog.dismiss();
        }
        });

        rateDialog.show();
        }

private void ShowThankYouDialog(final Context context) {

        final Dialog thankYouDialog = new Dialog(context, android.R.style.Theme_Translucent);
        thankYouDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        thankYouDialog.setContentView(R.layout.dialog_thankyou);
        thankYouDialog.setCancelable(false);

        RecyclerView rvThankyou = thankYouDialog.findViewById(R.id.thankyou_recycle_view);
        rvThankyou.setHasFixedSize(true);
        rvThankyou.setLayoutFrozen(true);

        // Initializing Grid Layout Manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvThankyou.setLayoutManager(mLayoutManager);

        // Cleared first so entries from an earlier opening do not pile up in the static list.
        thankyouArrayList.clear();
        // Shuffles the shared list in place. The grid's adapter may hold this same list object,
        // and it is not notified of the new order.
        Collections.shuffle(Global.exitAppLists);

        if (Global.exitAppLists.size() > 0) {
        // Walks the whole list but keeps only indexes 0 to 3. For example, 10 apps give 4 entries,
        // 3 apps give 3, and an empty list leaves the dialog grid empty.
        for (int i = 0; i < Global.exitAppLists.size(); i++) {
        if (i < 4) {
        thankyouArrayList.add(Global.exitAppLists.get(i));

        }
        }
        Log.e("SIZE", "" + thankyouArrayList.size());
        }

        AppListAdapterShare mAdapter = new AppListAdapterShare(context, thankyouArrayList);
        rvThankyou.setAdapter(mAdapter);

        ImageView done = thankYouDialog.findViewById(R.id.iv_finaldone);
        done.setOnClickListener(new View.OnClickListener() {
@SuppressLint("WrongConstant")
@Override
public void onClick(View v) {

        // Sends the user to the home screen before the process is ended below.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();

        // Ends the process, which also resets static state such as Global.isRate and
        // thankyouArrayList. The dismiss call after it is not reached.
        System.exit(0);
        thankYouDialog.dismiss();
        }
        });

        thankYouDialog.show();
        }

/**
 * Public and not called inside this class. Online, any list already held is shown before the fresh
 * request returns.
 */
public void setNetworkdetail() {
        if (Global.CheckNet(this)) {
        if (Global.exitAppLists.size() > 0)
            setRecyclerView(Global.exitAppLists);

        requestAppList(true);
        } else
        showMoreApps();
        }

/**
 * isExit is passed through so OnAppListReceived can tell requests apart.
 */
private void requestAppList(boolean isExit) {
        // The only call in this class passes true, so OnAppListReceived handles its result.
        appListParser.SelectAllApps(this, Global.strURLExitHalf, isExit);
        }

@Override
public void OnAppListReceived(ArrayList<AppList> exitAppLists, boolean isExit) {
        // Results requested with isExit false are ignored here.
        if (isExit) {
        // A null result becomes an empty list, so the thank-you dialog's size check and loop never
        // see null.
        if (exitAppLists != null) {
            Global.exitAppLists = exitAppLists;
        } else {
            Global.exitAppLists = new ArrayList<>();
        }

        setRecyclerView(Global.exitAppLists);
        }
        }

private void showMoreApps() {
        // The cached list is shown but, unlike the online result, is not stored in
        // Global.exitAppLists. The thank-you dialog therefore picks from whatever that shared list
        // already holds, which may be empty.
        String exitAppListJsonString = Global.getPrefString(this, Global.EXIT_JSON);
        if (!TextUtils.isEmpty(exitAppListJsonString)) {
        try {
        JSONObject jsonObject = new JSONObject(exitAppListJsonString);
        JSONArray jsonArrayData = jsonObject.getJSONArray("data");
        // An empty "data" array, or a JSONException from a missing key, leaves the grid unchanged.
        if (!(jsonArrayData.length() == 0)) {
        ArrayList<AppList> exitAppLists = appListParser.SetAppListPropertiesFromJSONArray(jsonArrayData);
        setRecyclerView(exitAppLists);
        }

        } catch (JSONException e) {
        e.printStackTrace();
        }
        }
        }

private void setRecyclerView(ArrayList<AppList> exitAppLists) {
        // A new adapter is built on every call instead of updating the existing one.
        AppListAdapter mAdapter = new AppListAdapter(this, exitAppLists);
        adRecyclerView.setAdapter(mAdapter);
        }

@Override
protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        // Paired with onPause, so at most one receiver is registered at a time.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

@Override
protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
        }


@Override
public void onBackPressed() {

        // Back never calls super, so it never closes this screen; it only brings the panel back
        // when the panel is hidden.
        if (exitDialog.getVisibility() == View.GONE) {

        exitDialog.setVisibility(View.VISIBLE);
        exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }

        }
    }
