package jp.lorlevik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationAdRequest;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jp.lorlevik.fluctsdk.config.FullscreenVideoLoader;
import jp.lorlevik.fluctsdk.internal.request.AdLoaderFactory;
import standin.AdServer;

/** Starts the stand-in ad server for a test and waits on the paused main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server with the units of stubs/, the SDK pointed at it, no settings registered yet. */
    public static AdServer startServer() throws Exception {
        AdServer server = AdServer.start(Paths.get("stubs", "ad-server-units.json"));
        AdLoaderFactory.setServerUrl(server.url());
        FullscreenVideoLoader.settingsHash = null;
        return server;
    }

    /** The host's request, tagged for child-directed treatment when childDirected is 1. */
    public static MediationAdRequest adRequest(final int childDirected) {
        return new MediationAdRequest() {
            @Override
            public boolean isTesting() {
                return false;
            }

            @Override
            public int taggedForChildDirectedTreatment() {
                return childDirected;
            }
        };
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
