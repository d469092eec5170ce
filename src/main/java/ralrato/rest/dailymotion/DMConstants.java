package ralrato.rest.dailymotion;

/**
 * DMClientTask compares taskID with the literal 2 to choose the website host. Changing
 * TASK_GET_META_DATA means changing that check too.
 */
public class DMConstants {
    public static final int TASK_GET_HOME_PAGE_VIDEOS = 0;
    public static final int TASK_SEARCH_DAILYMOTION    = 1;
    public static final int TASK_GET_META_DATA    = 2;

}
