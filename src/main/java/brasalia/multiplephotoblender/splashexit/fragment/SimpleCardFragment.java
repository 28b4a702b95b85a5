/*
 * A placeholder page that shows only a centred title. getInstance stores the title in the argument
 * bundle, and onCreateView reads it back, so the text survives a recreation of the fragment.
 */
package brasalia.multiplephotoblender.splashexit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page that shows only its title.
 */
public class SimpleCardFragment extends Fragment {

    /**
     * Use this factory rather than the constructor. Without the title argument, onCreateView finds
     * no title in getArguments and shows nothing.
     */
    public static SimpleCardFragment getInstance(String title) {
        SimpleCardFragment fragment = new SimpleCardFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare TextView built in code; no layout file is involved.
        TextView titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getArguments().getString("title"));
        return titleView;
    }
}
