/*
 * Holds four string values about a package (name, launch count, total time, collect date) and
 * makes them a Parcelable so they can cross process boundaries. writeToParcel writes the fields in
 * a fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the
 * entry point Android uses to rebuild instances.
 */
package com.calsadex.sdk.system.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AppStatus implements Parcelable {
	private String packName;
	private String launchCount;
	private String totalTime;
	private String collectDate;
	
	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getLaunchCount() {
		return launchCount;
	}

	public void setLaunchCount(String launchCount) {
		this.launchCount = launchCount;
	}
	
	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(String collectDate) {
		this.collectDate = collectDate;
	}

	/**
	 * Android looks up this field by name to unparcel instances, so it must stay public, static,
	 * final and named CREATOR.
	 */
	public static final Parcelable.Creator<AppStatus> CREATOR =
			new Parcelable.Creator<AppStatus>() {
				@Override
				public AppStatus createFromParcel(Parcel source) {
					return new AppStatus(source);
				}

				@Override
				public AppStatus[] newArray(int size) {
					return new AppStatus[size];
				}
			};

	/**
	 * Reads must follow the exact order used in writeToParcel; since all four fields are strings,
	 * swapping two lines would silently swap their values.
	 */
	protected AppStatus(Parcel in) {
		packName = in.readString();
		launchCount = in.readString();
		totalTime = in.readString();
		collectDate = in.readString();
	}
	
	public AppStatus(String packName, String launchCount, String totalTime, String collectDate) {
		this.packName = packName;
		this.launchCount = launchCount;
		this.totalTime = totalTime;
		this.collectDate = collectDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packName);
		dest.writeString(launchCount);
		dest.writeString(totalTime);
		dest.writeString(collectDate);
	}
}
