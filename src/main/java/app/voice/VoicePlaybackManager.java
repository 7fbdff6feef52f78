/*
 * Coordinates downloading and playing voice clips shown in detail voice views, through one shared
 * instance. togglePlayback is the entry point: a clip mid-download is ignored and an uncached clip
 * goes to startPlayback. A cached clip becomes current, stopping any other, or is cleared when
 * tapped again. startPlayback fetches an STS token and then downloads the file, and
 * VoiceDownloadCallback records the outcome, toggling the clip into playback if it is still
 * pending. Views are held by weak reference per clip, so callbacks look them up afresh.
 */
package app.voice;

import android.util.ArrayMap;

import com.velrovex.base.util.ThreadUtils;
import com.velrovex.inquiry.detail.widget.simple.CECInquiryDetailVoiceView;

import app.file2.FileHelper;
import app.inquiry.bean.InquiryMedia;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.oss.OssFileTransfer;
import app.oss.OssServiceClient;
import oss.OssStsToken;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoicePlaybackManager {
    /**
     * Weak references let a discarded view be collected; findView then returns null and callers
     * skip the view updates.
     */
    public ArrayMap<InquiryMedia, WeakReference<CECInquiryDetailVoiceView>> viewMap = new ArrayMap<>();
    /**
     * Together with currentPlayer, the clip and view togglePlayback last started; both are null
     * when nothing plays.
     */
    public CECInquiryDetailVoiceView currentView;
    public InquiryMedia currentPlayer;
    /**
     * Created when the class loads; the download callbacks reach all state only through
     * getInstance.
     */
    public static VoicePlaybackManager instance = new VoicePlaybackManager();
    /**
     * The last clip passed to startPlayback; starting a second download replaces it, so only the
     * newest clip plays itself when done.
     */
    public InquiryMedia pendingPlayer;

    public static VoicePlaybackManager getInstance(){
        return instance;
    }



    public void startPlayback(final InquiryMedia voice, final CECInquiryDetailVoiceView view){
        // Status 1 makes togglePlayback ignore taps until the download succeeds (2) or fails (3).
        voice.setDownloadStatus(1);
        view.hideExtras();
        view.prepareState();
        pendingPlayer = voice;

        // Registered before the token request so the asynchronous callbacks can find the view
        // through findView.
        viewMap.put(voice, new WeakReference<CECInquiryDetailVoiceView>(view));
        OssServiceClient.getInstance().requestStsToken("simpleInquiryPartsVoice", new BaseHttpObserver<OssStsToken>() {
            @Override
            public void handleError(BaseResponse<OssStsToken> httpResult, int errorCode, String message) {
                super.handleError(httpResult, errorCode, message);
                voice.setDownloadStatus(3);
                // Looked up again rather than using the captured view, since updateView may have
                // rebound the clip meanwhile.
                CECInquiryDetailVoiceView view = getInstance().findView(voice);
                if(view != null){
                    view.showExtras();
                    view.resetPlayback();
                }

            }

            @Override
            public void onData(BaseResponse<OssStsToken> httpResult, OssStsToken data) {
                super.onData(httpResult, data);
                // Downloads the clip URL into the file FileHelper gives for that URL;
                // VoiceDownloadCallback handles the result.
                OssFileTransfer.downloadFile(data, voice.getUrl(), FileHelper.getFile(voice.getUrl()), new VoiceDownloadCallback(voice));
            }
        });

    }

    public void togglePlayback(InquiryMedia voice, CECInquiryDetailVoiceView view){
        if(voice.getDownloadStatus() == 1){
            return;
        }
        if(!voice.isCached()){
            startPlayback(voice, view);
            return;
        }

        // The previous clip's view and flag are stopped first, so at most one clip stays marked
        // playing.
        if(currentView != null){
            currentView.stopAnimation();
        }

        if(currentPlayer != null){
            currentPlayer.setPlaying(false);
        }

        // Example: tapping A plays it, and tapping A again clears the current clip so it stops.
        // Tapping B while A plays stops A and starts B.
        if(currentPlayer == voice){
            currentPlayer = null;
            currentView = null;
        } else {
            currentPlayer = voice;
            currentView = view;
            currentPlayer.setPlaying(true);
            // The view can be null when the download callback's view was collected; the clip is
            // still marked playing.
            if(view != null){
                view.startAnimation();
            }
        }
    }

    public void updateView(InquiryMedia media, CECInquiryDetailVoiceView view){
        // Only clips registered by startPlayback are rebound; other clips are not added.
        if(viewMap.containsKey(media)){
            viewMap.put(media, new WeakReference<CECInquiryDetailVoiceView>(view));
        }
    }

    public void updateCurrentView(InquiryMedia media, CECInquiryDetailVoiceView view){
        // Rebinds the animation target only for the clip that is playing now.
        if(currentPlayer != null && currentPlayer == media){
            currentView = view;
        }
    }

    public final CECInquiryDetailVoiceView findView(InquiryMedia voice){
        CECInquiryDetailVoiceView view = null;

        WeakReference<CECInquiryDetailVoiceView> viewWeakReference = viewMap.get(voice);
        if(viewWeakReference != null){
            view = viewWeakReference.get();
        }
        return view;
    }

    public final InquiryMedia getPendingPlayer(){
        return this.pendingPlayer;
    }

    /**
     * pendingPlayer is left as is, so a download still running can start its clip after this.
     */
    public void release(){
        currentView = null;
        currentPlayer = null;
        viewMap.clear();
    }


    /**
     * Static, so it reaches the manager through getInstance rather than an outer reference.
     */
    public static class VoiceDownloadCallback implements OssFileTransfer.FileCallback {

        public InquiryMedia voice;

        public VoiceDownloadCallback(InquiryMedia media){
            this.voice = media;
        }

        @Override
        public void onSuccess(File file) {
            ThreadUtils.runOnIoThread(() -> showStopped());
        }

        /**
         * Marks status 2 and resets the bound view, then plays the clip if no later startPlayback
         * replaced it.
         */
        private void showStopped(){
            voice.setDownloadStatus(2);
            CECInquiryDetailVoiceView view = getInstance().findView(voice);
            if(view != null){
                view.hideExtras();
                view.resetPlayback();
            }
            if(voice == getInstance().getPendingPlayer()) {
                // The view may be null here; togglePlayback still updates the clip's state.
                getInstance().togglePlayback(voice, view);
            }
        }

        @Override
        public void onError() {
            ThreadUtils.runOnIoThread(() -> showPlaying());
        }

        /**
         * Marks status 3 and restores the view, like the token-error path, so togglePlayback no
         * longer ignores the clip and a later tap can try again.
         */
        private void showPlaying(){
            voice.setDownloadStatus(3);
            CECInquiryDetailVoiceView view = getInstance().findView(voice);
            if(view != null){
                view.showExtras();
                view.resetPlayback();
            }

        }
    }

}
