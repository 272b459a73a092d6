/*
 * Holds one track's id, url, path, name and duration as strings and lets it pass between Android
 * components through a Parcel. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two methods must always change
 * together. The no-argument constructor starts every field as an empty string, while the Parcel
 * constructor keeps whatever readString returns.
 */
package com.bramerix.musiclib.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐实体类
 */
public class Music implements Parcelable, Cloneable {
    /**
     * Named keys for the five fields; nothing in this class reads them itself.
     */
    public static final String KEY_MUSIC_ID = "music_id";
    public static final String KEY_MUSIC_URL = "music_url";
    public static final String KEY_MUSIC_PATH = "music_path";
    public static final String KEY_MUSIC_NAME = "music_name";
    public static final String KEY_MUSIC_DURTION = "music_durtion";

    private String musicId;
    private String url;
    private String path;
    private String musicName;
    private String durtion;

    /**
     * Uses empty strings instead of null, so the getters on a fresh instance return non-null
     * values until a setter is given null.
     */
    public Music() {
        this.musicId = "";
        this.url = "";
        this.path = "";
        this.musicName = "";
        this.durtion = "";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two reads would
     * put one field's value into another without any error.
     */
    protected Music(Parcel in) {
        this.musicId = in.readString();
        this.url = in.readString();
        this.path = in.readString();
        this.musicName = in.readString();
        this.durtion = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR; the platform calls it to rebuild single Music
     * objects and typed arrays from a Parcel.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, and the fields are written in the order the Parcel
     * constructor expects.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.musicId);
        parcel.writeString(this.url);
        parcel.writeString(this.path);
        parcel.writeString(this.musicName);
        parcel.writeString(this.durtion);
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getDurtion() {
        return durtion;
    }

    public void setDurtion(String durtion) {
        this.durtion = durtion;
    }
    
}
