/*
 * Adds nothing to AppListAdapter; it exists as a separate type for the thank-you dialog.
 */
package brasalia.multiplephotoblender.splashexit.adapter;

import android.content.Context;

import java.util.ArrayList;

import brasalia.multiplephotoblender.splashexit.model.AppList;

/**
 * The thank-you dialog's apps: icon and name, a tap opens the app's link, as in AppListAdapter.
 */
public class AppListAdapterShare extends AppListAdapter {

    public AppListAdapterShare(Context context, ArrayList<AppList> appLists) {
        super(context, appLists);
    }
}
