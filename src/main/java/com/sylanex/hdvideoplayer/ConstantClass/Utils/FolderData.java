package com.sylanex.hdvideoplayer.ConstantClass.Utils;

import java.io.File;

/**
 * One folder that holds videos, with their count and their bytes added up.
 */
public class FolderData {
    private final String path;
    private int totalVideos;
    private long totalSize;

    public FolderData(String path) {
        this.path = path;
    }

    void addVideo(long size) {
        totalVideos++;
        totalSize += size;
    }

    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
