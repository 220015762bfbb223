package com.telvevel.zwc;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Edits the default SharedPreferences that CardsActivity, QuizActivity and MainActivity read, each
 * key in the type that they read it with: colours as ints through a colour picker, the pen width and
 * the quiz button colour (0 to 5) as ints, the side order and the deck server as strings, and the
 * quiz switches as booleans.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setTitle("");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            PreferenceCategory colours = findPreference("colours");
            for (int i = 0; i < colours.getPreferenceCount(); ++i) {
                colours.getPreference(i).setOnPreferenceClickListener(this);
            }
        }

        /**
         * A colour opens the picker on its stored value; OK stores the picked colour as an int.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final SharedPreferences settings = preference.getSharedPreferences();
            new AmbilWarnaDialog(getContext(), settings.getInt(preference.getKey(), Color.WHITE), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                public void onOk(AmbilWarnaDialog dialog, int color) {
                    settings.edit().putInt(preference.getKey(), color).commit();
                }
            }).show();
            return true;
        }
    }
}
