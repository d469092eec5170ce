package ralrato.model.dailymotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the videos endpoint; only the listed ids are read.
 */
public class DMHomepageVideoModel {

    @SerializedName("list")
    @Expose
    private List<DMVideoList> list = null;

    public List<DMVideoList> getList() {
        return list;
    }
}
