/*
 * Adapts a list of Video items to RecyclerView rows. The nested ViewHolder inflates list_row and
 * finds its four text views once, and bind fills them; AudioAdapter reuses the same holder for
 * audio items.
 */
package com.obvofen.videotomp3converter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

    /** A list_row, which AudioAdapter's rows use too. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up once per inflated row, so binding a recycled row needs no view
         * search.
         */
        private final TextView name, format, size, duration;

        ViewHolder(Context context, ViewGroup parent) {
            // Passing parent with attachToRoot false gives the row layout params from the
            // RecyclerView while leaving the adding of the view to the RecyclerView.
            super(LayoutInflater.from(context).inflate(R.layout.list_row, parent, false));
            name = itemView.findViewById(R.id.name);
            format = itemView.findViewById(R.id.format);
            size = itemView.findViewById(R.id.size);
            duration = itemView.findViewById(R.id.duration);
        }

        void bind(String name, String format, String size, String duration) {
            this.name.setText(name);
            this.format.setText(format);
            this.size.setText(size);
            this.duration.setText(duration);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mContext, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position comes from the RecyclerView and is below getItemCount, which reads this same
        // list.
        Video video = videoList.get(position);
        holder.bind(video.getVideoName(), video.getVideoFormat(), video.getVideoSize(), video.getVideoDuration());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
