/*
 * Re-exports Global's edit-folder name as a constant on this class.
 */
package brasalia.multiplephotoblender.view;

import brasalia.multiplephotoblender.splashexit.global.Global;

public class Utils {
    /**
     * The editor's save folder on external storage; My Creation lists the same folder.
     */
    public static final String APP_NAME = Global.Edit_Folder_name;
}
