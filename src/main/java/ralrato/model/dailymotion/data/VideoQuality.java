package ralrato.model.dailymotion.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stream of a fixed height: the HLS entry comes first, the mp4 one second.
 */
public class VideoQuality {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
