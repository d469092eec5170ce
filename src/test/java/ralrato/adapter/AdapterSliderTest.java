/*
 * Puts AdapterSlider into a ViewPager inside a bare FragmentActivity and checks that it offers
 * four SliderFragment pages. It then taps the visible page's image to show that the share chooser
 * appears only after the main looper's clock advances.
 */
package ralrato.adapter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrato.free.hd.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralrato.ui.fragment.SliderFragment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdapterSliderTest {

    @Test
    public void showsFourCardsAndATapOpensTheChooserOnceTheAnimationEnds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdapterSlider adapter = new AdapterSlider(activity.getSupportFragmentManager());
        ViewPager pager = new ViewPager(activity);
        // Fragment pager adapters add their pages to the container by its id, so the pager needs
        // one before setAdapter.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Runs the posted fragment transactions so the current page's view is attached and can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, adapter.getCount());
        for (int position = 0; position < 4; position++) {
            assertTrue(adapter.getItem(position) instanceof SliderFragment);
        }

        pager.findViewById(R.id.slider_image).performClick();
        // Nothing starts at the tap itself; advancing the clock one second lets the animation
        // finish, and then the chooser with its view link is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/exampleapp", link.getDataString());
    }
}
