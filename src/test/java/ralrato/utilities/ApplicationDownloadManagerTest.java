/*
 * Robolectric tests of ApplicationDownloadManager.download(url, title, type), run against a bare
 * Activity and its shadow DownloadManager. They check where each request is saved under the public
 * Downloads folder's RalraTo/Video or RalraTo/Music, that an existing file at that path is
 * deleted, the start and completion toasts, and that a title leaving the folder queues nothing.
 */
package ralrato.utilities;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDownloadManagerTest {

    private Activity activity;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        // Reset first, so getInstance does not reuse state from an earlier test.
        ralrato.Helpers.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static File downloadsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @Test
    public void queuesAVideoReplacingAnExistingFileAndToastsStartAndCompletion() throws Exception {
        File existing = new File(downloadsFolder(), "RalraTo/Video/clip.mp4");
        // Both steps must succeed, so the file surely exists and the later assertFalse proves that
        // download deleted it.
        assertTrue(existing.getParentFile().mkdirs() && existing.createNewFile());

        ApplicationDownloadManager.getInstance(activity).download("http://127.0.0.1/clip.mp4", "clip", "video");

        // The old file is already gone once download returns, before any looper idling.
        assertFalse(existing.exists());
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://127.0.0.1/clip.mp4", shadowOf(request).getUri().toString());
        assertEquals(existing.getPath(), shadowOf(request).getDestination().getPath());
        assertEquals("clip", shadowOf(request).getTitle().toString());
        // The start toast is posted to the main looper and only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clip download started.", ShadowToast.getTextOfLatestToast());

        // Completion is simulated with the DownloadManager broadcast, which the manager turns into
        // a toast naming the title.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clip download completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queuesMusicAsMp3UnderMusic() {
        // The type is "Music" with a capital letter and the source is .mp4, yet the file lands
        // under Music as song.mp3.
        ApplicationDownloadManager.getInstance(activity).download("http://127.0.0.1/song.mp4", "song", "Music");

        assertEquals(new File(downloadsFolder(), "RalraTo/Music/song.mp3").getPath(),
                shadowOf(downloads.getRequest(0)).getDestination().getPath());
    }

    @Test
    public void refusesATitleThatLeavesTheFolder() {
        // "../../x" would resolve outside RalraTo/Video, and nothing is queued.
        ApplicationDownloadManager.getInstance(activity).download("http://127.0.0.1/x.mp4", "../../x", "video");

        assertEquals(0, downloads.getRequestCount());
    }
}
