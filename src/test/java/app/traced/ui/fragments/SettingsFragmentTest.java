/*
 * Tests that the settings switches and the stored preferences agree in both directions. open()
 * reaches the screen through the toolbar menu, as a user would. click taps a view by id, idles,
 * and reads back one boolean preference under an "app.traced" key.
 */
package app.traced.ui.fragments;

import static app.traced.ui.fragments.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.traced.R;
import app.traced.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Set by open() to the primary fragment shown after the menu click.
     */
    private SettingsFragment settings;

    /** Opens settings from the toolbar menu, as the user does. */
    private void open() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.settings_menu);
        // Destination 0 means no further navigation: Screens.open only idles and returns the
        // primary fragment.
        settings = Screens.open(activity, 0);
    }

    private boolean click(int id, String key) {
        settings.requireView().findViewById(id).performClick();
        idle();
        // A missing key reads as false. So a false after one tap alone cannot tell a written false
        // from no write; the tests pair each false with a following true.
        return prefs().getBoolean(key, false);
    }

    @Test
    public void switchWritesItsPreference() throws Exception {
        open();
        // For both switches the first tap yields false and the second true.
        assertFalse(click(R.id.settings_camera_switch, "app.traced.config.camera_enabled"));
        assertTrue(click(R.id.settings_camera_switch, "app.traced.config.camera_enabled"));
        assertFalse(click(R.id.settings_service_switch, "app.traced.serviceOn"));
        assertTrue(click(R.id.settings_service_switch, "app.traced.serviceOn"));
    }

    @Test
    public void storedPreferencesAreShownOnResume() throws Exception {
        prefs().edit().putBoolean("app.traced.config.location_enabled", true).putBoolean("app.traced.config.crashlytics", false).commit();
        open();
        assertTrue(settings.locationSwitch.isChecked());
        assertFalse(settings.crashlyticsSwitch.isChecked());
    }

    @Test
    public void deviceProtectionOffClearsDeviceAlerts() throws Exception {
        // Three alerts are stored first so that the reset to 0 can be seen.
        prefs().edit().putInt("app.traced.reports.alert_numerator_device", 3).commit();
        open();
        assertFalse(click(R.id.settings_device_protection_switch, "app.traced.config.deviceprotection_enabled"));
        assertEquals(0, prefs().getInt("app.traced.reports.alert_numerator_device", -1));
    }
}
