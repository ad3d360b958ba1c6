/*
 * Holds one release parsed from the update server's JSON and carries it between components as a
 * Parcelable, so an Intent extra can bring it to the update dialog. The JSON constructor and the
 * Parcel constructor fill the same seven fields. writeToParcel and the Parcel constructor must
 * keep one field order, and the two booleans travel as ints. isNewVersion compares the offered
 * version code with the installed package through the context stored in UpdateConfig, which must
 * be set before it is called.
 */
package com.soldalin.single.update;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.soldalin.single.update.util.UpdateConfig;

import org.json.JSONObject;

/**
 * A release as the update server describes it: the package, its version, the notes, where to
 * download it, whether the download is a patch and whether the update is forced.
 */
public class AppInfo implements Parcelable {
    private String packageName;
    private int versionCode;
    private String versionName;
    private String updateLog;
    private String downloadUrl;
    private boolean patch;
    private boolean reboot;

    /**
     * Missing keys fall back to optString's empty string, 0 and false, so a reply without
     * versionCode is not newer than any installed version.
     */
    public AppInfo(JSONObject json) {
        packageName = json.optString("packageName");
        versionCode = json.optInt("versionCode");
        versionName = json.optString("versionName");
        updateLog = json.optString("updateLog");
        downloadUrl = json.optString("downloadUrl");
        patch = json.optBoolean("patch");
        reboot = json.optBoolean("reboot");
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    private AppInfo(Parcel in) {
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        updateLog = in.readString();
        downloadUrl = in.readString();
        // Any nonzero int reads as true, matching the 1 or 0 written by writeToParcel.
        patch = in.readInt() != 0;
        reboot = in.readInt() != 0;
    }

    /**
     * True when the server's version code is above the installed one; a package that is not
     * installed counts as version 0.
     */
    public boolean isNewVersion() {
        // Stays 0 when the package is not installed, so any positive code counts as new: server 5
        // against no install gives 5 > 0, true.
        int installed = 0;
        try {
            installed = UpdateConfig.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode > installed;
    }

    public boolean isReboot() {
        return reboot;
    }

    public boolean isPatch() {
        return patch;
    }

    public String getDownLoadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeInt(versionCode);
        out.writeString(versionName);
        out.writeString(updateLog);
        out.writeString(downloadUrl);
        out.writeInt(patch ? 1 : 0);
        out.writeInt(reboot ? 1 : 0);
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
