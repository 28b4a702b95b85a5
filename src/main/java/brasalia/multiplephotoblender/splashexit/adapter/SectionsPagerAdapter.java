/*
 * Feeds a ViewPager from a title array. The number of pages and their titles come from titles.
 * Pages titled exactly FEATURED or TOP get a new fragment built here; every other page uses the
 * fragment at the same index in fragments.
 */
package brasalia.multiplephotoblender.splashexit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import brasalia.multiplephotoblender.splashexit.fragment.FragmentFeatureApps;
import brasalia.multiplephotoblender.splashexit.fragment.FragmentTopApps;

/**
 * One page per title: the FEATURED page shows FragmentFeatureApps and the TOP page
 * FragmentTopApps; a page with any other title shows the fragment given at its position.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read only for pages whose titles are not FEATURED or TOP, but indexed by page position. It
     * must therefore have an entry at every such index.
     */
    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The match is exact and case-sensitive, so a title of Featured falls through to the
        // fragments list.
        if ("FEATURED".equals(titles[position])) {
            // FragmentPagerAdapter asks for a page only when it has no stored fragment for it, so
            // these pages are not rebuilt on each swipe.
            return new FragmentFeatureApps();
        } else if ("TOP".equals(titles[position])) {
            return new FragmentTopApps();
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone, so titles decides how many pages exist.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
