/*
 * Feeds a fixed set of four slider pages to a fragment pager. Each page fragment is created on
 * demand from its zero-based position. The pager asks getCount for the page total and then calls
 * getItem for each position it needs.
 */
package ralrato.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ralrato.ui.fragment.SliderFragment;

public class AdapterSlider extends FragmentPagerAdapter {

    public AdapterSlider(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The result stays null unless a branch matches or the factory throws. Any position
        // outside 0 to 3 therefore returns null.
        SliderFragment sliderFragment = null;
        try {
            if (position == 0) {
                // Every branch passes position + 1, so page numbers run from 1 to 4: position 0
                // gives page 1 and position 3 gives page 4.
                sliderFragment = SliderFragment.newInstance(position + 1);
            } else if (position == 1) {
                sliderFragment = SliderFragment.newInstance(position + 1);
            } else if (position == 2) {
                sliderFragment = SliderFragment.newInstance(position + 1);
            } else if (position == 3) {
                sliderFragment = SliderFragment.newInstance(position + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sliderFragment;
    }

    @Override
    public int getCount() {
        // This must match the branches in getItem. A larger count would make the pager ask for a
        // position that yields null.
        return 4;
    }

}
