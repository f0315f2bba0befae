/*
 * An offer is filled by Gson from the offers reply and is passed as a Parcelable. The parcel holds
 * ten fields, first the ints id and appId and then eight strings. The constructor reads them in
 * exactly the order that writeToParcel writes them, so a new field has to be added at the same
 * place in both methods.
 */
package com.pelvedex.imotracking.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An offer of the offer wall. Its type picks the dialog: TYPE_FACEBOOK_LIKE, TYPE_GOOGLE_PLUS_ONE,
 * or an app install for any other. appId is the advertised app's id; backgroundData is JSON or
 * null.
 */
public class Offer implements Parcelable {
    /**
     * OfferListActivity compares types with equals on these constants, so a type that matches
     * neither one opens the install dialog.
     */
    public static final String TYPE_FACEBOOK_LIKE = "facebook_likes";
    public static final String TYPE_GOOGLE_PLUS_ONE = "google_plus_ones";

    /**
     * The offer's own id. The user offer id returned by AppInstallInfoApi is a different value.
     */
    private int id;
    private int appId;
    private String type;
    private String title;
    private String guide;
    private String iconUrl;
    private String bonus;
    private String uri;
    private String backgroundData;
    private String fbObjectId;

    public int getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getGuide() {
        return guide;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBonus() {
        return bonus;
    }

    public String getUri() {
        return uri;
    }

    public String getBackgroundData() {
        return backgroundData;
    }

    public String getFbObjectId() {
        return fbObjectId;
    }

    /**
     * Reads in the same order as writeToParcel: two ints, then type, title, guide, iconUrl, bonus,
     * uri, backgroundData and fbObjectId.
     */
    protected Offer(Parcel in) {
        id = in.readInt();
        appId = in.readInt();
        type = in.readString();
        title = in.readString();
        guide = in.readString();
        iconUrl = in.readString();
        bonus = in.readString();
        uri = in.readString();
        backgroundData = in.readString();
        fbObjectId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(appId);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(guide);
        dest.writeString(iconUrl);
        dest.writeString(bonus);
        dest.writeString(uri);
        dest.writeString(backgroundData);
        dest.writeString(fbObjectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
