/*
 * Task IDs given to DMClientTask; each selects the request, base URL and model.
 */
package ralrato.rest.dailymotion;

public class DMConstants {
    public static final int TASK_GET_HOME_PAGE_VIDEOS = 0;
    public static final int TASK_SEARCH_DAILYMOTION    = 1;
    public static final int TASK_GET_META_DATA    = 2;

}
