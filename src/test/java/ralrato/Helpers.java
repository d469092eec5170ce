package ralrato;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.ralrato.free.hd.video.downloader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ralrato.utilities.ApplicationDownloadManager;
import ralrato.utilities.DMFilterConfigManager;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: starting activities as the program does, the main looper, the media store.
 */
public final class Helpers {

    private Helpers() {
    }

    /**
     * The singletons keep the first context handed to them; each test starts with none.
     */
    public static void resetSingletons() {
        ReflectionHelpers.setStaticField(ApplicationDownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DMFilterConfigManager.class, "instance", null);
    }

    /**
     * Starts the launcher activity with the launcher's intent.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Starts the activity that an intent names, through its whole start.
     */
    public static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(activityClass, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a site screen as a user does, with nothing downloaded: Homepage's home button, then
     * that site's button.
     */
    public static <T extends Activity> T openFromHomepage(int siteButton) {
        registerMedia();
        Activity homepage = launch();
        homepage.findViewById(R.id.fab_home).performClick();
        homepage.findViewById(siteButton).performClick();
        return start(shadowOf(homepage).getNextStartedActivity());
    }

    /**
     * Runs the main looper, which background threads post to, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Registers the media store's provider with these file paths indexed.
     */
    public static void registerMedia(String... paths) {
        MediaStoreProvider.paths = paths;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static class MediaStoreProvider extends ContentProvider {

        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
