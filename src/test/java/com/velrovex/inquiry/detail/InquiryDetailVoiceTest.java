/*
 * Drives the inquiry detail screen under Robolectric against an in-process Backend to check the
 * voice clip of an inquiry batch. start resets the playback singleton and the click guard and
 * points the app at the backend. It also seeds one stored recording and one inquiry whose only
 * batch holds a picture and that recording, and deletes any cached copy of the clip. The test
 * opens the screen, waits for the nested clip list to bind, and taps play twice. The first tap
 * must fetch a token and the file and start playback; the second must stop it with no further
 * token request.
 */
package com.velrovex.inquiry.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.inquiry.detail.widget.simple.CECInquiryDetailVoiceView;
import com.velrovex.storage.CTStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.apptype.AppApplication;
import app.file2.FileHelper;
import app.image.JvmImagePipeline;
import app.inquiry.bean.InquiryMedia;
import app.inquiry7.SimpleViewHolder;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import app.voice.VoicePlaybackManager;
import backend.Backend;
import clickguard.ClickGuard;
import resids.IdRes;
import ui.detail.VoiceViewHolder;

/** The voice clip of an inquiry batch on the inquiry detail screen: shown, then tapped to play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailVoiceTest {

    /**
     * The clip's URL; FileHelper.getFile maps it to the local file that start deletes and the test
     * later reads back.
     */
    private static final String CLIP = "https://oss.example.com/simpleInquiryPartsVoice/I200-1.amr";
    /**
     * The bytes put in the object store; the downloaded file is compared against them byte for
     * byte.
     */
    private static final byte[] SOUND = "#!AMR\n voice of the inquiry".getBytes(StandardCharsets.UTF_8);

    /**
     * One Backend per test instance, closed in stop; it keeps every request in backend.requests
     * for the token checks below.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // A fresh process: nothing playing, no clip pending, clicks allowed, no clip downloaded.
        VoicePlaybackManager.instance = new VoicePlaybackManager();
        // The guard is a process-wide singleton, so its flag is set before the first tap; the test
        // sets it again before the second.
        ClickGuard.INSTANCE.setCanClick(true);
        // Done before any screen is launched, so the screen's requests reach this backend.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        Robolectric.setupContentProvider(CTStorageProvider.class);
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        File cached = FileHelper.getFile(CLIP);
        // Removing a cached copy forces the first tap to download, which the isCached and token
        // assertions rely on.
        if (cached.exists()) cached.delete();
        // The recording sits in the object store under the voice upload dir the STS token names.
        JsonObject object = new JsonObject();
        // The key's directory matches the sts_token path asserted after the first tap.
        object.addProperty("bucket", "app-bucket");
        object.addProperty("key", "simpleInquiryPartsVoice/I200-1.amr");
        // NO_WRAP keeps the encoded text free of line breaks inside the JSON string.
        object.addProperty("content", Base64.encodeToString(SOUND, Base64.NO_WRAP));
        backend.collection("oss_objects").add(object);
        // One inquiry with a single batch carrying one picture and one audio clip; the clip's
        // description 12 is what the view shows as its length.
        backend.collection("inquiries").add(JsonParser.parseString("{inquiryId:'I200',vin:'LSVAU2180N2183294',"
                + "saleModelName:'朗逸 1.5L',simpleInquiryBatchs:[{id:'B1',inquiryId:'I200',batchNum:'1',"
                + "simpleInquiryPartsPictures:[{url:'https://oss.example.com/pic/I200-1.jpg'}],"
                + "simpleInquiryAudios:[{url:'" + CLIP + "',description:'12',mediaType:'audio'}]}]}").getAsJsonObject());
    }

    @After
    public void stop() {
        backend.close();
    }

    /** The batch's clip shows its length; a tap downloads the recording and plays it, a second tap stops it. */
    @Test
    public void tappingTheClipDownloadsAndPlaysIt() throws Exception {
        // The screen is opened through its native route URI, with the inquiry id passed as JSON
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryDetailActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/inquiryDetail", "{\"inquiryId\":\"I200\"}"));
        CECInquiryDetailActivity activity = Robolectric.buildActivity(CECInquiryDetailActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes.recyclerViewId);
        // Waits until the outer list has two items, the batch row at position 1 is bound, and its
        // inner clip list has bound its first holder; reading them earlier would hit nulls.
        InfraWait.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && ((SimpleViewHolder) list.findViewHolderForAdapterPosition(1)).simpleView.recyclerView
                        .findViewHolderForAdapterPosition(0) != null);
        RecyclerView clips = ((SimpleViewHolder) list.findViewHolderForAdapterPosition(1)).simpleView.recyclerView;
        assertEquals(View.VISIBLE, clips.getVisibility());
        CECInquiryDetailVoiceView voice = ((VoiceViewHolder) clips.findViewHolderForAdapterPosition(0)).voiceView;
        InquiryMedia clip = voice.item;
        // The length text is the description 12 followed by a space and a double quote.
        assertEquals("12 \"", voice.durationText.getText().toString());
        assertEquals(View.VISIBLE, voice.placeholderText.getVisibility());
        assertEquals(View.GONE, voice.transcriptText.getVisibility());
        // Nothing is on the device yet, since start deleted the cached file.
        assertFalse(clip.isCached());

        voice.playButton.performClick();
        // Waits for playback; the checks below show the download had finished by then.
        InfraWait.until(clip::isPlaying);

        // The download asked for a token scoped to the voice directory of the stored key.
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/oss/sts_token/simpleInquiryPartsVoice")));
        assertArrayEquals(SOUND, Files.readAllBytes(FileHelper.getFile(CLIP).toPath()));
        assertEquals(2, clip.getDownloadStatus());
        // The playback manager now holds this clip as its player and this view as its view.
        assertSame(clip, VoicePlaybackManager.getInstance().currentPlayer);
        assertSame(voice, VoicePlaybackManager.getInstance().currentView);
        assertEquals(View.GONE, voice.rightLabel.getVisibility());

        // The recording is now on the device: a second tap stops it without fetching again.
        long tokens = backend.requests.stream().filter(r -> r.path.startsWith("/oss/sts_token/")).count();
        // Clicks are allowed again before the second tap, as before the first.
        ClickGuard.INSTANCE.setCanClick(true);
        voice.playButton.performClick();
        // A tap on a playing clip stops it and clears the manager's current player.
        assertFalse(clip.isPlaying());
        assertEquals(null, VoicePlaybackManager.getInstance().currentPlayer);
        // The token request count taken before the second tap is unchanged, so stopping made no
        // new fetch.
        assertEquals(tokens, backend.requests.stream().filter(r -> r.path.startsWith("/oss/sts_token/")).count());
    }
}
