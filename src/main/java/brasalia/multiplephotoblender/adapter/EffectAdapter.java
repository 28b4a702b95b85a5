/*
 * Builds on StickerAdapter's image cells and adds a highlight: the cell at selectedPosition gets
 * the accent colour as its background. The caller sets the position when an effect is picked.
 */
package brasalia.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import brasalia.multiplephotoblender.R;

/**
 * The effect cells: image cells as in StickerAdapter, with the picked one marked in the accent
 * colour.
 */
public class EffectAdapter extends StickerAdapter {
    private final Context context;
    /**
     * -1 matches no position, so no cell is highlighted until an effect is picked.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ArrayList<Integer> imageIds) {
        super(context, imageIds);
        this.context = context;
    }

    /**
     * Only stores the position. The highlight moves when cells are next bound, for example after
     * the caller calls notifyDataSetChanged.
     */
    public void selectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Every bind sets the background, so a recycled cell that once held the highlight is
        // cleared again.
        view.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        return view;
    }
}
