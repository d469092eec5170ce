// Stand-in for the Vimeo extractor library, which is not served here: a working replacement that
// fetches a video's player config over HTTP and lists its progressive streams. The player host is
// the system property "vimeo.player.url" (default https://player.vimeo.com/).
package uk.welvatec.vimeoextractor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VimeoExtractor {

    private static VimeoExtractor instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized VimeoExtractor getInstance() {
        if (instance == null) {
            instance = new VimeoExtractor();
        }
        return instance;
    }

    /**
     * videoURL is a https://vimeo.com/ID link; the listener is called on a background thread.
     */
    public void fetchVideoWithURL(String videoURL, String referrer, final OnVimeoExtractionListener listener) {
        try {
            String id = videoURL.substring(videoURL.lastIndexOf('/') + 1);
            Request.Builder request = new Request.Builder()
                    .url(System.getProperty("vimeo.player.url", "https://player.vimeo.com/") + "video/" + id + "/config");
            if (referrer != null) {
                request.header("Referer", referrer);
            }
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("Player config: HTTP " + response.code());
                        }
                        JsonObject config = new JsonParser().parse(response.body().string()).getAsJsonObject();
                        Map<String, String> streams = new LinkedHashMap<>();
                        for (JsonElement file : config.getAsJsonObject("request").getAsJsonObject("files")
                                .getAsJsonArray("progressive")) {
                            streams.put(file.getAsJsonObject().get("quality").getAsString(),
                                    file.getAsJsonObject().get("url").getAsString());
                        }
                        listener.onSuccess(new VimeoVideo(config.getAsJsonObject("video").get("title").getAsString(), streams));
                    } catch (Exception e) {
                        listener.onFailure(e);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (RuntimeException e) {
            listener.onFailure(e);
        }
    }
}
