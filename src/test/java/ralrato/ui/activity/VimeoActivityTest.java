/*
 * Robolectric tests of VimeoActivity, which is opened from the homepage's Vimeo button and fed a
 * player resource URL through its WebView client, as if the page had loaded it. Before each test,
 * a local StandInServer is started and the system property vimeo.player.url is pointed at it.
 * After each test, the property is cleared and the server is stopped. The tests then check the
 * streams dialog, the DownloadManager requests that a chosen quality queues, the download button's
 * visibility, and the server's request log.
 */
package ralrato.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrato.free.hd.video.downloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralrato.Helpers.openFromHomepage;
import static ralrato.Helpers.waitFor;

@RunWith(RobolectricTestRunner.class)
public class VimeoActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Called before the server starts and before any activity opens, so each test begins from
        // the same shared state.
        ralrato.Helpers.resetSingletons();
        server = new StandInServer();
        // This is set before any activity opens so the app's config fetch goes to the local
        // server. url() ends in a slash, which the expected media URLs below rely on.
        System.setProperty("vimeo.player.url", server.url());
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not inherit the port of a server that is already
        // stopped.
        System.clearProperty("vimeo.player.url");
        server.close();
    }

    /** Opens the screen from Homepage's Vimeo button, and has its page load a player resource. */
    private static VimeoActivity openAndLoad(String playerUrl) {
        VimeoActivity vimeo = openFromHomepage(R.id.fab_vimeo);
        WebView page = vimeo.findViewById(R.id.web_view_search);
        // The client is taken from the shadow and called directly, so no real page load happens.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The URL carries a nine-digit id, which the server matches against /video/{id}/config.
        client.onLoadResource(page, playerUrl);
        return vimeo;
    }

    /**
     * Selects the spinner item whose label equals quality. If no label matches, the current
     * selection stays, and with duplicates the last match wins.
     */
    private static AlertDialog download(String quality, boolean music) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner qualities = dialog.findViewById(R.id.spinner_quality);
        for (int i = 0; i < qualities.getCount(); i++) {
            if (qualities.getItemAtPosition(i).equals(quality)) {
                qualities.setSelection(i);
            }
        }
        if (music) {
            dialog.findViewById(R.id.music_button).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the queued request exists before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void playerResourceOpensTheStreamsDialogAndQueuesTheChosenQuality() throws Exception {
        VimeoActivity vimeo = openAndLoad("https://player.vimeo.com/video/123456789?autoplay=1");
        // The dialog appears only after the config answer arrives from the server thread, so the
        // test waits instead of asserting at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mountain timelapse", ((TextView) dialog.findViewById(R.id.video_title)).getText().toString());
        Spinner qualities = dialog.findViewById(R.id.spinner_quality);
        // The server's config lists 720p, 360p, 1080p in that order, so these checks show the
        // activity keeps config order rather than sorting.
        assertEquals(3, qualities.getCount());
        assertEquals("720p", qualities.getItemAtPosition(0));
        assertEquals("360p", qualities.getItemAtPosition(1));
        assertEquals("1080p", qualities.getItemAtPosition(2));

        download("360p", false);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) vimeo.getSystemService(Context.DOWNLOAD_SERVICE));
        // The server builds this from id and quality: url() + "media/" + "123456789" +
        // "-360p.mp4".
        assertEquals(server.url() + "media/123456789-360p.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath()
                .endsWith("/Download/RalraTo/Video/Mountain timelapse.mp4"));

        vimeo.findViewById(R.id.fab_download).performClick();
        // A new dialog must open here rather than the first one being reused. Choosing music sends
        // the same mp4 source to Music as .mp3.
        assertNotSame(dialog, download("1080p", true));
        assertEquals(server.url() + "media/123456789-1080p.mp4", shadowOf(downloads.getRequest(1)).getUri().toString());
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath()
                .endsWith("/Download/RalraTo/Music/Mountain timelapse.mp3"));
    }

    @Test
    public void unknownVideoHidesTheDownloadButton() throws Exception {
        final VimeoActivity vimeo = openAndLoad("https://player.vimeo.com/video/999999999?autoplay=1");
        waitFor(() -> vimeo.findViewById(R.id.fab_download).getVisibility() == View.GONE);
        // 999999999 is not in the server's catalogue, so the config answers 404. This check shows
        // the button hides because of that answer, not because no fetch was made.
        assertTrue(server.requests.contains("/video/999999999/config"));
    }

    @Test
    public void offlineShowsTheNetworkErrorAndFetchesNothing() throws Exception {
        // A null active network makes the device look offline before the activity opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VimeoActivity vimeo = openAndLoad("https://player.vimeo.com/video/123456789?autoplay=1");

        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vimeo.findViewById(R.id.fab_download).getVisibility());
        // Gives any background fetch time to reach the server before checking that none arrived.
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
    }
}
