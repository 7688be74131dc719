/*
 * createIntent builds the launch intent, and onCreate plays the given path in a VideoView with a
 * MediaController anchored to it for on-screen controls. Playback pauses in onPause and is
 * released in onDestroy, and the screen stays on and full-screen meanwhile.
 */
package com.bravetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Plays one local video file (extra VIDEO_URL) full screen with Android's media player, with the
 * usual play/pause and seek controls.
 */
public class VideoPlayActivity extends AppCompatActivity {
    private VideoView videoView;

    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // Writes the path under the same VIDEO_URL key that onCreate reads, so launching through
        // createIntent keeps the two in step.
        intent.putExtra("VIDEO_URL", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play);
        videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("VIDEO_URL"));
        // start may be called before the video is prepared; VideoView begins playing once
        // preparation finishes.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // There is no onResume, so after returning the video stays paused until the user presses
        // play.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
