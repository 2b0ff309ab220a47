/*
 * Fixed update policy for the update plugin that always shows the update prompt and the download
 * progress dialog but never installs the downloaded package automatically.
 */
package com.telrilio.parent.widget.update;

import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;

public class AppUpdateStrategy extends UpdateStrategy {

    @Override
    public boolean isShowUpdateDialog(Update update) {
        return true;
    }

    @Override
    public boolean isShowDownloadDialog() {
        return true;
    }

    @Override
    public boolean isAutoInstall() {
        return false;
    }
}
