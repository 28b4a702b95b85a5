// Stand-in for the NavigationTabBar library (devlight.io, not served): a plain row of tabs, each
// with its icon (the selected icon while selected), title and badge. A tap selects the tab and
// reports it to the OnTabBarSelectedIndexListener.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationTabBar extends LinearLayout {

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final Drawable selectedIcon;
        private final int color;
        private final String title;
        private final String badgeTitle;
        private ImageView iconView;
        private TextView badgeView;

        Model(Builder builder) {
            icon = builder.icon;
            selectedIcon = builder.selectedIcon != null ? builder.selectedIcon : builder.icon;
            color = builder.color;
            title = builder.title;
            badgeTitle = builder.badgeTitle;
        }

        public void showBadge() {
            if (badgeView != null && badgeTitle != null) {
                badgeView.setVisibility(View.VISIBLE);
            }
        }

        public void hideBadge() {
            if (badgeView != null) {
                badgeView.setVisibility(View.INVISIBLE);
            }
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title;
            private String badgeTitle;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private ArrayList<Model> models = new ArrayList<>();
    private OnTabBarSelectedIndexListener onTabBarSelectedIndexListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            model.badgeView = new TextView(getContext());
            model.badgeView.setText(model.badgeTitle);
            model.badgeView.setTextColor(Color.WHITE);
            model.badgeView.setBackgroundColor(model.color);
            model.badgeView.setVisibility(View.INVISIBLE);
            model.iconView = new ImageView(getContext());
            model.iconView.setImageDrawable(model.icon);
            TextView titleView = new TextView(getContext());
            titleView.setText(model.title);
            titleView.setGravity(Gravity.CENTER);
            tab.addView(model.badgeView);
            tab.addView(model.iconView);
            tab.addView(titleView);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModelIndex(index, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public ArrayList<Model> getModels() {
        return models;
    }

    /** Selects the tab at index: its selected icon shows, and the listener hears of it. */
    public void setModelIndex(int index, boolean force) {
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            model.iconView.setImageDrawable(i == index ? model.selectedIcon : model.icon);
        }
        Model model = models.get(index);
        if (onTabBarSelectedIndexListener != null) {
            // Both callbacks fire at once, one after the other; the library calls onEndTabSelected
            // only when its selection animation ends.
            onTabBarSelectedIndexListener.onStartTabSelected(model, index);
            onTabBarSelectedIndexListener.onEndTabSelected(model, index);
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        onTabBarSelectedIndexListener = listener;
    }

    /** Kept for a ViewPager joined to the bar; this bar has none, so it is not called here. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }
}
