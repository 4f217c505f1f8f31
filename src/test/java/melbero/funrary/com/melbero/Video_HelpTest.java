/*
 * Builds Video_Help with or without the Video extra and checks which raw clip the video view is
 * given and whether the des view shows. It also checks that playback starts and the media
 * controller shows, and that both the Back control and the back key stop the video and finish the
 * activity.
 */
package melbero.funrary.com.melbero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Video_HelpTest {

    private static Video_Help start(Integer video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_Help.class);
        if (video != null) {
            // A null video adds no extra; the test expects that case to show the same clip as 1
            // and 4.
            intent.putExtra("Video", video);
        }
        Video_Help help = Robolectric.buildActivity(Video_Help.class, intent).setup().get();
        // The host's VideoView opens no player, so it never hands itself to its controller as a
        // device's does once the video opens.
        help.mediaController.setMediaPlayer(help.videoView);
        return help;
    }

    private static String clip(int raw) {
        // The URI form the shadow video view reports: the app package, then the raw resource id.
        return "android.resource://melbero.funrary.com.melbero/" + raw;
    }

    @Test
    public void theExtraChoosesTheClipAndControlsShow() {
        // Extras 1 and 4 and no extra all give the freehand clip with des hidden; only 2 is
        // checked for the magic clip.
        for (Integer video : new Integer[]{1, 4, null}) {
            Video_Help help = start(video);
            assertEquals(clip(R.raw.freehand), shadowOf(help.videoView).getVideoURIString());
            assertEquals(View.GONE, help.findViewById(R.id.des).getVisibility());
        }
        Video_Help help = start(2);
        assertEquals(clip(R.raw.magic), shadowOf(help.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.des).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(help.videoView).getCurrentVideoState());

        // The controller shows once a simulated second of main-looper work has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(help.mediaController.isShowing());
    }

    @Test
    public void backControlAndKeyStopAndClose() {
        Video_Help help = start(1);
        TestSupport.click(help, "Back");
        assertEquals(ShadowVideoView.STOP, shadowOf(help.videoView).getCurrentVideoState());
        assertTrue(help.isFinishing());

        help = start(2);
        // The down and up events together make one back press.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ShadowVideoView.STOP, shadowOf(help.videoView).getCurrentVideoState());
        assertTrue(help.isFinishing());
    }
}
