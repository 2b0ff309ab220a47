// Plain stand-in for the Lebo casting SDK's bind listener: the one callback the app implements.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
