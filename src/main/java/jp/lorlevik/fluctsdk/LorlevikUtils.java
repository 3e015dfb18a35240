/*
 * Joins strings with a separator, with no separator before the first value or after the last.
 */
package jp.lorlevik.fluctsdk;

import androidx.annotation.NonNull;

import java.util.List;

public final class LorlevikUtils {
    private LorlevikUtils() {
    }

    /**
     * ("," , ["a", "b"]) -> "a,b"; an empty list gives "".
     */
    @NonNull
    public static String join(@NonNull String separator, @NonNull List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            // A separator is added before every element except the first. For example, three
            // values give two separators.
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values.get(i));
        }
        return builder.toString();
    }
}
