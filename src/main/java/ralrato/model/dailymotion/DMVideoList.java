/*
 * Gson target for one entry of a page's list, binding only its id.
 */
package ralrato.model.dailymotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DMVideoList {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
