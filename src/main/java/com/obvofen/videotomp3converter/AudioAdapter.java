/*
 * Shows a list of Audio items as RecyclerView rows, borrowing VideoAdapter's ViewHolder so audio
 * and video rows share one list_row layout. Each bind copies four getter strings into the row's
 * text views.
 */
package com.obvofen.videotomp3converter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row per audio file: its name, format, size and duration, and the options button.
 */
public class AudioAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * This is the caller's list itself, so later changes to it reach getItemCount and binding.
     */
    private final List<Audio> audioList;

    public AudioAdapter(Context context, List<Audio> audioList) {
        mContext = context;
        this.audioList = audioList;
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAdapter.ViewHolder(mContext, parent);
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {
        Audio audio = audioList.get(position);
        holder.bind(audio.getAudioName(), audio.getAudioFormat(), audio.getAudioSize(), audio.getAudioDuration());
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }
}
