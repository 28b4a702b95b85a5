/*
 * Backs a font picker grid: each entry of fontFiles is an asset path, and each cell is a TextView
 * whose typeface is loaded from that asset. getItem gives the asset path at a position, which lets
 * a click listener know which font was picked.
 */
package brasalia.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brasalia.multiplephotoblender.R;

/**
 * One grid cell per font file in assets, showing a sample in that font.
 */
public class CardFontStyleAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;

    public CardFontStyleAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when there is one; the layout item_font must have a TextView as
        // its root for the cast to work.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
        // The typeface is loaded from assets again on every bind, including when a recycled cell
        // is rebound to the same position.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return textView;
    }
}
