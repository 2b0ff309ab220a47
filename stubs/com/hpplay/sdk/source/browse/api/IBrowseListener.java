// Plain stand-in for the Lebo casting SDK's browse listener: resultCode 1 means devices were found.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
