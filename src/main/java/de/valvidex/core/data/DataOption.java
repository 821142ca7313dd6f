/*
 * Parcelable position, label and value triple, so that it can be passed through Android Parcels.
 */
package de.valvidex.core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataOption implements Parcelable {
    /**
     * Parcelable requires this creator; createFromParcel delegates to the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<DataOption> CREATOR = new Parcelable.Creator<DataOption>() {
        @Override
        public DataOption createFromParcel(Parcel parcel) {
            return new DataOption(parcel);
        }

        @Override
        public DataOption[] newArray(int size) {
            return new DataOption[size];
        }
    };
    public int position;
    public String label;
    public String value;

    public DataOption(int aPosition, String aLabel, String aValue) {
        value = aValue;
        position = aPosition;
        label = aLabel;
    }

    @Override
    public String toString() {
        // Only position and label are printed; value is left out of the string.
        return "IDnowDataOption{" +
                "position=" + position +
                ", label='" + label + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (value, position, label) must match the read order in the Parcel
        // constructor. Changing one without the other scrambles the fields.
        dest.writeString(value);
        dest.writeInt(position);
        dest.writeString(label);
    }

    /**
     * With this constructor, position stays at its default of 0.
     */
    public DataOption(String aLabel, String aValue) {
        label = aLabel;
        value = aValue;

    }

    public DataOption(Parcel parcel) {
        value = parcel.readString();
        position = parcel.readInt();
        label = parcel.readString();
    }


}
