/*
 * Tests the AMap map screen. The first test walks the screen through its lifecycle with an
 * ActivityController and checks the map's part of the saved state. The second starts a
 * reverse-geocode lookup through the screen's private GeocodeSearch and waits for the toast that
 * reports a failure code.
 */
package com.draromex.photobank;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.draromex.photobank.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/**
 * Job 16: the map screen runs its map through the whole lifecycle, and reverse-geocodes its centre.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void opensItsMapAndRunsTheLifecycle() {
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        assertTrue(controller.get().findViewById(R.id.map) instanceof MapView);
        assertTrue(shown(controller.get().findViewById(R.id.map)));
        Bundle state = new Bundle();
        // pause, resume, pause repeats the map's pause and resume once before the state is saved,
        // as a screen that leaves and returns would.
        controller.pause().resume().pause().saveInstanceState(state);
        // The map keeps its own state with the screen's.
        assertTrue(state.containsKey("MAP_OPTIONS"));
        controller.stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void aFailedLookupShowsItsCode() throws Exception {
        MainActivity screen = start(MainActivity.class, null).get();
        // The map engine does not run here, so the lookup that a camera move starts is started
        // as it does.
        Field search = MainActivity.class.getDeclaredField("geocodeSearch");
        search.setAccessible(true);
        ((GeocodeSearch) search.get(screen)).getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(39.9, 116.4), 200, "autonavi"));
        // String.valueOf turns a missing toast into the text null, so matches does not throw
        // before the answer arrives.
        waitFor("lookup answered", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("haha\\d+"));
    }
}
