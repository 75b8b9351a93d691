/*
 * Checks how PayloadHolder reads the parameters of a notification bundle, and the messaging store
 * it offers on shared preferences. params builds a string-only bundle from key and value pairs.
 * The tests cover typed getters, JSON arrays, localized strings, key prefix fallback and bundle
 * filtering. They then cover the store's stored JSON messages and its comma-separated list of ids.
 */
package platform;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Set;

import measurement.ContextStore;
import messaging.PayloadHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationParamsTest {

    Resources res = RuntimeEnvironment.getApplication().getResources();

    static PayloadHolder params(String... keysAndValues) {
        Bundle data = new Bundle();
        // Strings are taken in pairs, key then value, so an odd count fails at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new PayloadHolder(data);
    }

    @Test
    public void readsParams() {
        PayloadHolder p = params("gcm.n.title", "Hi", "gcm.n.sticky", "TRUE", "gcm.n.count", "7",
                "gcm.n.vibrate_timings", "[100,200]", "gcm.n.light_settings", "[\"#ff0000\",1,2]",
                "gcm.n.event_time", "42", "gcm.n.body_loc_key", "fileSizeSuffix",
                "gcm.n.body_loc_args", "[\"5\",\"MB\"]", "from", "x", "google.c.a.e", "1");
        assertEquals("Hi", p.getStringParam("gcm.n.title"));
        assertTrue(p.getBooleanParam("gcm.n.sticky"));
        assertEquals(Integer.valueOf(7), p.getIntParam("gcm.n.count"));
        assertArrayEquals(new long[] {100, 200}, p.getVibrateTimings());
        // The colour string becomes the int 0xffff0000, followed by the two numbers as given.
        assertArrayEquals(new int[] {0xffff0000, 1, 2}, p.getLightSettings());
        assertEquals(Long.valueOf(42), p.getEventTime());
        assertEquals("Hi", p.getLocalizedString(res, "android", "gcm.n.title"));
        // body_loc_key names a string resource in the android package, formatted with
        // body_loc_args to give 5 MB.
        assertEquals("5 MB", p.getLocalizedString(res, "android", "gcm.n.body"));
        // The copy keeps only from and google.c.a.e and drops every gcm.n key.
        assertEquals(Set.of("from", "google.c.a.e"), p.copyFilteredBundle().keySet());
    }

    @Test
    public void paramRules() {
        PayloadHolder p = params("gcm.notification.title", "Long", "gcm.n.body", "S", "gcm.notification.body", "L",
                "gcm.n.vibrate_timings", "[100]", "gcm.n.light_settings", "[\"#ff0000\",1]",
                "gcm.n.text_loc_key", "no_such_string", "gcm.notification.e", "1");
        // The gcm.notification form answers a gcm.n key only when the short form is absent. For
        // the body both are set, so S wins.
        assertEquals("Long", p.getStringParam("gcm.n.title"));
        assertEquals("S", p.getStringParam("gcm.n.body"));
        assertTrue(PayloadHolder.isNotificationFlagSet((Bundle) p.value));
        // A single vibrate timing and a two-element light array both give null, as does a loc key
        // with no matching resource.
        assertNull(p.getVibrateTimings());
        assertNull(p.getLightSettings());
        assertNull(p.getLocalizedString(res, "android", "gcm.n.text"));
        // A #000000 colour also gives null, and unfinished JSON gives null rather than throwing.
        p = params("gcm.n.light_settings", "[\"#000000\",1,2]", "gcm.n.vibrate_timings", "[1,");
        assertNull(p.getLightSettings());
        assertNull(p.getJsonArrayParam("gcm.n.vibrate_timings"));
    }

    @Test
    public void messagingStore() {
        ContextStore.applicationContext = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new store on this application.
        PayloadHolder.instance = null;
        PayloadHolder store = PayloadHolder.getInstance();
        SharedPreferences prefs = store.getSharedPreferences();
        prefs.edit().putString("m1", "{\"data\":{\"k\":[1,{\"b\":true}]}}").putString("m2", "{bad")
                .putString("notification_ids", "m1,m2,").commit();
        // A stored message is parsed into nested maps and lists, then wrapped under message with
        // to set to its id. Bad JSON and an unknown id both give null.
        assertEquals(Map.of("message", Map.of("data", Map.of("k", List.of(1, Map.of("b", true))), "to", "m1")),
                store.getMessageData("m1"));
        assertNull(store.getMessageData("m2"));
        assertNull(store.getMessageData("m3"));
        store.removeNotificationId("m1");
        assertFalse(prefs.contains("m1"));
        // Removing m1 deletes its entry and its id from the list, which keeps its trailing comma.
        assertEquals("m2,", prefs.getString("notification_ids", null));
    }
}
