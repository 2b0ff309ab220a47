// Small working replacement for the update plugin's update description: only the properties the app sets and reads.
package org.lzh.framework.updatepluginlib.model;

public class Update {
    private String updateUrl;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private boolean forced;
    private boolean ignore;

    public String getUpdateUrl() { return updateUrl; }

    public void setUpdateUrl(String updateUrl) { this.updateUrl = updateUrl; }

    public int getVersionCode() { return versionCode; }

    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }

    public String getVersionName() { return versionName; }

    public void setVersionName(String versionName) { this.versionName = versionName; }

    public String getUpdateContent() { return updateContent; }

    public void setUpdateContent(String updateContent) { this.updateContent = updateContent; }

    public boolean isForced() { return forced; }

    public void setForced(boolean forced) { this.forced = forced; }

    public boolean isIgnore() { return ignore; }

    public void setIgnore(boolean ignore) { this.ignore = ignore; }
}
