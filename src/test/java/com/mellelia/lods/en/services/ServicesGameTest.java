package com.mellelia.lods.en.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.mellelia.lods.en.GameTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the services part's tests share: handing started services their intents. */
abstract class ServicesGameTest extends GameTest {

    /** Services of this class that the game has started since the first'th start. */
    static int started(Class<? extends Service> service, int first, List<Intent> into) {
        List<Intent> all = shadowOf(app()).getAllStartedServices();
        for (int i = first; i < all.size(); i++) {
            Intent intent = all.get(i);
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                into.add(intent);
            }
        }
        return all.size();
    }

    /** Android's part for a started service: it is created and handed the intent. */
    static <T extends Service> T run(Class<T> service, Intent intent) {
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
