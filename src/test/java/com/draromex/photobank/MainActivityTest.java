package com.draromex.photobank;

import com.amap.api.maps.MapView;
import com.draromex.photobank.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** Job 16: the map screen runs its map through the whole lifecycle. */
public class MainActivityTest extends AppTest {

    @Test
    public void opensItsMapAndRunsTheLifecycle() {
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        assertTrue(controller.get().findViewById(R.id.map) instanceof MapView);
        assertTrue(shown(controller.get().findViewById(R.id.map)));
        controller.pause().resume().pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
