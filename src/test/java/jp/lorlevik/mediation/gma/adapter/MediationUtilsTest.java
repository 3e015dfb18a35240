/*
 * Tests two helpers in MediationUtils: splitting the server parameter into group and unit IDs,
 * with a message that names the missing part, and mapping each LorlevikErrorCode to an AdRequest
 * error constant.
 */
package jp.lorlevik.mediation.gma.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;

public class MediationUtilsTest {
    private static void assertRejected(String parameter, String message) {
        try {
            MediationUtils.parseGroupAndUnitIds(parameter);
            fail("expected IllegalArgumentException for " + parameter);
        } catch (IllegalArgumentException expected) {
            assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void serverParameterNeedsGroupAndUnitIds() {
        // An empty side is refused, and "g1" with no comma fails on the unit ID just like "g1,".
        assertArrayEquals(new String[]{"g1", "u1"}, MediationUtils.parseGroupAndUnitIds("g1,u1"));
        assertRejected(",u1", "GroupId is not contained.");
        assertRejected("g1,", "UnitId is not contained.");
        assertRejected("g1", "UnitId is not contained.");
    }

    @Test
    public void everySdkErrorMapsToAnAdRequestError() {
        // Calling every value without asserting only proves that none of them throws, so a new
        // enum constant with no mapping fails here.
        for (LorlevikErrorCode code : LorlevikErrorCode.values()) {
            MediationUtils.mapErrorCode(code);
        }
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, MediationUtils.mapErrorCode(LorlevikErrorCode.NO_ADS));
        assertEquals(AdRequest.ERROR_CODE_NETWORK_ERROR, MediationUtils.mapErrorCode(LorlevikErrorCode.CONNECTION_TIMEOUT));
    }
}
