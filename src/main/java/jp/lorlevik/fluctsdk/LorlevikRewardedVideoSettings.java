/*
 * Immutable rewarded-video settings built by its Builder and passable as a Parcelable.
 * Switched-off networks are kept by AdNetwork name in a sorted set. Because the set is sorted,
 * equals, hashCode and the parceled list do not depend on the order of Builder calls.
 */
package jp.lorlevik.fluctsdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import jp.lorlevik.fluctsdk.shared.AdNetwork;
import jp.lorlevik.fluctsdk.shared.fullscreenads.FullscreenVideoSettings;

/**
 * Local settings for rewarded video: test mode, debug mode, and which networks are switched off.
 * Debug is off and every network is on unless the Builder says otherwise.
 */
public class LorlevikRewardedVideoSettings implements FullscreenVideoSettings, Parcelable {
    private final boolean testMode;
    private final boolean debugMode;
    @NonNull
    private final TreeSet<String> inactiveNetworks;

    private LorlevikRewardedVideoSettings(boolean testMode, boolean debugMode, @NonNull TreeSet<String> inactiveNetworks) {
        this.testMode = testMode;
        this.debugMode = debugMode;
        this.inactiveNetworks = inactiveNetworks;
    }

    public static class Builder {
        private boolean testMode;
        private boolean debugMode;
        private final TreeSet<String> inactiveNetworks = new TreeSet<>();

        public Builder testMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * The last call for a network wins. For example, false then true for the same network
         * leaves it active.
         */
        public Builder adNetworkActive(@NonNull AdNetwork network, boolean active) {
            if (active) {
                inactiveNetworks.remove(network.name());
            } else {
                inactiveNetworks.add(network.name());
            }
            return this;
        }

        public LorlevikRewardedVideoSettings build() {
            // Copies the set, so later Builder calls do not change settings that were already
            // built.
            return new LorlevikRewardedVideoSettings(testMode, debugMode, new TreeSet<>(inactiveNetworks));
        }
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public boolean isActive(@NonNull String key) {
        // Unknown keys, including names no AdNetwork has, are reported as active.
        return !inactiveNetworks.contains(key);
    }

    @NonNull
    @Override
    public Map<String, Boolean> getAdNetworkStatus() {
        // LinkedHashMap keeps AdNetwork declaration order, with one entry per constant.
        Map<String, Boolean> status = new LinkedHashMap<>();
        for (AdNetwork network : AdNetwork.values()) {
            status.put(network.name(), isActive(network.name()));
        }
        return status;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LorlevikRewardedVideoSettings)) {
            return false;
        }
        LorlevikRewardedVideoSettings other = (LorlevikRewardedVideoSettings) o;
        // Two settings are equal only when both flags and the same switched-off set match.
        return testMode == other.testMode && debugMode == other.debugMode
                && inactiveNetworks.equals(other.inactiveNetworks);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal settings hash alike.
        return (Boolean.hashCode(testMode) * 31 + Boolean.hashCode(debugMode)) * 31 + inactiveNetworks.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(testMode ? 1 : 0);
        dest.writeInt(debugMode ? 1 : 0);
        // The set is written as a list in sorted order, after the two flag ints.
        dest.writeStringList(new ArrayList<>(inactiveNetworks));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LorlevikRewardedVideoSettings> CREATOR = new Creator<LorlevikRewardedVideoSettings>() {
        @Override
        public LorlevikRewardedVideoSettings createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote: test flag, debug flag, then the name list.
            boolean testMode = in.readInt() == 1;
            boolean debugMode = in.readInt() == 1;
            ArrayList<String> inactive = new ArrayList<>();
            in.readStringList(inactive);
            return new LorlevikRewardedVideoSettings(testMode, debugMode, new TreeSet<>(inactive));
        }

        @Override
        public LorlevikRewardedVideoSettings[] newArray(int size) {
            return new LorlevikRewardedVideoSettings[size];
        }
    };
}
