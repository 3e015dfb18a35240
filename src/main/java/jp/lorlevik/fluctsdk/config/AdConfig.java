/*
 * Carries what CreativeParser produced: whether the server config overrides local settings, the
 * opportunity_based flag, and the creatives left after filtering, which FullscreenVideoLoader
 * turns into adapters.
 */
package jp.lorlevik.fluctsdk.config;

import java.util.List;

import jp.lorlevik.fluctsdk.internal.config.params.Creative;

public class AdConfig {

    private final boolean ignoreLocalSettings;
    private final boolean opportunityBased;
    private final List<Creative> creatives;

    public AdConfig(boolean ignoreLocalSettings,
                    boolean opportunityBased,
                    List<Creative> creatives) {
        this.ignoreLocalSettings = ignoreLocalSettings;
        this.opportunityBased = opportunityBased;
        this.creatives = creatives;
    }

    public boolean isIgnoreLocalSettings() {
        return ignoreLocalSettings;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

}
