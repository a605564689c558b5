package com.sylanex.hdvideoplayer.ConstantClass.Utils;

import com.sylanex.hdvideoplayer.ConstantClass.utility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video of the media store, kept Serializable so that a list of them goes to the player in a Bundle.
 */
public class VideoData implements Serializable {
    private final long _ID;
    private final String title;
    private final String name;
    private final String data;
    private final String dateAdded;
    private final String mime;
    private final String resolution;
    private final String duration;
    private final long size;

    /**
     * @param dateAddedSeconds seconds since the epoch, as the media store keeps them
     * @param durationMillis   the length in milliseconds
     */
    public VideoData(long _ID, String title, String name, String data, long dateAddedSeconds, String mime,
                     String resolution, long durationMillis, long size) {
        this._ID = _ID;
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = DateFormat.getDateTimeInstance().format(new Date(dateAddedSeconds * 1000));
        this.mime = mime;
        this.resolution = resolution;
        long seconds = durationMillis / 1000;
        // Hours are shown only for videos that last an hour or more: 01:05, 1:02:03.
        this.duration = seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        this.size = size;
    }

    public long get_ID() {
        return _ID;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return utility.humanReadableByteCount(size, false);
    }
}
