/*
 * Shows the settings screen as preferences built from an XML resource, inside a fragment that
 * fills the activity. The activity stores the shared UserConfig in a static field before adding
 * the fragment, and the fragment's init fills the time and language summaries from it. Change
 * listeners are attached in onPreferenceTreeClick, which runs init again first, so they exist once
 * a preference has been clicked. Both listeners return false, so values live in UserConfig and not
 * in the preferences themselves. A confirmed language change saves the index and restarts
 * StartActivity.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import com.brinodex.hybrid.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.controller.update.CheckManagerbyJson;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.dialog.SimpleTextDialog;

/**
 * The settings fragment is a public static nested class, so the system can create it again (after
 * a rotation or a restore); it reads the activity's static fields.
 */
public class PreferenceActivity extends BaseActivity {
    private final static String timeEditkey = "setting_time";
    private final static String languagekey = "setting_language";
    private final static String UPDATEKey = "update";
    static EditTextPreference timeEdit;
    static ListPreference languageSet;
    static UserConfig userConfig;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the fragment is added because init reads this static field.
        userConfig = Osc.getInstance().getUserConfig();
        // Replacing android.R.id.content makes the fragment the whole screen without a layout
        // file.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingFragement()).commit();

    }

    public static class SettingFragement extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settingpreference);
            init();
        }

        public void init() {
            // The casts rely on the XML declaring these keys with these preference types; a
            // missing key gives null here.
            timeEdit = (EditTextPreference) findPreference(timeEditkey);
            timeEdit.setSummary(String.valueOf(userConfig.getDisconnectTime()));
            languageSet = (ListPreference) findPreference(languagekey);
            int languageindex = Osc.getInstance().getUserConfig().getLanguageIndex();
            String[] languageArray = getActivity().getResources().getStringArray(R.array.language_array);
            // The stored index picks both the summary text and the selected entry, so it must lie
            // within language_array.
            languageSet.setSummary(languageArray[languageindex]);
            languageSet.setValueIndex(languageindex);

            // The update preference opens the update check dialog and reports the click as
            // handled.
            findPreference(UPDATEKey).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new CheckManagerbyJson(getActivity()).showCheckDialog();
                    return true;
                }
            });
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // init is run again so that timeEdit and languageSet refer to this fragment's
            // preferences before listeners are attached.
            init();

            timeEdit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Empty text keeps the stored time. The field takes digits only; a number past
                    // int range (even past long range) is clamped to Integer.MAX_VALUE.
                    if (((String) newValue).isEmpty()) {
                        return false;
                    }
                    long time;
                    try {
                        time = Long.valueOf((String) newValue);
                    } catch (NumberFormatException e) {
                        time = Integer.MAX_VALUE;
                    }
                    if (time > Integer.MAX_VALUE) {
                        time = Integer.MAX_VALUE;
                    }
                    Osc.getInstance().getUserConfig().setDisconnectTime((int) time);
                    Osc.getInstance().getUserConfig().saveUserConfig();
                    // The summary shows the clamped value; for example, typing 3000000000 shows
                    // 2147483647.
                    timeEdit.setSummary(String.valueOf(time));
                    // Returning false keeps the preference from storing newValue. The time lives
                    // only in UserConfig, which is saved above.
                    return false;
                }
            });
            languageSet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value is the chosen entry value parsed as an index; choosing the
                    // current language does nothing.
                    final int position = Integer.valueOf((String) newValue);
                    if (position != userConfig.getLanguageIndex()) {
                        final String[] languageArray = getActivity().getResources().getStringArray(R.array.language_array);
                        final SimpleTextDialog dialog = new SimpleTextDialog(getActivity());
                        dialog.setConfirmLis(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The summary and the stored index change only in this confirm
                                // handler.
                                languageSet.setSummary(languageArray[position]);

                                userConfig.setLanguageIndex(position);
                                userConfig.saveUserConfig();
                                LanguageUtil.changeLanguage(getActivity(), position);
                                dialog.dismiss();
                                // Osc's socket is removed before the app returns to the start
                                // screen.
                                Osc.getInstance().removeSocket();
                                Intent intent = new Intent(getActivity(), StartActivity.class);
                                // StartActivity.onNewIntent checks for exactly
                                // FLAG_ACTIVITY_CLEAR_TOP; with QUIT false it finishes and starts
                                // a fresh StartActivity, so screens are built again in the new
                                // language.
                                intent.putExtra("QUIT", false);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            }
                        });
                        dialog.setText(R.string.text_restart_app);
                        dialog.show();
                    }
                    // Returning false keeps the ListPreference from storing the choice itself; the
                    // value lives in UserConfig.
                    return false;
                }
            });

            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }
}
