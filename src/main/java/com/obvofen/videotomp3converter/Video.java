/*
 * Holds five display strings for a video file: path, name, format, size and duration. With no
 * setters, they are fixed at construction.
 */
package com.obvofen.videotomp3converter;

public class Video {

    private String videoPath, videoName, videoFormat, videoSize, videoDuration;

    /**
     * Leaves every field null, and nothing in the class can assign them afterwards.
     */
    public Video() {
    }

    public Video(String videoPath, String videoName, String videoFormat, String videoSize, String videoDuration) {
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.videoFormat = videoFormat;
        this.videoSize = videoSize;
        this.videoDuration = videoDuration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

}
