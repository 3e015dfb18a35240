/*
 * Helpers shared by the banner, interstitial and rewarded adapters. They register the mediation
 * platform with the Lorlevik SDK and split the server parameter into group and unit ids. They also
 * convert Google Mobile Ads values (ad sizes, content ratings, contexts) to Lorlevik ones, and
 * Lorlevik error codes back to AdRequest codes.
 */
package jp.lorlevik.mediation.gma.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import jp.lorlevik.fluctsdk.Lorlevik;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.MaxAdContentRating;
import jp.lorlevik.fluctsdk.MediationOption;
import jp.lorlevik.fluctsdk.banner.LorlevikAdSize;

public final class MediationUtils {
    static final String SEPARATOR = ",";

    /**
     * Folds Lorlevik error codes onto four AdRequest error codes. A LorlevikErrorCode value with no case
     * here throws UnsupportedOperationException.
     */
    public static int mapErrorCode(@NonNull LorlevikErrorCode errorCode) {
        int res;
        // e.g. CONNECTION_TIMEOUT falls through to ERROR_CODE_NETWORK_ERROR and EXPIRED to
        // ERROR_CODE_INVALID_REQUEST.
        switch (errorCode) {
            case NO_ADS:
                res = AdRequest.ERROR_CODE_NO_FILL;
                break;
            case NOT_CONNECTED_TO_INTERNET:
            case CONNECTION_TIMEOUT:
            case LOAD_FAILED:
                res = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
            case NOT_READY:
            case WRONG_CONFIGURATION:
            case BAD_REQUEST:
            case INVALID_APP:
            case ADVERTISING_ID_UNAVAILABLE:
            case NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY:
            case EXPIRED:
            case UNSUPPORTED_OPERATION:
                res = AdRequest.ERROR_CODE_INVALID_REQUEST;
                break;
            case UNKNOWN:
            case VIDEO_PLAY_FAILED:
            case ILLEGAL_STATE:
            case SERVER_ERROR:
                res = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                break;
            default:
                throw new UnsupportedOperationException("Unknown errorCode detected: " + errorCode.getCode());
        }
        return res;
    }

    @NonNull
    public static Activity toActivity(Context context) {
        // Throws instead of returning null, so callers get an Activity or an
        // IllegalArgumentException; a null context also fails, because instanceof is false for
        // null.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Passed context is not Activity.");
        }
        return (Activity)context;
    }

    @Nullable
    private static LorlevikAdRequestTargeting.LorlevikGender toGender(int gender) {
        // Maps 1 to MALE, 2 to FEMALE and 0 to UNKNOWN; any other int yields null.
        switch (gender) {
            case 1:
                return LorlevikAdRequestTargeting.LorlevikGender.MALE;
            case 2:
                return LorlevikAdRequestTargeting.LorlevikGender.FEMALE;
            case 0:
                return LorlevikAdRequestTargeting.LorlevikGender.UNKNOWN;
            default:
                return null;
        }
    }

    @Nullable
    public static MaxAdContentRating toContentRating(String contentRating) {
        MaxAdContentRating res;
        // A switch on a null String throws NullPointerException, so callers check for null first.
        // Both "PG" and "G" give LESS_THAN_THIRTEEN; an unlisted string gives null.
        switch (contentRating) {
            case "MA":
                res = MaxAdContentRating.FOR_EVERYONE;
                break;
            case "T":
                res = MaxAdContentRating.LESS_THAN_FIFTEEN;
                break;
            case "PG":
            case "G":
                res = MaxAdContentRating.LESS_THAN_THIRTEEN;
                break;
            default:
                res = null;
                break;
        }
        return res;
    }

    @NonNull
    public static LorlevikAdSize toLorlevikAdSize(AdSize adSize) {
        for (LorlevikAdSize size : LorlevikAdSize.values()) {
            // Values with no fixed width or height can never match and are skipped before the
            // comparison unboxes them.
            if (size.widthInDp == null || size.heightInDp == null) {
                continue;
            }
            // Only an exact match counts: a 320 by 50 request returns the first value whose
            // widthInDp is 320 and heightInDp is 50, and nothing near it is accepted.
            if (adSize.getWidth() == size.widthInDp && adSize.getHeight() == size.heightInDp) {
                return size;
            }
        }
        throw new IllegalArgumentException("Invalid ad size.");
    }

    public static void setMediationOption() {
        // Reports the platform together with the Mobile Ads SDK version string; each adapter
        // constructor calls this first.
        Lorlevik.setMediationOption(new MediationOption(MediationOption.MediationPlatform.GOOGLE_MOBILE_ADS, MobileAds.getVersionString()));
    }

    public static String[] parseGroupAndUnitIds(String serverParameter) {
        // e.g. "g1,u1" gives ["g1", "u1"]; ",u1" fails the group check and "g1" fails the unit
        // check. String.split drops trailing empty strings, so "," yields an empty array, which
        // the first check catches. Extra fields such as "g1,u1,x" are returned too; callers read
        // only the first two.
        String[] split = serverParameter.split(SEPARATOR);

        if (split.length <= 0 || split[0].isEmpty()) {
            throw new IllegalArgumentException("GroupId is not contained.");
        }

        if (split.length < 2 || split[1].isEmpty()) {
            throw new IllegalArgumentException("UnitId is not contained.");
        }

        return split;
    }
}
