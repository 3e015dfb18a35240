/*
 * Collects the app package, app version, OS release and device model once into an unmodifiable
 * map. It shares that map through a lazily created singleton whose facts
 * FullscreenVideoLogEventBuilder copies into each event.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app and device facts that every log event carries.
 */
public class LogEventDataProvider {
    /**
     * Set once by the synchronized getInstance; later calls get the same facts whatever context
     * they pass.
     */
    private static LogEventDataProvider instance;

    @NonNull
    private final Map<String, String> facts;

    private LogEventDataProvider(@NonNull Context context) {
        Map<String, String> facts = new LinkedHashMap<>();
        facts.put("app_package", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null, in which case app_version is absent just as when the lookup
            // fails.
            if (info.versionName != null) {
                facts.put("app_version", info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The version is left out.
        }
        facts.put("os_version", Build.VERSION.RELEASE);
        facts.put("device_model", Build.MODEL);
        // Unmodifiable because the single instance and its map are shared by every event.
        this.facts = Collections.unmodifiableMap(facts);
    }

    @NonNull
    public static synchronized LogEventDataProvider getInstance(@NonNull Context context) {
        if (instance == null) {
            // The context is only read while the map is built; it is not kept.
            instance = new LogEventDataProvider(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public Map<String, String> getFacts() {
        return facts;
    }
}
