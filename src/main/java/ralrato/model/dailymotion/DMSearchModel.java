package ralrato.model.dailymotion;

/**
 * A search reply has the same shape as a channel page.
 */
public class DMSearchModel extends DMHomepageVideoModel {
}
