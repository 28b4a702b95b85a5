/*
 * Shows the shared category list in Global.serverCategoryArrayList as a vertical list and opens
 * ActivityCatwiseMore for the row the user taps. The adapter is built from that list and reports
 * taps back to onclick with a row position. onclick uses that position to index the same list, so
 * the position only matches the right category while the list keeps the order it had when the rows
 * were bound.
 */
package brasalia.multiplephotoblender.splashexit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.activity.ActivityCatwiseMore;
import brasalia.multiplephotoblender.splashexit.adapter.ServerCategoryAdapter;
import brasalia.multiplephotoblender.splashexit.global.Global;

public class FragmentCatwiseApps extends Fragment implements ServerCategoryAdapter.ServerCategoryClickListener {

    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_category_apps, viewGroup, false);

        recyclerView = rootView.findViewById(R.id.category_recycle_view);
        recyclerView.setHasFixedSize(true);
        // A frozen RecyclerView puts off layout requests and drops scroll calls until
        // setLayoutFrozen(false) is called, and nothing here unfreezes it.
        recyclerView.setLayoutFrozen(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The fragment passes itself as the adapter's click listener, so row taps arrive in
        // onclick below.
        ServerCategoryAdapter adapter = new ServerCategoryAdapter(getActivity(), Global.serverCategoryArrayList, FragmentCatwiseApps.this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }


    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        // isLongClick is not checked, so a short tap and a long tap both open the category screen.
        // The category name is passed under the extra key "category".
        String categoryName = Global.serverCategoryArrayList.get(position).getServerCategoryName();
        Intent intent = new Intent(getContext(), ActivityCatwiseMore.class);
        intent.putExtra("category", categoryName);
        startActivity(intent);
    }

}
