/*
 * Reports internet availability by asking the CheckNetwork instance obtained for the given
 * context.
 */
package ralrato.utilities;

import android.content.Context;

public class Util {
    private static CheckNetwork checkNetwork;

    public static boolean internetAvailable(Context context) {
        checkNetwork = CheckNetwork.getInstance(context);
        return checkNetwork.isInternetAvailable();
    }
}
