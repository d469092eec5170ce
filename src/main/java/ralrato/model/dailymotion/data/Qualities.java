/*
 * Gson maps the qualities object of the metadata JSON into this class, with one list per key: auto
 * and six numeric resolution keys. Each list stays null when its key is absent. The getters return
 * the stored list itself.
 */
package ralrato.model.dailymotion.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Qualities {

    /**
     * Entries under auto use the Auto type, while all the numbered keys share VideoQuality.
     */
    @SerializedName("auto")
    @Expose
    private List<Auto> auto = null;
    @SerializedName("144")
    @Expose
    private List<VideoQuality> quality144 = null;
    @SerializedName("240")
    @Expose
    private List<VideoQuality> quality240 = null;
    @SerializedName("380")
    @Expose
    private List<VideoQuality> quality380 = null;
    @SerializedName("480")
    @Expose
    private List<VideoQuality> quality480 = null;
    @SerializedName("720")
    @Expose
    private List<VideoQuality> quality720 = null;
    @SerializedName("1080")
    @Expose
    private List<VideoQuality> quality1080 = null;

    public List<Auto> getAuto() {
        return auto;
    }

    public void setAuto(List<Auto> auto) {
        this.auto = auto;
    }

    public List<VideoQuality> getQuality144() {
        return quality144;
    }

    public void setQuality144(List<VideoQuality> quality144) {
        this.quality144 = quality144;
    }

    public List<VideoQuality> getQuality240() {
        return quality240;
    }

    public void setQuality240(List<VideoQuality> quality240) {
        this.quality240 = quality240;
    }

    public List<VideoQuality> getQuality380() {
        return quality380;
    }

    public void setQuality380(List<VideoQuality> quality380) {
        this.quality380 = quality380;
    }

    public List<VideoQuality> getQuality480() {
        return quality480;
    }

    public void setQuality480(List<VideoQuality> quality480) {
        this.quality480 = quality480;
    }

    public List<VideoQuality> getQuality720() {
        return quality720;
    }

    public void setQuality720(List<VideoQuality> quality720) {
        this.quality720 = quality720;
    }

    public List<VideoQuality> getQuality1080() {
        return quality1080;
    }

    public void setQuality1080(List<VideoQuality> quality1080) {
        this.quality1080 = quality1080;
    }
}
