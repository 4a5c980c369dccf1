/*
 * Shows a BannerDialog with three entries and checks that its indicator and arrow buttons follow
 * the pager. The left arrow is hidden on the first page and the right arrow on the last. Each
 * arrow click moves one page, and the indicator then selects the icon for the new page.
 */
package com.lannoria.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lannoria.slidingfragment.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerDialogTest {

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton; destroying it here lets the next test call init
        // again.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void indicatorFollowsThePagesAndTheArrowsHideAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loader is initialised before show, since the dialog's image loading goes through
        // this singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // Games without a logo url: the loader answers at once with no bitmap.
        BannerDialog dialog = new BannerDialog(activity, new String[] { null, null, null }, null);
        dialog.show();

        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        ViewGroup indicator = (ViewGroup) dialog.findViewById(R.id.indicator);
        View left = dialog.findViewById(R.id.leftBtn);
        View right = dialog.findViewById(R.id.rightBtn);
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals(View.INVISIBLE, left.getVisibility());

        // Two clicks move from page 0 to page 2, the last of three, where the right arrow is
        // hidden.
        right.performClick();
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());

        // One step back lands on page 1, a middle page, where the right arrow shows again.
        left.performClick();
        assertTrue(indicator.getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
