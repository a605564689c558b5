/*
 * Binds each VideoData of a caller-owned list to a row with title, duration, resolution, size and
 * a thumbnail, and tracks selected rows by adapter position. Thumbnails load in two steps:
 * onBindViewHolder starts an AsyncLoadThumbs task that looks up a thumbnail path for the video's
 * content Uri off the main thread, and its onPostExecute hands that file to Picasso for the row's
 * ImageView. Each holder keeps its latest task so a rebind can cancel the old one. onViewRecycled
 * also cancels Picasso's request and shows a placeholder, so a reused row does not keep another
 * video's picture.
 */
package com.sylanex.hdvideoplayer.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.hdvideoplayer.ConstantClass.ExtractThumbUtility;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.VideoData;
import com.sylanex.hdvideoplayer.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which holds list of video according to video is folder wise or All Videos Fragment
 */
public class Adapter_Video extends RecyclerView.Adapter<Adapter_Video.VideoViewHolder> {
    private List<VideoData> list_videos;
    /**
     * Contains only selected positions. toggleSelection deletes an entry instead of storing false,
     * so size() is the count of selected rows.
     */
    private SparseBooleanArray select_items;
    private Context context;

    public Adapter_Video(Context context, List<VideoData> objects) {
        select_items = new SparseBooleanArray();
        this.context = context;
        list_videos = objects;
    }

    @Override
    public int getItemCount() {
        return list_videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int position) {
        VideoData temp = list_videos.get(position);
        videoViewHolder.textview_Title.setText(temp.getTitle());
        videoViewHolder.textview_Duration.setText(temp.getDuration());
        videoViewHolder.textview_Resolution.setText(temp.getResolution());
        videoViewHolder.textview_size.setText("" + temp.getSizeReadable());

        // The content Uri is resolved from the file path here on the main thread; only the
        // thumbnail path lookup runs in the background.
        Uri videoUri = ExtractThumbUtility.getVideoContentUri(context,new File(temp.getData()));

        // Carries the target view and Uri into the task and the resolved path back out, since
        // AsyncTask passes one parameter in and one result out.
        final VideoAndView container = new VideoAndView();
        container.uri = videoUri;
        container.imageView = videoViewHolder.img_videoThumbnail;
        // A holder is reused for other positions, so a task still running for its previous item is
        // cancelled before a new one starts. Otherwise the old result could arrive after the new
        // one and show the wrong thumbnail. An AsyncTask can be executed only once, which is why
        // each bind creates a fresh instance.
        if (videoViewHolder.async_loadThumbs == null) {
            videoViewHolder.async_loadThumbs = new AsyncLoadThumbs();
        } else {
            videoViewHolder.async_loadThumbs.cancel(true);
            videoViewHolder.async_loadThumbs = new AsyncLoadThumbs();
        }
        videoViewHolder.async_loadThumbs.execute(container);


        if (select_items.get(position, false)) {
            videoViewHolder.setItemActivated();
        } else {
            videoViewHolder.setItemDeactivated();
        }

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_custom_listitem, viewGroup, false));
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any pending Picasso load into this view and shows the placeholder until the next
        // bind's task delivers a thumbnail.
        Picasso.with(context).cancelRequest(holder.img_videoThumbnail);
        Picasso.with(context).load(R.drawable.ic_holder).into(holder.img_videoThumbnail);
    }

    public void removeItem(int position) {
        list_videos.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        if (select_items.get(pos, false)) {
            select_items.delete(pos);
        } else {
            select_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        select_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return select_items.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(select_items.size());
        for (int i = 0; i < select_items.size(); i++) {
            items.add(select_items.keyAt(i));
        }
        return items;
    }

    /**
     * Shared between the main thread and the task: imageView and uri are set before execute, and
     * str_thumbnail is written by doInBackground.
     */
    public class VideoAndView {
        public ImageView imageView;
        public Uri uri;
        public String str_thumbnail;
    }

    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final VideoAndView doInBackground(VideoAndView... p) {
            VideoAndView container = p[0];
            container.str_thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(context, container.uri);
            return container;
        }

        @Override
        protected void onPostExecute(VideoAndView container) {
            // After a cancel the view belongs to another item, so the result is dropped. A null or
            // empty path leaves the current image unchanged.
            if (!isCancelled()) {
                if (container.str_thumbnail != null && !container.str_thumbnail.isEmpty()) {
                    try {
                        Picasso.with(context).load(Uri.fromFile(new File(container.str_thumbnail))).into(container.imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView textview_Title, textview_Resolution, textview_Duration,textview_size;
        RelativeLayout relative_videoItemLayout;
        ImageView img_videoThumbnail;
        /**
         * The last thumbnail task started for this holder, kept so the next bind can cancel it. It
         * is null until the first bind.
         */
        AsyncLoadThumbs async_loadThumbs;
        public VideoViewHolder(View v) {
            super(v);
            relative_videoItemLayout = v.findViewById(R.id.RLvideo_item);
            textview_size = v.findViewById(R.id.txtview_size);
            textview_Title = v.findViewById(R.id.txtview_title);
            // A TextView scrolls its text as a marquee only while it is selected, so this keeps
            // long titles moving when the layout uses marquee ellipsizing.
            textview_Title.setSelected(true);
            textview_Duration=v.findViewById(R.id.second_inimage);
            textview_Resolution = v.findViewById(R.id.txtview_resolution);
            img_videoThumbnail = v.findViewById(R.id.img_videothumb);
        }

        public void setItemActivated() {
            relative_videoItemLayout.setBackgroundResource(R.drawable.selected_item);
        }


        public void setItemDeactivated() {
            relative_videoItemLayout.setBackgroundResource(R.color.colorPrimary);
        }

    }

}
