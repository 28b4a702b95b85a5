/*
 * Backs the editor's horizontal image rows: each cell is an ImageView showing the drawable whose
 * resource id is at that position. EffectAdapter extends it to add a highlight.
 */
package brasalia.multiplephotoblender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;

/**
 * One image cell per drawable id, for the editor's HorizontalListView rows.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Drawable resource ids, in display order. getItem returns the id boxed as an Integer.
     */
    private final ArrayList<Integer> imageIds;

    public StickerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when offered; the root of item_image must be an ImageView for the
        // cast to work.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
        // The drawable is decoded again on each bind, even when the cell is only scrolling back
        // into view.
        imageView.setImageResource(imageIds.get(position));
        return imageView;
    }
}
