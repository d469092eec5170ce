/*
 * Receives each DMClientTask outcome, tagged with its starting task ID.
 */
package ralrato.rest.dailymotion;

import retrofit2.Call;

public interface DMClientListener {

    void onError(Throwable throwable, int taskID);

    void onSuccess(Call call, final Object response, int taskID);
}
