/*
 * Sets the layout and makes its toolbar the action bar before setting the title, so the title
 * lands on that toolbar.
 */
package ralrato.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralrato.free.hd.video.downloader.R;

/**
 * Plays the "URL" extra, titled with the "NAME" extra; a null URL plays nothing.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("NAME"));

        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            VideoView videoView = findViewById(R.id.video_view);
            // The MediaController attaches play, pause and seek controls to this VideoView.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            // start may come before the stream is prepared; VideoView records the request and
            // begins playback once preparation finishes.
            videoView.start();
        }
    }
}
