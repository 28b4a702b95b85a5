/*
 * Shows each promoted app's name and icon in a RecyclerView. Glide loads the icon from the value
 * of getAppImage. A tap on a row opens the app's link with ACTION_VIEW. AppListAdapterShare reuses
 * all of this, and NewLaunchingAppListAdapter reuses the ViewHolder.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.model.AppList;

/**
 * Icon and name of each promoted app; a tap opens the app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    /**
     * May be null, in which case the list shows no rows.
     */
    private final ArrayList<AppList> appLists;

    public AppListAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured as final so that the click listener opens the link of the row bound
        // here.
        final AppList appList = appLists.get(position);
        holder.appName.setText(appList.getAppName());
        Glide.with(context).load(appList.getAppImage()).into(holder.appIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When no app handles the link, the exception is only printed and the tap does
                    // nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.getAppUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null check keeps the list empty, not crashing, before data has arrived.
        return appLists == null ? 0 : appLists.size();
    }

    /**
     * Package-private and shared with NewLaunchingAppListAdapter, which inflates the same item_app
     * layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView appIcon;
        final TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            appName = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
