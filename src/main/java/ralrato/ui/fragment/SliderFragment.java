/*
 * Shows one slider card whose image, when tapped, plays a button animation and then opens a link
 * once the animation ends. onCreateView inflates the card, loads the image, and decides whether an
 * app package is usable by looking it up with PackageManager. It then wires the click to start the
 * animation and the animation's end to build the view Intent. The fields pageType, info,
 * versionCode and uri are set during view creation and read later inside the listener, so their
 * values at the end of the animation decide which link opens.
 */
package ralrato.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralrato.free.hd.video.downloader.R;
import com.squareup.picasso.Picasso;

public class SliderFragment extends Fragment {

    /**
     * Self reference used to reach the context from inside the view set-up code.
     */
    Fragment fragment = this;
    private static final String BUNDLE_KEY_POS = "BUNDLE_KEY_POS";
    ImageView imageSlider;
    String pageType;
    Intent sliderLink;
    /**
     * Starts as the web link; onAnimationEnd may overwrite it with the app link, and that value
     * then stays for later taps because it is a field.
     */
    Uri uri = Uri.parse("https://www.facebook.com/exampleapp");
    PackageInfo info;
    int versionCode;
    Animation animation;

    /**
     * Stores pos in the fragment arguments under BUNDLE_KEY_POS, which the framework keeps when it
     * re-creates the fragment.
     */
    public static SliderFragment newInstance(int pos) {
        SliderFragment f = new SliderFragment();
        Bundle b = new Bundle();
        b.putInt(BUNDLE_KEY_POS, pos);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.card_slider, container, false);
        imageSlider = view.findViewById(R.id.slider_image);

        // Picasso loads the bundled drawable into the image view without blocking this method.
        Picasso.with(fragment.getContext()).load(R.drawable.insta_bg).into(imageSlider);
        pageType = "Sample";
        animation = AnimationUtils.loadAnimation(fragment.getContext(),
                R.anim.animation_button);
        // getPackageInfo throws NameNotFoundException when the named package is not installed; the
        // catch then leaves info null so a tap takes the chooser branch.
        try {
            if (pageType.equalsIgnoreCase("Facebook")) {
                info = fragment.getContext().getPackageManager().getPackageInfo("com" +
                        ".facebook.katana", 0);
                versionCode = fragment.getContext().getPackageManager().getPackageInfo("com" +
                        ".facebook.katana", 0).versionCode;
            } else {
                info = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }

        // The listener is attached before any click, so the first tap already opens the link when
        // its animation ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The app link path needs all three conditions; otherwise the else branch sends
                // the current uri through a chooser titled "ExampleApp".
                if (pageType.equals("Facebook") && info != null &&
                        info.applicationInfo.enabled) {
                    // The app link is used only for version codes at or above this value.
                    // Otherwise uri keeps the web link.
                    if (versionCode >= 3002850) {
                        uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/exampleapp");
                    }
                    sliderLink = new Intent(Intent.ACTION_VIEW, uri);
                    // The flag starts the target activity in a new task.
                    sliderLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(sliderLink);
                } else {
                    sliderLink = new Intent(Intent.ACTION_VIEW, uri);
                    sliderLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(sliderLink, "ExampleApp"));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only starts the animation; the link opens from onAnimationEnd.
                imageSlider.startAnimation(animation);
            }
        });
        return view;
    }
}
