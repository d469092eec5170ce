/*
 * Keeps two filter settings in a private SharedPreferences file shared through one instance: a
 * result count stored as a string and a verified flag. Getters return "10" and false when a key is
 * absent or after clearPreference. Setters and clear reuse one editor created in the constructor
 * and commit each change synchronously.
 */
package ralrato.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class DMFilterConfigManager {

    private static final String PREF_VERIFIED = "PrefVerified";
    private static final String PREF_RESULT_COUNT = "PrefResultCount";
    private static final String PREF_NAME = "DMFilterConfigManager";
    private static DMFilterConfigManager instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;

    private DMFilterConfigManager() {
    }

    /**
     * The editor is taken once here and reused by every setter; applying it straight away writes
     * nothing because it holds no edits yet.
     */
    @SuppressLint("CommitPrefEdits")
    private DMFilterConfigManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();
        editor.apply();
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance whatever context they pass.
     */
    public static synchronized DMFilterConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DMFilterConfigManager.class) {
                instance = new DMFilterConfigManager(context);
            }
        }
        return instance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public String getPrefCount() {
        // Default value when preference doesn't exist.
        return sharedPreferences.getString(PREF_RESULT_COUNT, "10");
    }

    public Boolean getPrefVerified() {
        // Default value when preference doesn't exist.
        return sharedPreferences.getBoolean(PREF_VERIFIED, false);
    }

    public void setPrefCount(String count) {
        editor.putString(PREF_RESULT_COUNT, count);
        // commit writes to storage before returning, so a following getter sees the new value.
        editor.commit();
    }

    public void setPrefVerified(boolean verified) {
        editor.putBoolean(PREF_VERIFIED, verified);
        editor.commit();
    }

    /**
     * Removes both keys; the getters then return their defaults again.
     */
    public void clearPreference() {
        editor.clear();
        editor.commit();
    }
}
