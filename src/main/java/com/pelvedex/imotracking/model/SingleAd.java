/*
 * An ad is filled by Gson and is passed as a Parcelable, either alone in an Intent extra or inside
 * a Chart's typed list. The constructor reads the fields in the order that writeToParcel writes
 * them: id, name, imageUrl, orientation, uri. A new field has to go into both methods at the same
 * place.
 */
package com.pelvedex.imotracking.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the SDK's own ads: an image that opens the advertised app's link. Orientation is an
 * ActivityInfo screen orientation (0 landscape, 1 portrait).
 */
public class SingleAd implements Parcelable {
    private int id;
    private String name;
    private String imageUrl;
    private int orientation;
    private String uri;

    public int getId() {
        // GameListFragment's adapter returns this as the item id.
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getUri() {
        return uri;
    }

    protected SingleAd(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        orientation = in.readInt();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(orientation);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SingleAd> CREATOR = new Creator<SingleAd>() {
        @Override
        public SingleAd createFromParcel(Parcel in) {
            return new SingleAd(in);
        }

        @Override
        public SingleAd[] newArray(int size) {
            return new SingleAd[size];
        }
    };
}
