/*
 * Checks CreativeParser on JSON configs built by string helpers: which creatives survive, how
 * network params are reshaped and how unknown networks are reported. It also checks how local
 * network switches interact with the server's ignore_local_settings flag. The parser gets params
 * providers and allowed class names for AdColony, AppLovin and Lorlevik only.
 */
package jp.lorlevik.fluctsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.fullscreen.params.AdColonyParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.AppLovinParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.LorlevikParamsBase;
import jp.lorlevik.fluctsdk.fullscreen.params.ParamsProvider;
import jp.lorlevik.fluctsdk.internal.config.params.Creative;
import jp.lorlevik.fluctsdk.shared.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class CreativeParserTest {
    private static final List<ParamsProvider> PROVIDERS = Arrays.<ParamsProvider>asList(
            new AdColonyParamsBase.AdColonyRewardedParams(),
            new AppLovinParamsBase.AppLovinParams(),
            new LorlevikParamsBase.LorlevikRewardedParams());

    /**
     * Every creative gets the same load_order, type, impression url and pkv, so tests differ only
     * by class name, priority and data, which is inserted as raw JSON.
     */
    private static String creative(String className, int priority, String data) {
        return "{\"class_name\":\"" + className + "\",\"priority\":" + priority + ",\"load_order\":1,"
                + "\"type\":\"ADNW\",\"imp_url\":\"http://127.0.0.1/imp\","
                + "\"pkv\":{\"p\":\"P\",\"k\":\"K\",\"v\":\"V\"},\"data\":" + data + "}";
    }

    /**
     * opportunity_based is always false; the creatives are joined with commas into the array.
     */
    private static String config(boolean ignoreLocalSettings, String... creatives) {
        return "{\"ignore_local_settings\":" + ignoreLocalSettings + ",\"opportunity_based\":false,"
                + "\"creatives\":[" + String.join(",", creatives) + "]}";
    }

    private static CreativeParser parser(LorlevikRewardedVideoSettings settings) {
        return new CreativeParser(settings, PROVIDERS, new HashSet<>(Arrays.asList(
                AdNetwork.AD_COLONY.getRewardedVideoClassName(),
                AdNetwork.APP_LOVIN.getRewardedVideoClassName(),
                AdNetwork.LORLEVIK.getRewardedVideoClassName())));
    }

    /**
     * The test expects extra to be dropped from the params and all_zone_ids to come back joined.
     */
    private static final String COLONY = creative("AdColonyRewardedVideo", 1,
            "{\"app_id\":\"a\",\"zone_id\":\"z1\",\"all_zone_ids\":[\"z1\",\"z2\"],\"extra\":\"dropped\"}");
    /**
     * Carries an sdk_key that the test expects to be replaced.
     */
    private static final String LOVIN = creative("AppLovinRewardedVideo", 2,
            "{\"zone_id\":\"lz\",\"sdk_key\":\"from-server\"}");

    @Test
    public void parsesKnownCreativesAndReportsUnknownClassName() throws JSONException {
        CreativeParser parser = parser(new LorlevikRewardedVideoSettings.Builder().build());
        final List<JSONObject> rejected = new ArrayList<>();
        parser.setListener(new CreativeParser.ParseListener() {
            @Override
            public void onParseError(JSONObject creativeJson, Exception e) {
                rejected.add(creativeJson);
            }
        });

        // The unknown creative sits between the two known ones, so the test also shows that a
        // rejected creative neither stops later ones nor changes their order.
        AdConfig config = parser.parse(config(false, COLONY, creative("NoSuchNetwork", 3, "{}"), LOVIN));

        assertEquals(2, config.getCreatives().size());
        Creative colony = config.getCreatives().get(0);
        assertEquals("AdColonyRewardedVideo", colony.getClassName());
        assertEquals("AD_COLONY", colony.getKey());
        // The zone list ["z1","z2"] becomes the comma-joined string "z1,z2".
        assertEquals("z1,z2", colony.getParams().get("all_zone_ids_processed"));
        assertNull(colony.getParams().get("extra"));
        Map<String, String> lovin = config.getCreatives().get(1).getParams();
        assertEquals("lz", lovin.get("zone_id"));
        // The server's sdk_key is not kept: the params hold the AppLovin provider's own value.
        assertEquals("YOUR_APPLOVIN_SDK_KEY", lovin.get("sdk_key"));
        // Only the unknown class is reported, with its full creative JSON.
        assertEquals(1, rejected.size());
        assertEquals("NoSuchNetwork", rejected.get(0).getString("class_name"));
    }

    @Test
    public void switchedOffNetworkIsDroppedUnlessServerIgnoresLocalSettings() throws JSONException {
        CreativeParser parser = parser(new LorlevikRewardedVideoSettings.Builder()
                .adNetworkActive(AdNetwork.AD_COLONY, false).build());

        // The same parser handles both configs, so the flag is taken from each config.
        List<Creative> local = parser.parse(config(false, COLONY, LOVIN)).getCreatives();
        List<Creative> ignored = parser.parse(config(true, COLONY, LOVIN)).getCreatives();

        // With local settings honoured the switched-off AdColony creative is dropped; with them
        // ignored both creatives stay.
        assertEquals(1, local.size());
        assertEquals("AppLovinRewardedVideo", local.get(0).getClassName());
        assertEquals(2, ignored.size());
    }

    @Test
    public void missingTopLevelKeyFailsTheWholeParse() {
        CreativeParser parser = parser(new LorlevikRewardedVideoSettings.Builder().build());
        try {
            // ignore_local_settings is missing here, and the whole parse fails with a
            // JSONException naming the key rather than dropping one creative.
            parser.parse("{\"opportunity_based\":false,\"creatives\":[" + COLONY + "]}");
            throw new AssertionError("expected JSONException");
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().contains("ignore_local_settings"));
        }
    }
}
