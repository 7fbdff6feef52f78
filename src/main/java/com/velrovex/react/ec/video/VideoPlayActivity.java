/*
 * Activity, reachable at router path /rn/video/play, that plays the video whose URI comes in the
 * intent extra uri. On creation it wires the back button and closes at once if the extra is
 * missing or empty. Otherwise it attaches playback controls, starts playback once the player is
 * prepared, and sends playback errors to onError.
 */
package com.velrovex.react.ec.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.reactnative.LayoutIds;
import app.reactnative.ViewIds;

import listener.ViewClickListener;

@Route(path = "/rn/video/play")
public class VideoPlayActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityVideoPlay);
        ImageButton ibBack = findViewById(ViewIds.backButton);
        ibBack.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        VideoView videoView = findViewById(ViewIds.videoView);
        String uriString = getIntent().getStringExtra("uri");
        if (TextUtils.isEmpty(uriString)) {
            // finish() does not end onCreate, so the return stops an empty URI from reaching
            // Uri.parse.
            finish();
            return;
        }
        videoView.setVideoURI(Uri.parse(uriString));
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView.setOnErrorListener(this);
    }

    @Override
    public void onBackPressed() {
        // System back closes the activity the same way as the on-screen back button.
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // I/O errors show a toast asking the user to replay and return true, so the error counts
        // as handled. Other errors return false, which lets VideoView show its default error
        // dialog.
        if (MediaPlayer.MEDIA_ERROR_IO == what) {
            Toast.makeText(this, "请重新播放视频", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

}
