/*
 * Carries one network control rule as three nullable strings and parcels them for transfer.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.calsadex.sdk.system.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A network control rule made of a package name, destination ips and destination ports.
 */
public class NetworkRule implements Parcelable{
    /**
     * android package name, may be null
     */
    public String packageName;
    /**
     * destination ips, may be null
     */
    public String dstIps;
    /**
     * destination ports, may be null
     */
    public String dstPorts;

    public NetworkRule(String packageName, String dstIps, String dstPorts){
        this.packageName = packageName;
        this.dstIps = dstIps;
        this.dstPorts = dstPorts;
    }

    /**
     * Leaves all three fields null; callers fill the public fields directly.
     */
    public NetworkRule(){

    }

    public static final Parcelable.Creator<NetworkRule> CREATOR =
            new Parcelable.Creator<NetworkRule> () {
                @Override
                public NetworkRule createFromParcel(Parcel source) {
                    return new NetworkRule(source);
                }

                @Override
                public NetworkRule[] newArray(int size) {
                    return new NetworkRule[size];
                }
            };

    /**
     * Prints null fields as the literal text null. For example, a rule with only dstPorts set to
     * 443 gives package name = null, destination ip = null, destination port = 443.
     */
    @Override
    public String toString(){
        return String.format("package name = %s, destination ip = %s, destination port = %s",
                packageName == null ? "null" : packageName,
                dstIps == null ? "null" : dstIps,
                dstPorts == null ? "null" : dstPorts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(dstIps);
        dest.writeString(dstPorts);
    }

    /**
     * CREATOR calls this constructor; it reads package, ips, then ports, the order writeToParcel
     * writes them.
     */
    public NetworkRule(Parcel parcel){
        packageName = parcel.readString();
        dstIps = parcel.readString();
        dstPorts = parcel.readString();
    }

}
