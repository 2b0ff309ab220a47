// Plain stand-in for the Lebo casting SDK's device description: name and ip, equal when both match.
package com.hpplay.sdk.source.browse.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class LelinkServiceInfo implements Parcelable {
    private final String name;
    private final String ip;

    public LelinkServiceInfo(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() { return name; }

    public String getIp() { return ip; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LelinkServiceInfo)) return false;
        LelinkServiceInfo other = (LelinkServiceInfo) o;
        return Objects.equals(name, other.name) && Objects.equals(ip, other.ip);
    }

    @Override
    public int hashCode() { return Objects.hash(name, ip); }

    @Override
    public String toString() { return name + "@" + ip; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ip);
    }
}
