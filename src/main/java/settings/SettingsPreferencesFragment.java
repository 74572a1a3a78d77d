package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.traced.R;

/**
 * The preference list embedded in the settings screen, stored in the app's "app.traced"
 * preferences like the rest of its settings.
 */
public class SettingsPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("app.traced");
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
    }
}
