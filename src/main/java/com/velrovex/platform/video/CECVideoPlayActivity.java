/*
 * Full-screen video player opened by route, with a media source and a mute flag in its query
 * parameters. onCreate binds the views and reads the parameters, then asks for storage permission
 * and calls playVideo only on a grant. playVideo points the VideoView at a URL or file path and
 * registers the prepare, error and completion callbacks. After preparation a Handler ticks once a
 * second to move the seek bar and time label. The click listeners, the pause/resume lifecycle and
 * a drag-down gesture all share the same views and playback fields, and dragging down far enough
 * shrinks the video toward a corner and closes the screen on release.
 */
package com.velrovex.platform.video;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.NetworkUtils;
import com.velrovex.base.util.ToastUtils;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import resources.DrawableRes;
import app.resources.LayoutRes;
import resources.StringRes;
import app.resources.ViewIds;

import java.util.Locale;
import java.util.Map;

import listener.ViewClickListener;

/**
 * Registered with ARouter under the path shown, so other code opens this screen by that path
 * rather than by class.
 */
@Route(path = "/platform/video/play")
public class CECVideoPlayActivity extends CECBaseActivity {

    public AppCompatImageView playPauseButton;
    public AppCompatImageView centerPlayButton;
    public AppCompatTextView currentTimeText;
    public AppCompatTextView durationText;
    public AppCompatSeekBar progressSeekBar;
    public RelativeLayout videoContainer;
    public VideoView videoView;
    public FrameLayout loadingView;
    /**
     * Touch position recorded at ACTION_DOWN; every move and release offset in onTouchEvent is
     * measured from it.
     */
    public float startY;
    public float startX;
    /**
     * Full size of the video container, captured after the first layout pass; a drag shrinks the
     * container from this size and a cancelled drag restores it.
     */
    public int containerWidth;
    public int containerHeight;

