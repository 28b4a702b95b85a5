/*
 * Shows the saved pictures in a RecyclerView from a list of file paths and routes three kinds of
 * tap to the caller. A tap on the image, the share button or the delete button calls the matching
 * OnGalleryItemClick method with the item's current position, and the caller acts on its own list.
 * The adapter keeps the caller's list, not a copy, so the caller must update the list and notify
 * the adapter for rows to change.
 */
package brasalia.multiplephotoblender.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import brasalia.multiplephotoblender.R;

/**
 * The saved pictures, each with share and delete buttons; taps go to OnGalleryItemClick with
 * the item's position.
 */
public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
    private final Context context;
    private final OnGalleryItemClick onGalleryItemClick;
    /**
     * File paths of the saved pictures. This is the same list the caller holds, so deletions by
     * the caller show up after a notify.
     */
    private final ArrayList<String> imagePaths;

    public MycreationAdapter(Context context, OnGalleryItemClick onGalleryItemClick, ArrayList<String> imagePaths) {
        this.context = context;
        this.onGalleryItemClick = onGalleryItemClick;
        this.imagePaths = imagePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mycreation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Glide loads the file off the main thread and scales it into the cell.
        Glide.with(context).load(new File(imagePaths.get(position))).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than using the bound position.
                // After a row above is deleted and notified, the tap still reports the row's
                // present index.
                onGalleryItemClick.OnGalleryImageItemClick(holder.getAdapterPosition());
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryItemClick.OnGalleryShareItemClick(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryItemClick.OnGalleryDeleteItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Implemented by the screen that owns the list. Each method gets the position of the tapped
     * row.
     */
    public interface OnGalleryItemClick {
        void OnGalleryImageItemClick(int position);

        void OnGalleryShareItemClick(int position);

        void OnGalleryDeleteItemClick(int position);
    }

    /**
     * Looks up the three child views once per inflated row so that binding does no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View share;
        final View delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            share = itemView.findViewById(R.id.tv_share);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
