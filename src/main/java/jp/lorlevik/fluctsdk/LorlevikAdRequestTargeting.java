/*
 * Carries the user flags and optional content rating as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order: child-directed int, under-age int, then the rating's
 * name.
 */
package jp.lorlevik.fluctsdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * What the app tells the ad server about its user. Sent with the ad request and logged with the
 * events of that request.
 */
public class LorlevikAdRequestTargeting implements Parcelable {
    public enum LorlevikGender {
        MALE,
        FEMALE,
        UNKNOWN
    }

    private boolean childDirectedTreatmentRequired;
    private boolean underAgeOfConsent;
    @Nullable
    private MaxAdContentRating maxAdContentRating;

    public LorlevikAdRequestTargeting() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. An int of 1 means true, and any
     * other value means false.
     */
    protected LorlevikAdRequestTargeting(Parcel in) {
        childDirectedTreatmentRequired = in.readInt() == 1;
        underAgeOfConsent = in.readInt() == 1;
        String rating = in.readString();
        // A null string restores a null rating. An unknown name makes valueOf throw
        // IllegalArgumentException.
        maxAdContentRating = rating == null ? null : MaxAdContentRating.valueOf(rating);
    }

    public void setIsChildDirectedTreatmentRequired(boolean required) {
        this.childDirectedTreatmentRequired = required;
    }

    public boolean isChildDirectedTreatmentRequired() {
        return childDirectedTreatmentRequired;
    }

    public void setIsUnderAgeOfConsent(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public boolean isUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    public void setMaxAdContentRating(@Nullable MaxAdContentRating rating) {
        this.maxAdContentRating = rating;
    }

    @Nullable
    public MaxAdContentRating getMaxAdContentRating() {
        return maxAdContentRating;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(childDirectedTreatmentRequired ? 1 : 0);
        dest.writeInt(underAgeOfConsent ? 1 : 0);
        // The enum is stored by name() rather than ordinal, so parceled data depends on the
        // constant names staying the same.
        dest.writeString(maxAdContentRating == null ? null : maxAdContentRating.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LorlevikAdRequestTargeting> CREATOR = new Creator<LorlevikAdRequestTargeting>() {
        @Override
        public LorlevikAdRequestTargeting createFromParcel(Parcel in) {
            return new LorlevikAdRequestTargeting(in);
        }

        @Override
        public LorlevikAdRequestTargeting[] newArray(int size) {
            return new LorlevikAdRequestTargeting[size];
        }
    };
}
