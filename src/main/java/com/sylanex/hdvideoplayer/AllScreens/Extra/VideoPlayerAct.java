/*
 * Plays a list of videos handed over in the intent, one after another. onCreate reads the list and
 * the start index and plays that entry. Each completion advances the index and plays the next
 * entry until the index passes the end, and then the activity finishes.
 */
package com.sylanex.hdvideoplayer.AllScreens.Extra;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sylanex.hdvideoplayer.ConstantClass.Utils.VideoData;
import com.sylanex.hdvideoplayer.R;

import java.util.List;

/**
 * Plays the chosen video of a list full screen, then each next one; closes after the last.
 */
public class VideoPlayerAct extends Activity implements MediaPlayer.OnCompletionListener {
    private VideoView videoView;
    private List<VideoData> video_list;
    private int video_index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);
        // The intent must carry a "video_info" bundle with an int "video_index" and a serializable
        // "video_list".
        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        video_index = videoInfo.getInt("video_index");
        video_list = (List<VideoData>) videoInfo.getSerializable("video_list");
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);
        playVideo();
    }

    private void playVideo() {
        videoView.setVideoPath(video_list.get(video_index).getData());
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Example with three videos started at index 1: one completion plays index 2, and the next
        // makes 3, equal to the size, so the activity finishes.
        video_index++;
        if (video_index < video_list.size()) {
            playVideo();
        } else {
            finish();
        }
    }
}
