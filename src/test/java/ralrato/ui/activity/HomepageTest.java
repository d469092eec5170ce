/*
 * Launches the launcher activity against a media store whose indexed paths each test sets, then
 * checks Homepage's drawer header, the empty and filled download states, and the home button's
 * toggle of the site buttons. It also covers the drawer's menu actions and back handling, and the
 * rate and other-apps prompts. Robolectric's shadows record started intents, toasts and dialogs,
 * and the singletons are reset before each test.
 */
package ralrato.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrato.free.hd.video.downloader.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralrato.Helpers.launch;
import static ralrato.Helpers.registerMedia;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

    /**
     * Both sit under the download folder's Video and Music subfolders; the DCIM path in the
     * grouping test lies outside them and is not counted.
     */
    private static final String VIDEO = "/storage/emulated/0/Download/RalraTo/Video/clip.mp4";
    private static final String MUSIC = "/storage/emulated/0/Download/RalraTo/Music/song.mp3";

    @Before
    public void setUp() {
        ralrato.Helpers.resetSingletons();
    }

    private static String text(Activity activity, int id) {
        // The drawer header is the navigation view's first header, at index 0.
        return ((TextView) ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithTheDrawerHeaderAndTheNoVideoState() {
        // With no paths the media query returns an empty cursor, which gives the no-video state.
        registerMedia();
        Activity homepage = launch();

        assertTrue(homepage instanceof Homepage);
        assertEquals("Version: 3.5.5", text(homepage, R.id.textVersion));
        assertEquals("Video Downloader", text(homepage, R.id.textAppName));
        assertEquals("Downloaded files: 0", text(homepage, R.id.textDownloadCount));
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.no_video_layout).getVisibility());
        assertEquals(View.GONE, homepage.findViewById(R.id.expandableList).getVisibility());
        // With no downloads the home button carries the search icon, checked by the resource it
        // was created from.
        assertEquals(R.drawable.ic_search, shadowOf(((ImageView) homepage.findViewById(R.id.fab_home))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsDownloadsInTwoGroupsWithTheirThumbnails() {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The retriever returns this red 4 by 4 frame for the video path at time 1, so its
        // thumbnail can be compared pixel for pixel.
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 1, frame);
        registerMedia(VIDEO, "/storage/emulated/0/DCIM/other.mp4", MUSIC);
        Activity homepage = launch();

        ExpandableListView list = homepage.findViewById(R.id.expandableList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, homepage.findViewById(R.id.no_video_layout).getVisibility());
        // Three paths are indexed but only two files are counted, since the DCIM file is outside
        // the download folders.
        assertEquals("Downloaded files: 2", text(homepage, R.id.textDownloadCount));
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Video", adapter.getGroup(0));
        // Children are file names without folder or extension, so clip.mp4 shows as "clip".
        assertEquals("clip", adapter.getChild(0, 0));
        assertEquals("Music", adapter.getGroup(1));
        assertEquals("song", adapter.getChild(1, 0));
        View row = adapter.getChildView(0, 0, false, null, list);
        assertEquals("clip", ((TextView) row.findViewById(R.id.download_title)).getText().toString());
        // sameAs compares size, config and pixels, so this proves the row shows the frame the
        // retriever returned.
        assertTrue(frame.sameAs(((BitmapDrawable) ((ImageView) row.findViewById(R.id.download_thumb)).getDrawable()).getBitmap()));

        // with downloads the home button refreshes the list rather than opening the site buttons
        homepage.findViewById(R.id.fab_home).performClick();
        // After the click the site buttons stay hidden and the list still has both groups.
        assertEquals(View.GONE, homepage.findViewById(R.id.fab_dailymotion).getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // both files deleted while another screen was shown
        registerMedia();
        // Pausing and then resuming makes Homepage reread the media store, which now returns
        // nothing, so the count drops to 0 and the empty view returns.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(homepage);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(homepage);
        assertEquals("Downloaded files: 0", text(homepage, R.id.textDownloadCount));
        assertEquals(View.VISIBLE, homepage.findViewById(R.id.no_video_layout).getVisibility());
    }

    @Test
    public void homeButtonTogglesTheSiteButtonsWhichOpenTheirScreens() {
        registerMedia();
        Activity homepage = launch();
        View dailymotion = homepage.findViewById(R.id.fab_dailymotion);
        View vimeo = homepage.findViewById(R.id.fab_vimeo);

        // The first click shows both site buttons, and the second hides them again.
        homepage.findViewById(R.id.fab_home).performClick();
        assertEquals(View.VISIBLE, dailymotion.getVisibility());
        assertEquals(View.VISIBLE, vimeo.getVisibility());
        homepage.findViewById(R.id.fab_home).performClick();
        assertEquals(View.GONE, dailymotion.getVisibility());

        homepage.findViewById(R.id.fab_home).performClick();
        // Each site button starts its own screen; the shadow returns started intents in the order
        // they were started.
        dailymotion.performClick();
        assertEquals(DailymotionActivity.class.getName(),
                shadowOf(homepage).getNextStartedActivity().getComponent().getClassName());
        vimeo.performClick();
        assertEquals(VimeoActivity.class.getName(),
                shadowOf(homepage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerShowsAboutClearsCacheOpensStoreLinksAndClosesOnBack() throws Exception {
        registerMedia();
        Activity homepage = launch();
        NavigationView navigation = homepage.findViewById(R.id.nav_view);
        DrawerLayout drawer = homepage.findViewById(R.id.drawer_layout);

        // performIdentifierAction runs the item's selection handler as a tap would, without
        // opening the drawer.
        navigation.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(homepage.getString(R.string.about_dialog_content),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        // A file placed in the cache directory gives the clear action something to delete.
        assertTrue(new java.io.File(homepage.getCacheDir(), "thumb").createNewFile());
        navigation.getMenu().performIdentifierAction(R.id.nav_clear_cache, 0);
        assertEquals("Cache cleared.", ShadowToast.getTextOfLatestToast());
        assertFalse(new java.io.File(homepage.getCacheDir(), "thumb").exists());

        navigation.getMenu().performIdentifierAction(R.id.nav_qr_apps, 0);
        Intent store = shadowOf(homepage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.qr.code.scanner.qrcode.generator", store.getDataString());

        final List<Integer> drawerStates = new ArrayList<>();
        // Opens the drawer without animation before the listener is added, so the list records
        // only what back does.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        homepage.onBackPressed();
        // Back on an open drawer starts closing it, giving one settling state, and leaves the
        // activity running; once the drawer is closed, back finishes the activity.
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), drawerStates);
        assertFalse(homepage.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        homepage.onBackPressed();
        assertTrue(homepage.isFinishing());
    }

    @Test
    public void rateUsKeepsItsFlagAndOtherAppsLinksToTheStore() {
        registerMedia();
        Activity homepage = launch();

        homepage.findViewById(R.id.icon_rate_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is stored on the tap itself, before any dialog button is pressed.
        assertTrue(homepage.getSharedPreferences("RALRATO", Context.MODE_PRIVATE).getBoolean("isRated", false));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.ralrato.free.hd.video.downloader",
                shadowOf(homepage).getNextStartedActivity().getDataString());
        // The rate icon is hidden once the store link has opened.
        assertEquals(View.GONE, homepage.findViewById(R.id.icon_rate_us).getVisibility());

        homepage.findViewById(R.id.icon_other_apps).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The other-apps dialog also opens a store page, for a different package.
        assertEquals("market://details?id=com.ralrato.video.photo.downloader.instadownloader",
                shadowOf(homepage).getNextStartedActivity().getDataString());

        // A fresh launch hides the icon too, so the flag persists in shared preferences and is
        // read at start.
        assertEquals(View.GONE, launch().findViewById(R.id.icon_rate_us).getVisibility());
    }
}