    /**
     * Playing state and position saved in onPause, so onResume can seek back and restart only when
     * playback was running.
     */
    public boolean isPlaying = false;
    public int playPosition = 0;
    /**
     * Downward distance in pixels, 5% of the container height, that a drag must exceed; hasDragged
     * marks that the current gesture has already crossed it.
     */
    public int dragThreshold = 0;
    public boolean hasDragged = false;
    public ImageView backButton;
    public CECImageUrlView coverView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.videoPlayActivity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar and lays content beneath it. On Android P and later, the cutout
        // mode also lets the window extend into the display cutout on the short edges.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        playPauseButton = findViewById(ViewIds.playPauseButton);
        centerPlayButton = findViewById(ViewIds.centerPlayButton);
        currentTimeText = findViewById(ViewIds.currentTimeText);
        durationText = findViewById(ViewIds.durationText);
        progressSeekBar = findViewById(ViewIds.progressSeekBar);
        videoContainer = findViewById(ViewIds.videoContainer);
        backButton = findViewById(ViewIds.backButton);
        videoView = findViewById(ViewIds.videoView);
        loadingView = findViewById(ViewIds.loadingView);
        coverView = findViewById(ViewIds.coverView);
        setupClickListeners();
        // Only a String "uri" and a Boolean "isMute" are used; a null map or values of other types
        // leave the defaults, and the empty default uri makes playVideo close the screen.
        final Map<?, ?> params = getQueryParams();
        String uri = "";
        boolean isMute = false;
        if (params != null) {
            Object uriObject = params.get("uri");
            if (uriObject instanceof String) {
                uri = (String) uriObject;
            }
            Object paramObject = params.get("isMute");
            if (paramObject instanceof Boolean) {
                isMute = (Boolean) paramObject;
            }
        }
        final String finalUri = uri;
        final boolean finalIsMute = isMute;
        // Playback waits for the storage grant; a denial or a failed request shows a toast and
        // closes the screen instead.
        PermissionUtils.requestStorage(new PermissionCallback() {
            @Override
            public void onDenied(String permission) {
                ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                finish();
            }

            @Override
            public void onRequestFailed(String permission) {
                ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                finish();
            }

            @Override
            public void onGranted() {
                playVideo(finalUri, finalIsMute);
            }
        });
        // The listener removes itself on its first call, so the size and threshold are measured
        // once, before any drag resizes the container. For example, a 1920 px tall container gives
        // a 96 px threshold.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerWidth = videoContainer.getWidth();
                containerHeight = videoContainer.getHeight();
                dragThreshold = (int) (containerHeight * 0.05f);
            }
        });
    }
    /**
     * Any source starting with "http" (which covers https) is set as a URI; anything else is
     * treated as a file path. With no network, the loadingView is also made visible. The callbacks
     * are attached after the source is set.
     */
    public final void playVideo(String uri, final boolean isMute) {
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        if (uri.startsWith("http")) {
            Uri videoUri = Uri.parse(uri);
            videoView.setVideoURI(videoUri);
            if (!NetworkUtils.isNetworkAvailable(this)) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            videoView.setVideoPath(uri);
        }
        showLoadingDefault();
        // The prepare callback is one-shot, because onPrepared clears it after starting playback.
        videoView.setOnPreparedListener(mp -> {
            onPrepared(isMute, mp);
        });
        videoView.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
        // Stops the ticker and pins the bar and time to the full duration, since the last
        // one-second tick may have stopped short of the end; the controls then return to the
        // paused look.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressHandler.removeCallbacksAndMessages(null);
                int max = videoView.getDuration();
                progressSeekBar.setProgress(max);
                progressSeekBar.setSecondaryProgress(max);
                currentTimeText.setText(formatTime(max));
                centerPlayButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(DrawableRes.playIcon);
            }
        });
    }

    /**
     * Mutes both channels when asked, then starts playback and sizes the seek bar to the duration
     * in milliseconds, so bar positions can be passed straight to seekTo. It also starts the
     * ticker and hides the cover image.
     */
    private void onPrepared(boolean isMute, MediaPlayer mp) {
        if (isMute) {
            mp.setVolume(0f, 0f);
        }
        hideLoading();
        mp.start();
        progressSeekBar.setMax(mp.getDuration());
        durationText.setText(formatTime(mp.getDuration()));
        progressHandler.sendEmptyMessage(0);
        coverView.setVisibility(View.GONE);
        videoView.setOnPreparedListener(null);
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * the completion callback is not run.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        loadingView.setVisibility(View.VISIBLE);
        hideLoading();
        return true;
    }

    /**
     * Each message refreshes position, buffer and time text, then posts the next one a second
     * later, so the loop continues until completion, onPause or onDestroy clears the queue.
     * Buffering comes as a percentage and is turned into milliseconds: 40% of a 90000 ms video
     * gives a secondary progress of 36000.
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int max = videoView.getDuration();
            int progress = videoView.getCurrentPosition();
            int bufferingProgress = videoView.getBufferPercentage();

            progressSeekBar.setProgress(progress);
            progressSeekBar.setSecondaryProgress(bufferingProgress * max / 100);
            currentTimeText.setText(formatTime(progress));
            progressHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Play/pause toggles on the VideoView's own state and restarts the ticker when resuming; the
     * center button only starts playback. Seeking happens once, when the finger lifts off the bar,
     * rather than on every progress change.
     */
    public final void setupClickListeners() {
        backButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        playPauseButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    centerPlayButton.setVisibility(View.VISIBLE);
                    playPauseButton.setImageResource(DrawableRes.playIcon);
                } else {
                    videoView.start();
                    centerPlayButton.setVisibility(View.GONE);
                    playPauseButton.setImageResource(DrawableRes.pauseIcon);
                    progressHandler.sendEmptyMessage(0);
                }
            }
        });
        centerPlayButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                videoView.start();
                centerPlayButton.setVisibility(View.GONE);
                playPauseButton.setImageResource(DrawableRes.pauseIcon);
                progressHandler.sendEmptyMessage(0);
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekbar) {
                int progress = seekbar.getProgress();
                videoView.seekTo(progress);
            }

            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Minutes are not wrapped into hours, and the sub-second remainder is dropped: 125000 ms gives
     * "02:05" and 3725000 ms gives "62:05".
     */
    public final String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds - minutes * 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Turns off the exit transition, so the screen disappears at once, including after the
     * drag-to-close gesture.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Clears pending ticks so the handler stops touching the views of a destroyed screen, then
     * releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    /**
     * The pause is applied only when the VideoView allows it, and the ticker is removed so it does
     * not run while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPlaying = videoView.isPlaying();
        playPosition = videoView.getCurrentPosition();
        if (videoView.canPause()) {
            videoView.pause();
        }
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlaying) {
            videoView.seekTo(playPosition);
            videoView.start();
            progressHandler.sendEmptyMessage(0);
        }
    }

    // Dragging down shrinks the video toward a bottom corner; releasing past the threshold closes the screen.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            hasDragged = false;
            startX = event.getX();
            startY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float currentY = event.getY();
            float moveY = currentY - startY;
            float moveX = event.getX() - startX;
            // This block runs once per gesture. It hides the controls and anchors the container to
            // the bottom and to one side: the start side when the horizontal offset is negative at
            // that moment, and the end side otherwise.
            if (!hasDragged && moveY > dragThreshold) {
                setControlsVisibility(View.GONE);
                if (moveX < 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                    videoContainer.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    videoContainer.setLayoutParams(params);
                }
                hasDragged = true;
            }
            if (hasDragged) {
                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                // Height shrinks by the drag distance while width keeps the original aspect ratio.
                // For example, a 1080 x 1920 container dragged 480 px becomes 1440 high and 1080 *
                // 1440 / 1920 = 810 wide.
                int newHeight = (int) (containerHeight - moveY);
                int newWidth = (int) (containerWidth * (containerHeight - moveY) / containerHeight);
                layoutParams.height = newHeight;
                layoutParams.width = newWidth;
                videoContainer.setLayoutParams(layoutParams);
                playPauseButton.requestLayout();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // On release, only the vertical offset decides the outcome. Past the threshold the
            // screen closes; otherwise the controls reappear and the container returns to its
            // measured full size.
            float moveY = event.getY() - startY;
            if (moveY > dragThreshold) {
                finish();
            } else {
                setControlsVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                layoutParams.height = containerHeight;
                layoutParams.width = containerWidth;
                videoContainer.setLayoutParams(layoutParams);
                playPauseButton.requestLayout();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The center play button hides with the other controls, but when controls are shown it
     * reappears only if the video is paused, so it is not shown over running playback.
     */
    public final void setControlsVisibility(int visibility) {
        playPauseButton.setVisibility(visibility);
        currentTimeText.setVisibility(visibility);
        durationText.setVisibility(visibility);
        progressSeekBar.setVisibility(visibility);
        backButton.setVisibility(visibility);
        if (visibility == View.GONE) {
            centerPlayButton.setVisibility(visibility);
        } else {
            if (!videoView.isPlaying()) {
                centerPlayButton.setVisibility(visibility);
            }
        }
    }
}
