/*
 * Lists Global.topAppListArrayList in a two-column grid and opens the store page of a tapped app.
 * The layout matches the feature-apps screen but inflates fragment_topapps. Taps reach onclick
 * through CatwiseMoreAdapter with a position into the same shared list. gotoAppStore turns the
 * app's package name into a market: link and falls back to the web link when no installed app can
 * open market: links.
 */
package brasalia.multiplephotoblender.splashexit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.adapter.CatwiseMoreAdapter;
import brasalia.multiplephotoblender.splashexit.global.Global;

public class FragmentTopApps extends Fragment implements CatwiseMoreAdapter.CatwiseMoreClickListener {

    RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_topapps, viewGroup, false);

        recyclerView = rootView.findViewById(R.id.category_recycle_view);
        recyclerView.setHasFixedSize(true);
        // While the list is frozen, layout requests wait and scroll calls are dropped. The flag is
        // never cleared in this class.
        recyclerView.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter reads the same Global list that onclick reads, so a row position maps
        // directly to an item in that list.
        CatwiseMoreAdapter adapter = new CatwiseMoreAdapter(getActivity(), Global.topAppListArrayList, FragmentTopApps.this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }


    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        final String pkgName = Global.topAppListArrayList.get(position).getAppPackageName();
        // The same package name is passed twice, and gotoAppStore only uses the second argument.
        gotoAppStore(Global.topAppListArrayList.get(position).getAppPackageName(), pkgName);
    }

    private void gotoAppStore(String appname, String pkgname) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgname)));
        }
    }

}
