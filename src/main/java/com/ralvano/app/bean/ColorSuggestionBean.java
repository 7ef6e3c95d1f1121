/*
 * Wraps one suggestion text for the floating search view library, which reads it through getBody
 * and can pass it through a Parcel.
 */
package com.ralvano.app.bean;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A suggestion row of the driver search bar; its body is a driver's id (phone) or "全部".
 */
public class ColorSuggestionBean implements SearchSuggestion {
    private String body;

    public ColorSuggestionBean(String body) {
        this.body = body;
    }

    /**
     * Private and reached only through CREATOR; it reads the single string writeToParcel wrote, so
     * both methods must change together.
     */
    private ColorSuggestionBean(Parcel source) {
        body = source.readString();
    }

    @Override
    public String getBody() {
        return body;
    }

    /**
     * Parcelable needs a public static field named CREATOR to rebuild instances.
     */
    public static final Creator<ColorSuggestionBean> CREATOR = new Creator<ColorSuggestionBean>() {
        @Override
        public ColorSuggestionBean createFromParcel(Parcel in) {
            return new ColorSuggestionBean(in);
        }

        @Override
        public ColorSuggestionBean[] newArray(int size) {
            return new ColorSuggestionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
    }
}
