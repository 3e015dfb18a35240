package jp.lorlevik.fluctsdk;

/**
 * The most mature ad content the app accepts.
 */
public enum MaxAdContentRating {
    FOR_EVERYONE,
    LESS_THAN_THIRTEEN,
    LESS_THAN_FIFTEEN
}
