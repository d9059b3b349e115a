/*
 * Builds the app's settings screen from an XML resource, fills in two titles at runtime, routes
 * clicks on several entries to dialogs or other activities, and forwards changes of five
 * preference keys to the pager or to ServiceBridge. The change listener is registered only between
 * onResume and onPause. So when FrameworkValidatorXposed reports the module active, onCreate
 * replays four of those keys itself, pushing the stored values to ServiceBridge. The host sets the
 * pager through setPager, and releaseViews drops it when the view goes away.
 */
package eu.mirirel.gui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;

import eu.mirirel.R;
import eu.mirirel.apicheck.FrameworkValidatorXposed;
import eu.mirirel.apicheck.PackagePermissionChecker;
import eu.mirirel.codec.Logger;
import eu.mirirel.gui.activities.BasketActivity;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.ui.dialog.ChangelogDialog;
import eu.mirirel.gui.dialogs.DeleteSettingsDialog;
import eu.mirirel.gui.dialogs.DumpLogsDialog;
import eu.mirirel.ui.dialog.LogFlagsDialog;
import eu.mirirel.gui.dialogs.ReadLogPermissionDialog;
import eu.mirirel.gui.dialogs.UsedLibsDialog;
import eu.mirirel.gui.pagers.DonkeyViewPager;
import eu.mirirel.app.service.ServiceBridge;

