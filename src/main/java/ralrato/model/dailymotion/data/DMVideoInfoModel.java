/*
 * Gson maps the JSON from the player metadata request into this class, and DMClientTask passes the
 * result to its listener as the response body. Gson fills each annotated field from the key named
 * in its @SerializedName. The getters and setters only read and write those fields, with no
 * checks. Nested objects become Owner and Qualities instances, and the tag array becomes a list of
 * strings. One boolean, isAdsEnable, has no key name and starts false until it is set.
 */
package ralrato.model.dailymotion.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson normally builds instances through the implicit no-argument constructor. A key missing from
 * the JSON leaves its field at the Java default, which is null for every boxed and object field
 * here.
 */
public class DMVideoInfoModel {

    @SerializedName("access_id")
    @Expose
    private String access_id;
    @SerializedName("ads")
    @Expose
    private Boolean ads;
    @SerializedName("advertising_content")
    @Expose
    private Boolean advertising_content;
    @SerializedName("channel")
    @Expose
    private String channel;
    /**
     * This is read as a 32-bit int, so a number with a fraction or beyond int range makes Gson
     * reject the whole response, not just this field.
     */
    @SerializedName("created_time")
    @Expose
    private Integer created_time;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("explicit")
    @Expose
    private Boolean explicit;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("media_type")
    @Expose
    private String media_type;
    @SerializedName("stream_chromecast_url")
    @Expose
    private String stream_chromecast_url;
    @SerializedName("partner")
    @Expose
    private Boolean partner;
    @SerializedName("promoted")
    @Expose
    private Boolean promoted;
    @SerializedName("repost")
    @Expose
    private Boolean repost;
    /**
     * This is bound to the key live_show_viewers, which is separate from show_live_viewers further
     * down. The two are filled independently, and either may be null.
     */
    @SerializedName("live_show_viewers")
    @Expose
    private Boolean live_show_viewers;
    @SerializedName("studio")
    @Expose
    private Boolean studio;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("userbrand")
    @Expose
    private Boolean userbrand;
    @SerializedName("verified")
    @Expose
    private Boolean verified;
    @SerializedName("view_id")
    @Expose
    private String view_id;
    /**
     * This stays null, not an empty list, when the response has no tags key, so callers must check
     * it before iterating.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    /**
     * Owner and Qualities are parsed from nested JSON objects by their own annotated fields.
     */
    @SerializedName("owner")
    @Expose
    private Owner owner;
    @SerializedName("qualities")
    @Expose
    private Qualities qualities;
    @SerializedName("stream_type")
    @Expose
    private String stream_type;

    @SerializedName("show_live_viewers")
    @Expose
    private Boolean show_live_viewers;

     @SerializedName("poster_url")
    @Expose
    private String poster_url;
    @SerializedName("protected_delivery")
    @Expose
    private Boolean protected_delivery;

    /**
     * The backing field is declared below these accessors. Field order in the class has no effect
     * on how Gson maps keys.
     */
    public String getFilmstrip_url() {
        return filmstrip_url;
    }

    public void setFilmstrip_url(String filmstrip_url) {
        this.filmstrip_url = filmstrip_url;
    }

    @SerializedName("filmstrip_url")
    @Expose
    private String filmstrip_url;

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    /**
     * Like every Boolean and Integer getter here, this returns null when the key was absent.
     * Unboxing that result into a primitive throws NullPointerException.
     */
    public Boolean getProtected_delivery() {
        return protected_delivery;
    }

    public void setProtected_delivery(Boolean protected_delivery) {
        this.protected_delivery = protected_delivery;
    }

    public Boolean getShow_live_viewers() {
        return show_live_viewers;
    }

    public void setShow_live_viewers(Boolean show_live_viewers) {
        this.show_live_viewers = show_live_viewers;
    }

    public Boolean getAds() {
        return ads;
    }

    public void setAds(Boolean ads) {
        this.ads = ads;
    }

    public Boolean getAdvertising_content() {
        return advertising_content;
    }

    public void setAdvertising_content(Boolean advertising_content) {
        this.advertising_content = advertising_content;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getCreated_time() {
        return created_time;
    }

    public void setCreated_time(Integer created_time) {
        this.created_time = created_time;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getExplicit() {
        return explicit;
    }

    public void setExplicit(Boolean explicit) {
        this.explicit = explicit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getStream_chromecast_url() {
        return stream_chromecast_url;
    }

    public void setStream_chromecast_url(String stream_chromecast_url) {
        this.stream_chromecast_url = stream_chromecast_url;
    }

    public Boolean getPartner() {
        return partner;
    }

    public void setPartner(Boolean partner) {
        this.partner = partner;
    }

    public Boolean getPromoted() {
        return promoted;
    }

    public void setPromoted(Boolean promoted) {
        this.promoted = promoted;
    }

    public Boolean getRepost() {
        return repost;
    }

    public void setRepost(Boolean repost) {
        this.repost = repost;
    }

    public Boolean getLive_show_viewers() {
        return live_show_viewers;
    }

    public void setLive_show_viewers(Boolean live_show_viewers) {
        this.live_show_viewers = live_show_viewers;
    }

    public Boolean getStudio() {
        return studio;
    }

    public void setStudio(Boolean studio) {
        this.studio = studio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getUserbrand() {
        return userbrand;
    }

    public void setUserbrand(Boolean userbrand) {
        this.userbrand = userbrand;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getView_id() {
        return view_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    public String getAccess_id() {
        return access_id;
    }

    public void setAccess_id(String access_id) {
        this.access_id = access_id;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Qualities getQualities() {
        return qualities;
    }

    public void setQualities(Qualities qualities) {
        this.qualities = qualities;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    private boolean isAdsEnable = false;

   
    public boolean isAdsEnable() {
        return isAdsEnable;
    }

    public void setAdsEnable(boolean adsEnable) {
        isAdsEnable = adsEnable;
    }
}
