/*
 * Builds a full-screen player from the launching Intent: the data URI goes to a VideoView with a
 * MediaController attached, the displayName extra fills the title, and the back view finishes the
 * activity. Playback starts in onCreate and is paused in onPause.
 */
package com.galvadex.carWash.player.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvadex.carWash.R;

/**
 * 视频播放：播放 Intent 的 data 地址，标题栏显示 extra "displayName"，左上角返回
 */
public class VideoActivity extends Activity {

    private static final String EXTRA_DISPLAY_NAME = "displayName";

    private VideoView mVideoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        TextView title = (TextView) findViewById(R.id.video_title);
        // A missing extra gives null, which TextView shows as empty text.
        title.setText(getIntent().getStringExtra(EXTRA_DISPLAY_NAME));
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(getIntent().getData());
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }
}
