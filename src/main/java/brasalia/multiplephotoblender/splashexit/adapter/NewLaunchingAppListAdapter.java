/*
 * Lists newly launched apps with the same row view as AppListAdapter. It binds the name and icon,
 * and a tap opens the store listing of the app's package. It tries the store app first and falls
 * back to the web page when nothing handles that link.
 */
package brasalia.multiplephotoblender.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.model.NewLaunchingAppList;

/**
 * Icon and name of each new launch; a tap opens the store page of its package.
 */
public class NewLaunchingAppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<NewLaunchingAppList> appLists;

    public NewLaunchingAppListAdapter(Context context, ArrayList<NewLaunchingAppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public AppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses AppListAdapter's ViewHolder, so item_app must still hold iv_app_icon and
        // tv_app_name.
        return new AppListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListAdapter.ViewHolder holder, int position) {
        final NewLaunchingAppList appList = appLists.get(position);
        holder.appName.setText(appList.getAppName());
        Glide.with(context).load(appList.getAppImage()).into(holder.appIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's package name is read at tap time from the item captured for that row.
                String pkgName = appList.getAppPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
                } catch (ActivityNotFoundException e) {
                    // Reached only when no app handles the store link, typically because no store
                    // app is installed.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return appLists == null ? 0 : appLists.size();
    }
}
