/*
 * Shows server categories as banner rows, reusing CatwiseMoreAdapter's ViewHolder and item_banner
 * layout. A tap reports the row's position to a ServerCategoryClickListener, and the caller opens
 * the category itself.
 */
package brasalia.multiplephotoblender.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.model.ServerCategory;

/**
 * Banner and name of each server category; a tap reports its position to the listener.
 */
public class ServerCategoryAdapter extends RecyclerView.Adapter<CatwiseMoreAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<ServerCategory> serverCategories;
    private final ServerCategoryClickListener listener;

    public ServerCategoryAdapter(Context context, ArrayList<ServerCategory> serverCategories, ServerCategoryClickListener listener) {
        this.context = context;
        this.serverCategories = serverCategories;
        this.listener = listener;
    }

    @Override
    public CatwiseMoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the layout and holder with CatwiseMoreAdapter, so both lists look the same.
        return new CatwiseMoreAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(final CatwiseMoreAdapter.ViewHolder holder, int position) {
        ServerCategory serverCategory = serverCategories.get(position);
        holder.name.setText(serverCategory.getServerCategoryName());
        // Glide loads the banner from the value of getServerCategoryImage.
        Glide.with(context).load(serverCategory.getServerCategoryImage()).into(holder.banner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time, and isLongClick is always false.
                listener.onclick(v, holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return serverCategories == null ? 0 : serverCategories.size();
    }

    /**
     * A separate interface with the same shape as CatwiseMoreClickListener, so one screen can
     * handle both kinds of tap apart.
     */
    public interface ServerCategoryClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }
}
