/*
 * Binds a list of Dailymotion video models to row views and reuses recycled rows through a holder
 * stored in each view's tag. Each row shows text metadata and a poster loaded by Picasso with
 * caching turned off. Each row also has three actions: share the page URL, play the
 * highest-quality link, or download through a dialog built from every available quality. The
 * dialog stores its spinner and radio buttons on the row's holder, and the positive button reads
 * them from there to pass a link to the shared download manager. Both dialog buttons then show an
 * interstitial from static ad objects held by DailymotionActivity.
 */
package ralrato.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrato.free.hd.video.downloader.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import ralrato.model.dailymotion.data.DMVideoInfoModel;
import ralrato.model.dailymotion.data.VideoQuality;
import ralrato.ui.activity.DailymotionActivity;
import ralrato.ui.activity.VideoPlayerActivity;
import ralrato.utilities.ApplicationDownloadManager;
import ralrato.utilities.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DMVideoListAdapter extends ArrayAdapter<DMVideoInfoModel> {

    private Activity activity;
    private ApplicationDownloadManager downloadManager;
    private int resource;
    /**
     * This scratch field is overwritten on every getView call. The click listeners look the item
     * up again through videoList.get(position), so a later bind cannot change what an earlier
     * row's buttons act on.
     */
    private DMVideoInfoModel video;
    private List<DMVideoInfoModel> videoList;
    private LayoutInflater inflater;

    public DMVideoListAdapter(Activity activity, int resource, List<DMVideoInfoModel> videoList) {
        super(activity, resource, videoList);
        this.activity = activity;
        this.resource = resource;
        this.videoList = videoList;
        // The download manager comes from getInstance, not a constructor. Every dialog opened from
        // this adapter uses the same instance.
        downloadManager = ApplicationDownloadManager.getInstance(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @Nullable ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new holder and its findViewById lookups are made only when no recycled view is
        // supplied. Later binds get the holder back from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(resource, parent, false);
            viewHolder.videoImage = convertView.findViewById(R.id.video_thumb);
            viewHolder.verifiedImage = convertView.findViewById(R.id.image_verified);
            viewHolder.videoAuthor = convertView.findViewById(R.id.video_author);
            viewHolder.videoName = convertView.findViewById(R.id.video_name);
            viewHolder.videoCategory = convertView.findViewById(R.id.video_category);
            viewHolder.videoDuration = convertView.findViewById(R.id.video_duration);
            viewHolder.videoLang = convertView.findViewById(R.id.video_language);
            viewHolder.shareVideo = convertView.findViewById(R.id.share_video);
            viewHolder.downloadVideo = convertView.findViewById(R.id.download_video);
            viewHolder.playVideo = convertView.findViewById(R.id.preview_video);
            viewHolder.progressBarImage = convertView.findViewById(R.id.progress_image);
            viewHolder.adView = convertView.findViewById(R.id.adMobView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        video = videoList.get(position);
        // Null text fields are shown as empty strings, and the title, channel and username are
        // lowercased. getOwner() itself must not return null for the author line to work.
        viewHolder.videoName.setText(video.getTitle() != null ? video.getTitle().toLowerCase() : "");
        viewHolder.videoCategory.setText(video.getChannel() != null ? video.getChannel().toLowerCase() : "");
        viewHolder.videoAuthor.setText(video.getOwner().getUsername() != null ? video.getOwner().getUsername().toLowerCase() : "");
        // The duration is followed by " sn", so 95 is shown as "95 sn". A null duration is shown
        // as just " sn".
        viewHolder.videoDuration.setText(String.valueOf(video.getDuration() != null ? video.getDuration() : "") + " sn");
        viewHolder.videoLang.setText(video.getLanguage() != null ? video.getLanguage() : "");
        // Verified is a Boolean object, so it is checked for null before it is unboxed.
        if (video.getVerified() != null && video.getVerified()) {
            viewHolder.verifiedImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verifiedImage.setVisibility(View.GONE);
        }
        // Both network and memory caching are turned off, so every bind downloads the poster
        // again. The image progress bar is hidden only on success and stays visible if loading
        // fails.
        Picasso.with(activity)
                .load(video.getPoster_url())
                .fit()
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(viewHolder.videoImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewHolder.progressBarImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });

        // Each item decides through its own flag whether the row's ad container is shown.
        if (videoList.get(position).isAdsEnable()) {
            viewHolder.adView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adView.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row's buttons always act on the
        // position it currently shows.
        viewHolder.downloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LinkedHashMap keeps insertion order, so the spinner lists qualities from low to
                // high. For example, an item with only 240p and 720p gives [240p, 720p]. Each
                // entry takes the URL at index 1 of that quality's list, so every list present
                // needs at least two elements.
                LinkedHashMap<String, String> videoLinks = new LinkedHashMap<>();
                if (videoList.get(position).getQualities() != null) {
                    if (videoList.get(position).getQualities().getQuality144() != null) {
                        videoLinks.put("144p", videoList.get(position).getQualities().getQuality144().get(1).getUrl());
                    }
                    if (videoList.get(position).getQualities().getQuality240() != null) {
                        videoLinks.put("240p", videoList.get(position).getQualities().getQuality240().get(1).getUrl());
                    }
                    if (videoList.get(position).getQualities().getQuality380() != null) {
                        videoLinks.put("380p", videoList.get(position).getQualities().getQuality380().get(1).getUrl());
                    }
                    if (videoList.get(position).getQualities().getQuality480() != null) {
                        videoLinks.put("480p", videoList.get(position).getQualities().getQuality480().get(1).getUrl());
                    }
                    if (videoList.get(position).getQualities().getQuality720() != null) {
                        videoLinks.put("720p", videoList.get(position).getQualities().getQuality720().get(1).getUrl());
                    }
                    if (videoList.get(position).getQualities().getQuality1080() != null) {
                        videoLinks.put("1080p", videoList.get(position).getQualities().getQuality1080().get(1).getUrl());
                    }
                    showDownloadDialog(viewHolder, videoList.get(position).getTitle(), videoLinks);
                } else {
                    // An item with no qualities object opens no dialog and only shows a toast.
                    Toast.makeText(activity, "Video Source Not Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The item's page URL is shared, not a media link. The chooser lets the user pick
                // the receiving app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, videoList.get(position).getUrl());
                shareIntent.putExtra(Intent.EXTRA_TITLE, videoList.get(position).getTitle());
                activity.startActivity(Intent.createChooser(shareIntent, "Share video with..."));
            }
        });

        viewHolder.playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback needs the page URL, the filmstrip URL and the qualities object to all
                // be non-null. Only the qualities are used below; the other two fields act only as
                // checks.
                if (videoList.get(position).getUrl() != null && videoList.get(position).getFilmstrip_url() != null
                        && videoList.get(position).getQualities() != null) {
                    Intent previewIntent = new Intent(activity, VideoPlayerActivity.class);
                    String mediaLink = null, quality = null;
                    // Checks from 1080p down to 144p and keeps the first quality present. For
                    // example, an item with 480p and 240p plays 480p. If no quality is present,
                    // both extras are sent as null.
                    if (videoList.get(position).getQualities().getQuality1080() != null) {
                        mediaLink = videoList.get(position).getQualities().getQuality1080().get(1).getUrl();
                        quality = "1080p";
                    } else if (videoList.get(position).getQualities().getQuality720() != null) {
                        mediaLink = videoList.get(position).getQualities().getQuality720().get(1).getUrl();
                        quality = "720p";
                    } else if (videoList.get(position).getQualities().getQuality480() != null) {
                        mediaLink = videoList.get(position).getQualities().getQuality480().get(1).getUrl();
                        quality = "480p";
                    } else if (videoList.get(position).getQualities().getQuality380() != null) {
                        mediaLink = videoList.get(position).getQualities().getQuality380().get(1).getUrl();
                        quality = "380p";
                    } else if (videoList.get(position).getQualities().getQuality240() != null) {
                        mediaLink = videoList.get(position).getQualities().getQuality240().get(1).getUrl();
                        quality = "240p";
                    } else if (videoList.get(position).getQualities().getQuality144() != null) {
                        mediaLink = videoList.get(position).getQualities().getQuality144().get(1).getUrl();
                        quality = "144p";
                    }
                    // The player reads these three extras by the keys URL, NAME and QUALITY.
                    previewIntent.putExtra("URL", mediaLink);
                    previewIntent.putExtra("NAME", videoList.get(position).getTitle());
                    previewIntent.putExtra("QUALITY", quality);
                    activity.startActivity(previewIntent);
                } else {
                    Toast.makeText(activity, "This content can not displaying.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's subviews. The spinner and radio fields are not in the row layout;
     * showDownloadDialog fills them from its dialog, and they stay on the holder after the dialog
     * closes.
     */
    private static class ViewHolder {
        TextView videoAuthor;
        TextView videoName;
        TextView videoCategory;
        TextView videoDuration;
        TextView videoLang;
        ImageView verifiedImage;
        ImageView videoImage;
        Spinner spinner;
        RadioButton radioMusic;
        RadioButton radioVideo;
        TextView shareVideo;
        TextView downloadVideo;
        TextView playVideo;
        ProgressBar progressBarImage;
        RelativeLayout adView;
    }

    private void showDownloadDialog(final ViewHolder viewHolder, final String title, final LinkedHashMap<String, String> videoLinks) {
        // The dialog's views exist only after show() has inflated the layout. That is why the
        // lookups further down come after dialog.show().
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_download);
        String positiveText = activity.getString(R.string.download);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // A download starts only when the device is online, a spinner item other than
                // "Choose Quality" is selected, and one radio button is checked. The selected
                // label is the key used to get the URL back from videoLinks.
                if (Util.internetAvailable(activity)) {
                    if (viewHolder.spinner != null && viewHolder.spinner.getSelectedItem() != null && !viewHolder.spinner.getSelectedItem().toString().equals("Choose Quality")) {
                        if (viewHolder.radioVideo != null && viewHolder.radioMusic != null && (viewHolder.radioMusic.isChecked() || viewHolder.radioVideo.isChecked())) {
                            // The music radio button passes "music" to the download manager, and
                            // every other choice passes "video".
                            if (viewHolder.radioMusic.isChecked()) {
                                downloadManager.download(videoLinks.get(viewHolder.spinner.getSelectedItem().toString()), title, "music");
                            } else {
                                downloadManager.download(videoLinks.get(viewHolder.spinner.getSelectedItem().toString()), title, "video");
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.networkError), Toast.LENGTH_SHORT).show();
                }
                // The ad is shown whether or not a download was started, and also after the
                // offline toast.
                showAd();
            }
        });
        String negativeText = activity.getString(R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                showAd();
            }
        });
        AlertDialog dialog = builder.create();
        // Back presses and taps outside are both ignored, so the dialog closes only through its
        // two buttons. Both buttons call showAd.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView textView = dialog.findViewById(R.id.video_title);
        if (textView != null && title != null) textView.setText(title);
        // These dialog views are stored on the row's holder, where the positive-button handler
        // reads them when it is clicked.
        viewHolder.spinner = dialog.findViewById(R.id.spinner_quality);
        viewHolder.radioMusic = dialog.findViewById(R.id.music_button);
        viewHolder.radioVideo = dialog.findViewById(R.id.video_button);
        // Video is chosen in advance, so the radio check in the positive handler passes unless the
        // user switches to music.
        if (viewHolder.radioVideo != null) viewHolder.radioVideo.setChecked(true);
        if (videoLinks != null && viewHolder.spinner != null) {
            // The spinner entries are the map keys in insertion order, and the first one is
            // selected. With any link present, a real quality is therefore chosen by default. With
            // an empty map nothing is selected, getSelectedItem is null, and the download button
            // starts nothing.
            List<String> qualityLabels = new ArrayList<>(videoLinks.keySet());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_title, qualityLabels);
            adapter.setDropDownViewResource(R.layout.item_spinner_popup);
            viewHolder.spinner.setAdapter(adapter);
            viewHolder.spinner.setSelection(0);
        }
    }

    // Show ad of any network.
    private void showAd() {
        // Uses appNextInterstitial if it has finished loading and startAppAd otherwise. Either
        // way, loadAd is called right after showAd so another ad can load before the next click.
        if (DailymotionActivity.appNextInterstitial.isAdLoaded()) {
            DailymotionActivity.appNextInterstitial.showAd();
            DailymotionActivity.appNextInterstitial.loadAd();
        } else {
            DailymotionActivity.startAppAd.showAd();
            DailymotionActivity.startAppAd.loadAd();
        }
    }
}
