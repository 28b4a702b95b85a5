/*
 * Looks up child views by id; hold caches each lookup in a SparseArray kept in the parent view's
 * tag, so repeated calls skip findViewById.
 */
package brasalia.multiplephotoblender.splashexit.global;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {
    @SuppressWarnings("unchecked")
    public static  <T extends View> T hold(View view, int id) {
        // The tag must be unset or already hold this cache, or the cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if(viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }

    public static  <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }
}
