/*
 * Drives the site screen the way a user reaches it, through Homepage's buttons, against a local
 * HTTP server started for each test. The API and base URLs point at that server through system
 * properties. Helpers.waitFor pumps the main looper while background loads finish, and clips
 * builds the set of titles each page is expected to show. Singletons are reset first and the
 * properties cleared afterwards, so neither carries from one test to the next.
 */
package ralrato.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralrato.free.hd.video.downloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import ralrato.utilities.DMFilterConfigManager;
import standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralrato.Helpers.openFromHomepage;
import static ralrato.Helpers.start;
import static ralrato.Helpers.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DailymotionActivityTest {

    /**
     * Records the path of each request it receives; the tests read server.requests to count calls
     * and to match exact paths.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ralrato.Helpers.resetSingletons();
        server = new StandInServer();
        // Set before any screen opens, since the first load starts as soon as the activity is set
        // up.
        System.setProperty("dailymotion.api.url", server.url());
        System.setProperty("dailymotion.base.url", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("dailymotion.api.url");
        System.clearProperty("dailymotion.base.url");
        // The properties are cleared before closing so no later test sees this server's URL; the
        // failure test's change to the API URL is undone here too.
        server.close();
    }

    private static DailymotionActivity open() {
        return openFromHomepage(R.id.fab_dailymotion);
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.list_view_videos);
    }

    private static View row(Activity activity, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so rows can be read
        // and clicked without being on screen; every call returns a new view.
        return grid(activity).getAdapter().getView(position, null, grid(activity));
    }

    private static Set<String> titles(Activity activity) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.video_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Expected titles are count of them at indices 0, step, 2*step and so on, with the category
     * lowercased first: clips("News", 20, 2) gives "news clip 0" up to "news clip 38". Music
     * titles below RARE_COUNT also end with a space and RARE_WORD.
     */
    private static Set<String> clips(String category, int count, int step) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < count * step; i += step) {
            titles.add(category.toLowerCase() + " clip " + i
                    + (category.equals("Music") && i < StandInServer.RARE_COUNT ? " " + StandInServer.RARE_WORD : ""));
        }
        return titles;
    }

    private static void search(Activity activity, String text) {
        EditText searchText = activity.findViewById(R.id.search_editText);
        searchText.requestFocus();
        // Robolectric's activity reports only the focus that a test hands it
        shadowOf(activity).setCurrentFocus(searchText);
        searchText.setText(text);
        activity.findViewById(R.id.icon_search).performClick();
    }

    @Test
    public void opensOnMusicWithTenVideosInOneColumnAndAnAdSlotEveryFifthRow() throws Exception {
        final DailymotionActivity activity = open();
        // Waits for a first page of ten, the count used before any filter is saved.
        waitFor(() -> grid(activity).getAdapter().getCount() == 10);

        assertEquals(clips("Music", 10, 1), titles(activity));
        assertEquals(1, grid(activity).getNumColumns());
        // Only positions 4 and 5 are checked: the fifth row keeps its ad view gone and the sixth
        // shows it.
        assertEquals(View.GONE, row(activity, 4).findViewById(R.id.adMobView).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 5).findViewById(R.id.adMobView).getVisibility());
    }

    private static boolean dialogShowing() {
        // Reads the newest dialog; right after a search that is the loading dialog, as the
        // failed-list test asserts.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    private long metadataRequests() {
        // Copies the list before streaming, because the server's threads may still be adding to it
        // while this runs.
        return new ArrayList<>(server.requests).stream().filter(r -> r.startsWith("/player/metadata/")).count();
    }

    @Test
    public void categoryDialogLoadsThatChannelAndDropsTheDetailsOfTheListBefore() throws Exception {
        final DailymotionActivity activity = open();
        // music's details are on their way when the category is picked
        waitFor(() -> metadataRequests() > 0);

        activity.findViewById(R.id.daily_motion_categories).performClick();
        GridView categories = ShadowDialog.getLatestDialog().findViewById(R.id.categories_grid_view);
        // There are sixteen categories; index 6 is "Video Games", whose channel key appears below
        // as videogames.
        assertEquals(16, categories.getAdapter().getCount());
        assertEquals("Video Games", ((TextView) categories.getAdapter().getView(6, null, categories)).getText().toString());
        categories.performItemClick(null, 6, 6);

        // Twenty detail requests means ten for the music page, sent before the pick, plus ten for
        // the new channel. The one-second advance gives late music replies time to land, and a
        // count still of ten shows they were dropped rather than added.
        waitFor(() -> titles(activity).equals(clips("Video Games", 10, 1)) && metadataRequests() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(10, grid(activity).getAdapter().getCount());
        // Page 1 with limit 10 and an empty flags value, as sent before any filter is set.
        assertTrue(server.requests.contains("/videos?channel=videogames&page=1&limit=10&flags="));
    }

    @Test
    public void searchShowsWhatItFindsSaysNotFoundForNothingAndIgnoresEmptyText() throws Exception {
        final DailymotionActivity activity = open();
        waitFor(() -> grid(activity).getAdapter().getCount() == 10);

        search(activity, "Cinema clip");
        waitFor(() -> titles(activity).equals(clips("Cinema", 10, 1)));

        // fewer than the count of ten, and not a multiple of ten
        search(activity, StandInServer.RARE_WORD);
        // Also waits for the loading dialog to close, so the short result is final before the next
        // search.
        waitFor(() -> titles(activity).equals(clips("Music", StandInServer.RARE_COUNT, 1)) && !dialogShowing());

        search(activity, "nothing");
        // A search with no hits gives the not-found toast and still closes the dialog.
        waitFor(() -> "Result Not Found.".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());

        int requests = server.requests.size();
        search(activity, "");
        // Allows real time for a stray background request, then drains the looper; an unchanged
        // request count shows that empty text sends nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void filterIsKeptAndRerunsTheSearch() throws Exception {
        final DailymotionActivity activity = open();
        waitFor(() -> grid(activity).getAdapter().getCount() == 10);
        search(activity, "News");
        waitFor(() -> titles(activity).equals(clips("News", 10, 1)));

        activity.findViewById(R.id.daily_motion_filter_icon).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spinner_filter_count)).setSelection(1);
        ((Switch) filter.findViewById(R.id.switch_filter_verified)).setChecked(true);
        // Spinner index 1 is the count "20" and the switch turns verified on; the positive button
        // saves both and reruns the current search.
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("20", DMFilterConfigManager.getInstance(activity).getPrefCount());
        assertTrue(DMFilterConfigManager.getInstance(activity).getPrefVerified());
        // With count 20 and verified on, the news search yields twenty titles at even indices 0
        // through 38.
        waitFor(() -> titles(activity).equals(clips("News", 20, 2)));

        // A second screen opened after the save loads its first music page with the same settings,
        // and its filter dialog shows them again.
        final DailymotionActivity again = open();
        waitFor(() -> titles(again).equals(clips("Music", 20, 2)));
        again.findViewById(R.id.daily_motion_filter_icon).performClick();
        AlertDialog kept = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("20", ((Spinner) kept.findViewById(R.id.spinner_filter_count)).getSelectedItem());
        assertTrue(((Switch) kept.findViewById(R.id.switch_filter_verified)).isChecked());
    }

    @Test
    public void downloadListsQualitiesLowestFirstAndQueuesTheChosenOneAsVideoOrMusic() throws Exception {
        final DailymotionActivity activity = open();
        waitFor(() -> grid(activity).getAdapter().getCount() == 10);
        View row = row(activity, 0);
        String title = ((TextView) row.findViewById(R.id.video_name)).getText().toString();
        // The id is "xmusic" plus the title's third word: "music clip 3" gives "xmusic3".
        String id = "xmusic" + title.split(" ")[2];
        // The dialog's title capitalises the first word, so "music clip 3" becomes "Music clip 3",
        // which is also the saved file name.
        title = "Music" + title.substring(5);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        row.findViewById(R.id.download_video).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        Spinner qualities = dialog.findViewById(R.id.spinner_quality);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < qualities.getCount(); i++) {
            labels.add((String) qualities.getItemAtPosition(i));
        }
        // Qualities are listed lowest first, with 144p at index 0 and 720p at index 4; index 3,
        // chosen below, is the 480 stream.
        assertEquals("144p", labels.get(0));
        assertEquals("720p", labels.get(4));
        assertEquals(title, ((TextView) dialog.findViewById(R.id.video_title)).getText().toString());
        qualities.setSelection(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The video choice downloads the chosen height's mp4 and saves it in the Video folder with
        // an .mp4 name.
        assertEquals(server.url() + "media/" + id + "-480.mp4", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath()
                .endsWith("/Download/RalraTo/Video/" + title + ".mp4"));

        row.findViewById(R.id.download_video).performClick();
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog starts at the first quality, 144p; choosing music keeps that stream but
        // saves it in the Music folder with an .mp3 name.
        dialog.findViewById(R.id.music_button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url() + "media/" + id + "-144.mp4", shadowOf(downloads.getRequest(1)).getUri().toString());
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath()
                .endsWith("/Download/RalraTo/Music/" + title + ".mp3"));
    }

    @Test
    public void shareSendsTheVideoUrlAndPreviewPlaysTheBestQuality() throws Exception {
        final DailymotionActivity activity = open();
        waitFor(() -> grid(activity).getAdapter().getCount() == 10);
        View row = row(activity, 0);
        String id = "xmusic" + ((TextView) row.findViewById(R.id.video_name)).getText().toString().split(" ")[2];
        // The best stream depends on the id's number: an even number gives 1080 and an odd one
        // 720, so "xmusic3" expects 720.
        String best = Integer.parseInt(id.substring(6)) % 2 == 0 ? "1080" : "720";

        row.findViewById(R.id.share_video).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the base URL followed by video/ and the id.
        assertEquals(server.url() + "video/" + id,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.preview_video).performClick();
        // Runs the started intent through the player's whole start so that its VideoView has
        // received the URL.
        VideoPlayerActivity player = start(shadowOf(activity).getNextStartedActivity());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(server.url() + "media/" + id + "-" + best + ".mp4", video.getVideoURIString());
        // START shows that playback was requested, not only that the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(player.getTitle().toString().startsWith("Music clip "));

        // PRIVATE_INDEX names a clip whose preview is refused: a toast appears and no activity
        // starts.
        search(activity, "Music clip " + StandInServer.PRIVATE_INDEX);
        waitFor(() -> titles(activity).equals(Collections.singleton("music clip " + StandInServer.PRIVATE_INDEX)));
        row(activity, 0).findViewById(R.id.preview_video).performClick();
        assertEquals("This content can not displaying.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedDetailStillShowsTheOthersAndAFailedListClosesTheDialog() throws Exception {
        final DailymotionActivity activity = open();
        waitFor(() -> grid(activity).getAdapter().getCount() == 10);

        // six found; the last of them was deleted after it was listed
        search(activity, "Music clip 8");
        // The failed detail drops only its own row: the other five still appear, and the dialog
        // closes.
        waitFor(() -> titles(activity).equals(new HashSet<>(Arrays.asList(
                "music clip 8", "music clip 18", "music clip 28", "music clip 38", "music clip 48"))) && !dialogShowing());

        // A closed server's URL refuses connections; only the API URL moves there, so the list
        // request fails.
        StandInServer down = new StandInServer();
        down.close();
        System.setProperty("dailymotion.api.url", down.url());
        search(activity, "Music clip 9");
        // The dialog opens at once with the search and closes after the failure.
        assertTrue(dialogShowing());
        waitFor(() -> !dialogShowing());
    }

    @Test
    public void offlineShowsTheNetworkErrorSendsNothingAndClosesTheDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected instead of run, so open() returns before any load and the
        // test decides when the tasks run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();

        // The tasks run while there is still no active network.
        background.forEach(Runnable::run);
        // the network is back by the time the request's task ends
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());
        // The network was back before the looper delivered the tasks' results, yet the toast and
        // the empty request list show that the offline state was read while the tasks ran.
        assertTrue(server.requests.isEmpty());
    }
}
