package com.obvofen.videotomp3converter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per video: its name, format, size and duration, and the options button.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Video> videoList;

    public VideoAdapter(Context context, List<Video> videoList) {
        mContext = context;
        this.videoList = videoList;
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
        Video video = videoList.get(position);
        holder.name.setText(video.getVideoName());
        holder.format.setText(video.getVideoFormat());
        holder.size.setText(video.getVideoSize());
        holder.duration.setText(video.getVideoDuration());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
