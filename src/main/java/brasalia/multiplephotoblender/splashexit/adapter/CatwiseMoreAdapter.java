/*
 * Shows each CategoryAppList item's banner and name in a RecyclerView. A tap is not handled here:
 * it goes to the CatwiseMoreClickListener with the row's position, and the caller looks the item
 * up in its own list. ServerCategoryAdapter reuses this ViewHolder and the item_banner layout.
 */
package brasalia.multiplephotoblender.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.model.CategoryAppList;

/**
 * Banner and name of each app of a category, feature or top list; a tap reports its position to
 * the listener.
 */
public class CatwiseMoreAdapter extends RecyclerView.Adapter<CatwiseMoreAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CategoryAppList> categoryAppLists;
    /**
     * Called on every row tap; it must not be null once a row can be tapped.
     */
    private final CatwiseMoreClickListener listener;

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> categoryAppLists, CatwiseMoreClickListener listener) {
        this.context = context;
        this.categoryAppLists = categoryAppLists;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CategoryAppList categoryAppList = categoryAppLists.get(position);
        holder.name.setText(categoryAppList.getAppName());
        // Glide loads the banner from the value of getAppBanner.
        Glide.with(context).load(categoryAppList.getAppBanner()).into(holder.banner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time. The last argument is always false here
                // because no long-click listener is set.
                listener.onclick(v, holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categoryAppLists == null ? 0 : categoryAppLists.size();
    }

    /**
     * The boolean tells a long click from a plain one; this adapter only ever passes false.
     */
    public interface CatwiseMoreClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }

    /**
     * Package-private and shared with ServerCategoryAdapter, so both need item_banner to hold
     * iv_banner and tv_name.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
