/*
 * Carries one picture URL and can be written to and rebuilt from a Parcel, which is what lets
 * ZGallery put a list of them into an intent extra.
 */
package com.pelneto.zgallery.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gallery picture, handed to the gallery activity in its intent.
 */
public class ImageModel implements Parcelable {
    private String url;

    public ImageModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so adding a field means changing
     * both.
     */
    private ImageModel(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
