/*
 * Starts MainActivity under Robolectric and checks the first screen. MyMap must be in the
 * container and the search bar fragment in its own slot. The static ValueStatic.viewID must read
 * 0, every drawing control must be visible, and the search field must be present.
 */
package com.brivora.area_measure_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brivora.area_measure_data_string.ValueStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMapScreenUnderTheSearchBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions posted during setup only run once the main looper is idled, so the
        // lookups below would miss the fragments without this.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyMap);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_bar) instanceof SearchBar);
        assertEquals(0, ValueStatic.viewID.get());
        for (int id : new int[]{R.id.addpoint1, R.id.drawarea, R.id.mapinfo, R.id.mapclear, R.id.saveas,
                R.id.clearPoint, R.id.myAltitude, R.id.addPointButton}) {
            View control = activity.findViewById(id);
            assertNotNull(control);
            assertEquals(View.VISIBLE, control.getVisibility());
        }
        assertNotNull(activity.findViewById(R.id.search_here));
    }
}
