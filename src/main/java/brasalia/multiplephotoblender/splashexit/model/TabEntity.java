/*
 * Adapts a title string to the flyco tab layout's CustomTabEntity, so a tab can be built from text
 * alone.
 */
package brasalia.multiplephotoblender.splashexit.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab of the FEATURED/TOP tab layout: it has no icons.
 */
public class TabEntity implements CustomTabEntity {
    public String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // Both icon getters return 0, the null resource id, so no icon is ever supplied.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
