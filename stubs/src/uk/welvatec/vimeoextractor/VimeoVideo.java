// Stand-in for the Vimeo extractor library's video, which is not served here: a title and its
// streams, quality label to URL, in the player config's order.
package uk.welvatec.vimeoextractor;

import java.util.Map;

public class VimeoVideo {

    private final String title;
    private final Map<String, String> streams;

    VimeoVideo(String title, Map<String, String> streams) {
        this.title = title;
        this.streams = streams;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
