/*
 * Holds the descriptive text of one audio file: its path, name, format, size and duration, each
 * kept as a display string rather than a number. Values are set only through the five-argument
 * constructor and read by getters. There are no setters, so the no-argument constructor leaves
 * every field null for good.
 */
package com.obvofen.videotomp3converter;

public class Audio {

    private String audioPath;
    private String audioName;
    private String audioFormat;
    private String audioSize;
    private String audioDuration;

    public Audio() {
    }

    public Audio(String audioPath, String audioName, String audioFormat, String audioSize, String audioDuration) {
        this.audioPath = audioPath;
        this.audioName = audioName;
        this.audioFormat = audioFormat;
        this.audioSize = audioSize;
        this.audioDuration = audioDuration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

}
