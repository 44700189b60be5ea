/*
 * Holds an audio track's title and stream url, and flattens them into a Parcel and rebuilds them
 * from one, so the track can travel wherever a Parcelable is accepted.
 */
package com.mivorio.dev712252.app763417;

import android.os.Parcel;
import android.os.Parcelable;

/** An audio track a status broadcast carries: its title and stream address. */
public class AudioItem implements Parcelable {
    public final String title;
    public final String url;

    public AudioItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes the title
            // and the second the url. That is the order writeToParcel writes them; changing either
            // side alone swaps the two fields.
            return new AudioItem(source.readString(), source.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
