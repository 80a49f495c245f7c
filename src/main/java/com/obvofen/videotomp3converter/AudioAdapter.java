package com.obvofen.videotomp3converter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per audio file: its name, format, size and duration, and the options button.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Audio> audioList;

    public AudioAdapter(Context context, List<Audio> audioList) {
        mContext = context;
        this.audioList = audioList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, format, size, duration;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            format = view.findViewById(R.id.format);
            size = view.findViewById(R.id.size);
            duration = view.findViewById(R.id.duration);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Audio audio = audioList.get(position);
        holder.name.setText(audio.getAudioName());
        holder.format.setText(audio.getAudioFormat());
        holder.size.setText(audio.getAudioSize());
        holder.duration.setText(audio.getAudioDuration());
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }
}
