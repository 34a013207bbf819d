/*
 * Single-screen player: the link extra is parsed into a URI for a VideoView with standard media
 * controls, playback is started at once, and the back image closes the screen.
 */
package com.nordavik.amozeshi.footbal;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

// Plays the video at the "link" extra
public class showVideoActivity extends AppCompatActivity {
    VideoView video;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        video = findViewById(R.id.video);
        back = findViewById(R.id.back);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view places its play button and seek bar over the
        // video.
        mediaController.setAnchorView(video);
        video.setMediaController(mediaController);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
        // VideoView holds the start request until the stream is prepared, so calling start right
        // after setVideoURI is enough.
        video.start();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
