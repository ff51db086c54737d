package com.pelredor.app.android.carservice.bean;

/**
 * Latest app version from the server. versionName holds a number (compared with the installed
 * versionCode); savePath is the download URL of the package and saveTitle its title.
 */
public class AppVersionBean {
    private String versionName;
    private String saveTitle;
    private String savePath;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSaveTitle() {
        return saveTitle;
    }

    public void setSaveTitle(String saveTitle) {
        this.saveTitle = saveTitle;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
