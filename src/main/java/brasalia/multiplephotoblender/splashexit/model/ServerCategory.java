/*
 * Holds one category's name and banner image string, filled from server_category_name and
 * server_category_banner by the parser and read back through plain getters and setters.
 */
package brasalia.multiplephotoblender.splashexit.model;

public class ServerCategory {
    private String serverCategoryName;
    private String serverCategoryImage;

    public String getServerCategoryName() {
        return serverCategoryName;
    }

    public void setServerCategoryName(String serverCategoryName) {
        this.serverCategoryName = serverCategoryName;
    }

    public String getServerCategoryImage() {
        return serverCategoryImage;
    }

    public void setServerCategoryImage(String serverCategoryImage) {
        this.serverCategoryImage = serverCategoryImage;
    }
}
