package ralrato.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {

    private Context context;

    private CheckNetwork(Context context) {
        this.context = context;
    }

    /**
     * Each call gives an instance bound to the context passed in.
     */
    public static CheckNetwork getInstance(Context context) {
        return new CheckNetwork(context);
    }

    /**
     * True when the active network is connected; false with no active network.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
