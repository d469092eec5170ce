/*
 * Gson target for a video's owner object, binding only its username key.
 */
package ralrato.model.dailymotion.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Owner {

    @SerializedName("username")
    @Expose
    private String username;

    public String getUsername() {
        return username;
    }
}
