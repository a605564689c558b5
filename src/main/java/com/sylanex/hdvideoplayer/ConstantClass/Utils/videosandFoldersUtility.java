package com.sylanex.hdvideoplayer.ConstantClass.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the videos and their folders from the media store, and deletes videos from storage and the media store.
 */
public class videosandFoldersUtility {
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};
    private final Context context;

    public videosandFoldersUtility(Context context) {
        this.context = context;
    }

    /**
     * @return every video of the media store, by title
     */
    public ArrayList<VideoData> fetchAllVideos() {
        ArrayList<VideoData> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6),
                        cursor.getLong(7), cursor.getLong(8)));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * @return the folders that hold the given videos, by path, each with its videos' count and size
     */
    public ArrayList<FolderData> fetchAllFolders(List<VideoData> allVideos) {
        Map<String, FolderData> folders = new TreeMap<>();
        for (VideoData video : allVideos) {
            String path = folderOf(video);
            FolderData folder = folders.get(path);
            if (folder == null) {
                folder = new FolderData(path);
                folders.put(path, folder);
            }
            folder.addVideo(video.getSize());
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * @return the videos directly in the folder, not those in its subfolders
     */
    public ArrayList<VideoData> fetchVideosByFolder(String folderPath) {
        ArrayList<VideoData> videos = new ArrayList<>();
        for (VideoData video : fetchAllVideos()) {
            if (folderOf(video).equals(folderPath)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Deletes each video's file from storage and its row from the media store.
     */
    public void deleteVideos(List<Long> videoIds) {
        for (VideoData video : fetchAllVideos()) {
            if (videoIds.contains(video.get_ID())) {
                delete(video);
            }
        }
    }

    /**
     * Deletes every video directly in each folder, so that the folder leaves the list.
     */
    public void deleteFolders(List<String> folderPaths) {
        for (VideoData video : fetchAllVideos()) {
            if (folderPaths.contains(folderOf(video))) {
                delete(video);
            }
        }
    }

    private void delete(VideoData video) {
        new File(video.getData()).delete();
        context.getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.get_ID()), null, null);
    }

    private static String folderOf(VideoData video) {
        return new File(video.getData()).getParent();
    }
}
