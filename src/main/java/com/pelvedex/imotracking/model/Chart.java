/*
 * A chart is filled by Gson from the charts reply and is passed as a Parcelable: in the Intent to
 * TopChartActivity and in GameListFragment's arguments. The constructor must read the fields in
 * the same order that writeToParcel writes them, name then the typed ad list.
 */
package com.pelvedex.imotracking.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A named top chart and the apps, as ads, that it lists in order.
 */
public class Chart implements Parcelable {
    private String name;
    private ArrayList<SingleAd> ads;

    public String getName() {
        return name;
    }

    public ArrayList<SingleAd> getAds() {
        return ads;
    }

    protected Chart(Parcel in) {
        name = in.readString();
        // A null list that writeTypedList wrote comes back as null, which is why the fragment's
        // adapter checks getAds for null.
        ads = in.createTypedArrayList(SingleAd.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(ads);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Chart> CREATOR = new Creator<Chart>() {
        @Override
        public Chart createFromParcel(Parcel in) {
            return new Chart(in);
        }

        @Override
        public Chart[] newArray(int size) {
            return new Chart[size];
        }
    };
}