public class ApplicationPreferencesFragment extends BasePreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = ApplicationPreferencesFragment.class.getSimpleName();

    /**
     * Needed only for the transition-effect key; it is null until setPager is called and again
     * after releaseViews.
     */
    private DonkeyViewPager pager;

    public final void setPager(DonkeyViewPager pager) {
        this.pager = pager;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.application_preferences);

        final Preference hardEnforced = findPreference("hard_default_deny");
        if (hardEnforced != null) {
            // Any failure, such as an empty entries array, is logged and leaves the title
            // unchanged, because setTitle runs only after the array lookup succeeds.
            try {
                final CharSequence[] privacyEntries = getActivity().getResources().getStringArray(
                        R.array.pref_default_privacy_mode_entries);

                // Appends the first entry of the default privacy mode list to the existing title.
                hardEnforced.setTitle(hardEnforced.getTitle() + " " + privacyEntries[0]);
            } catch (Exception e) {
                Logger.error(TAG, "onCreate - got error while parsing hardcoded default deny mode");
                e.printStackTrace();
            }
        }

        final Preference prefLogs = findPreference("log_state_pref");
        if (prefLogs != null) {
            prefLogs.setOnPreferenceClickListener(this);
        }

        final Preference prefUsedLibs = findPreference("license_used_libs");
        if (prefUsedLibs != null) {
            prefUsedLibs.setOnPreferenceClickListener(this);
        }

        // The title becomes the resource title followed by " v" and the versionName read from the
        // package manager.
        final Preference prefAppVersion = findPreference("app_version");
        String prefVersionText = (String) prefAppVersion.getTitle();
        PackageManager packageManager = getActivity().getPackageManager();
        String appVersion = null;
        try {
            appVersion = packageManager.getPackageInfo("eu.mirirel", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        prefAppVersion.setTitle(prefVersionText + " v" + appVersion);

        final Preference prefChangelog = findPreference("changelog");
        if (prefChangelog != null) {
            prefChangelog.setOnPreferenceClickListener(this);
        }

        final Preference prefDumpLog = findPreference("log_dump_logs");
        if (prefDumpLog != null) {
            prefDumpLog.setOnPreferenceClickListener(this);
        }

        // Replays the stored values through the change handler, because the listener registered in
        // onResume does not see values that were already saved.
        if (FrameworkValidatorXposed.isModuleActive()) {
            SharedPreferences sp = getPreferenceManager().getSharedPreferences();
            onSharedPreferenceChanged(sp, "pref_softcoded_default_deny");
            onSharedPreferenceChanged(sp, "pref_default_privacy_mode");
            onSharedPreferenceChanged(sp, "pref_interception_mode");
            onSharedPreferenceChanged(sp, "pref_intercept_new_apps");
        }

        final Preference helpTranslate = findPreference("help_translate");
        if (helpTranslate != null) {
            helpTranslate.setOnPreferenceClickListener(this);
        }

        Preference managePremium = findPreference("manage_premium");
        if (managePremium != null) {
            managePremium.setOnPreferenceClickListener(this);
        }

        final Preference deleteSettings = findPreference("delete_settings");
        if (deleteSettings != null) {
            deleteSettings.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so preference changes reach ServiceBridge only
        // while the fragment is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Dispatches on the key, and keys other than the five tested below are ignored. Each branch
     * reads the current stored value, so a replay from onCreate and a real change behave the same.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("pref_transition_effects")) {
            if (pager != null) {
                pager.applyTransitionEffect();

                Logger.info(TAG, "onSharedPreferencesChanged() - changed transition effect");
            } else {
                Logger.warn(TAG, "onSharedPreferencesChanged() - can't update transition effect because pager is NULL");
            }

        } else if (key.equals("pref_softcoded_default_deny")) {
            // Defaults to 3 when unset. Integer.parseInt throws NumberFormatException for a
            // non-numeric value, and numbers other than 3, 4 and 5 fall through the switch without
            // changing the level.
            final String softcodedDefaultDeny = sharedPreferences.getString("pref_softcoded_default_deny",
                    String.valueOf(3));
            // preference values 3, 4 and 5 map to the levels 0, 1 and 3
            switch (Integer.parseInt(softcodedDefaultDeny)) {
                case 3:
                    ServiceBridge.setLevel(getActivity(), (byte) 0);
                    break;

                case 4:
                    ServiceBridge.setLevel(getActivity(), (byte) 1);
                    break;

                case 5:
                    ServiceBridge.setLevel(getActivity(), (byte) 3);
                    break;
            }

        } else if (key.equals("pref_default_privacy_mode")) {
            final String defaultPrivacyMode = sharedPreferences.getString("pref_default_privacy_mode", String.valueOf(0));
            // Defaults to 0. The cast keeps only the low eight bits, so for example 300 would
            // become 44.
            final byte mode = (byte) Integer.parseInt(defaultPrivacyMode);

            ServiceBridge.setMode(getActivity(), mode);

        } else if (key.equals("pref_interception_mode")) {
            boolean isTest = sharedPreferences.getBoolean("pref_interception_mode", false);

            // Defaults to false when the key has never been stored; the same default applies to
            // the new-apps flag below.
            ServiceBridge.setFlag(getActivity(), isTest);

        } else if (key.equals("pref_intercept_new_apps")) {
            boolean interceptNewApps = sharedPreferences.getBoolean("pref_intercept_new_apps", false);

            ServiceBridge.setActive(getActivity(), interceptNewApps);

        }
    }

    @Override
    protected final void releaseViews() {
        // Drops the pager reference so the transition-effect branch logs a warning instead of
        // using the pager after the view is gone.
        pager = null;
    }

    /**
     * Returns true for the four dialog branches (log flags, used libraries, changelog, log dump).
     * Returns false for the two branches that start an activity, for delete_settings and for any
     * other key.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;

        if (preference.getKey().equals("log_state_pref")) {
            new LogFlagsDialog(getActivity()).show();

        } else if (preference.getKey().equals("license_used_libs")) {
            new UsedLibsDialog(getActivity()).show();

        } else if (preference.getKey().equals("changelog")) {
            new ChangelogDialog(getActivity()).show();

        } else if (preference.getKey().equals("log_dump_logs")) {
            // Without the read-logs permission, a dialog about that permission is shown instead of
            // the dump dialog.
            if (PackagePermissionChecker.hasReadLogsPermission()) {
                new DumpLogsDialog(getActivity()).show();

            } else {
                new ReadLogPermissionDialog(getActivity()).show();
            }

        } else if (preference.getKey().equals("help_translate")) {
            result = false;

            Intent loc = new Intent(Intent.ACTION_VIEW);
            loc.setData(Uri.parse("http://www.getlocalization.com/MiriRel"));
            startActivity(loc);

        } else if (preference.getKey().equals("manage_premium")) {
            result = false;

            Intent loc = new Intent(getActivity(), BasketActivity.class);
            startActivity(loc);

        } else {
            if (preference.getKey().equals("delete_settings")) {
                // Requires the host activity to be a MainActivity; any other host makes this cast
                // throw ClassCastException.
                final DeleteSettingsDialog deleteSettingsDialog = new DeleteSettingsDialog((MainActivity) getActivity());
                deleteSettingsDialog.show();
            }

            result = false;
        }

        return result;
    }
}
