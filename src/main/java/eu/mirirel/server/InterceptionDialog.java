/*
 * Shows a system-level, non-cancellable dialog that asks the user how to answer one intercepted
 * permission call, and reports one outcome to a DialogListener. The constructor fills the views
 * from PackageManager and its arguments, then starts a TimeoutLoop on the given executor. That
 * loop posts TimeoutTicker runs to the handler to drain the progress bar, and finally an
 * AutoSelectTask that calls onTimeout. Button clicks, the timeout and forceClose all go through
 * performAction, where actionTaken lets only the first reach the listener. dismiss sets dismissed
 * and nulls the shared fields so the loop and ticker stop touching the views.
 */
package eu.mirirel.server;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import eu.mirirel.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InterceptionDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String logTag = InterceptionDialog.class.getSimpleName();
    private final long pollIntervalMs = 50;
    /**
     * 300 ticks: the bar starts full at 300 and loses one per TimeoutTicker run, and TimeoutLoop
     * posts a run about every 50 ms, so the countdown lasts roughly 300 × 50 ms = 15 s plus
     * posting delays.
     */
    private final int timeoutTicks = 6000 / 20;
    /**
     * Read by TimeoutLoop and TimeoutTicker on every pass; once true, both stop changing the bar
     * and no auto-selection is posted.
     */
    boolean dismissed;
    /**
     * Counts down from timeoutTicks; TimeoutLoop posts AutoSelectTask once it is zero or below.
     */
    int remainingTicks;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the dialog;
     * dismiss nulls it and the countdown classes check for null before posting.
     */
    Handler handler;
    /**
     * A single TimeoutTicker instance that TimeoutLoop reposts on every pass.
     */
    final Runnable updateTimeoutRunnable = new TimeoutTicker(this);
    Spinner timeSpinner;
    ProgressBar timeoutBar;
    /**
     * Makes performAction pass on only the first of click, timeout or forceClose.
     */
    private AtomicBoolean actionTaken = new AtomicBoolean(false);
    private CheckBox timeoutCheckBox;
    private CheckBox storeInDbCheckBox;
    private ImageView appIcon;
    private DialogListener listener;

    /**
     * timeIndex preselects the duration spinner, showRanicon and showSkip hide or wire the extra
     * buttons, and mode only labels the settings bar when showSkip is true.
     */
    public InterceptionDialog(final Context appCtx, final String processName, String permissionName, boolean showRanicon, ExecutorService executor, int timeIndex, boolean showSkip, Byte mode, String methodName, DialogListener listener) {
        super(appCtx, android.R.style.Theme_Holo_Light_Dialog);
        remainingTicks = timeoutTicks;
        dismissed = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A system error window type lets the dialog sit above other apps' windows even though
        // appCtx is not an activity.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        setContentView(R.layout.interception_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.interception_dialog_background);
        // Together with the empty onBackPressed, the only ways out are a button, the timeout or
        // forceClose.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        String processLabel = processName;
        Drawable icon = null;
        // If the package lookup fails, processName stays as the label and the default app icon is
        // used.
        try {
            PackageManager manager = appCtx.getPackageManager();
            icon = manager.getApplicationIcon(processName);
            ApplicationInfo app = manager.getApplicationInfo(processName, 0);
            processLabel = manager.getApplicationLabel(app).toString();
        } catch (PackageManager.NameNotFoundException ex) {
            // show common icon and process name only
            icon = appCtx.getResources().getDrawable(android.R.mipmap.sym_def_app_icon);
        }

        appIcon = (ImageView) findViewById(R.id.interception_app_icon);
        appIcon.setImageDrawable(icon);
        ((TextView) findViewById(R.id.interception_application_name)).setText(processLabel + " " + appCtx.getResources().getString(R.string.interception_dialog_sub_header_desc));
        this.listener = listener;
        ((TextView) findViewById(R.id.interception_process_name)).setText(processName);
        ((TextView) findViewById(R.id.interception_permission)).setText(permissionName);
        ((TextView) findViewById(R.id.interception_method_name)).setText(methodName);

        timeSpinner = (Spinner) findViewById(R.id.interception_time_selection);
        // Labels come from InterceptionService.timeLabels, so spinner positions 0 to 8 are the
        // indices later handed to TimeInterval.fromIndex.
        timeSpinner.setAdapter(new TimeSpinnerAdapter(this, appCtx, InterceptionService.timeLabels));
        timeSpinner.setSelection(timeIndex);


        Button allowBtn = (Button) findViewById(R.id.interceptionButtonAllow);
        allowBtn.setOnClickListener(this);

        Button denyBtn = (Button) findViewById(R.id.interceptionButtonDeny);
        denyBtn.setOnClickListener(this);

        // Without the random button its whole middle bar is hidden, so that button never gets a
        // click listener.
        if (!showRanicon) {
            findViewById(R.id.interceptionButtonBarMiddle).setVisibility(View.GONE);
        } else {
            Button ranByRandombtn = (Button) findViewById(R.id.interceptionButtonRandom);
            ranByRandombtn.setOnClickListener(this);
        }

        // showSkip toggles both the skip button bar and the settings bar that shows the mode name.
        if (!showSkip) {
            findViewById(R.id.interceptionButtonBarSkip).setVisibility(View.GONE);
            findViewById(R.id.interception_settings_value_bar).setVisibility(View.GONE);
        } else {
            Button infoBtn = (Button) findViewById(R.id.interceptionButtonSkip);
            infoBtn.setOnClickListener(this);
            ((TextView) findViewById(R.id.interception_settings_value)).setText(" " + PrivacyModeNames.getModeName(mode));
        }

        timeoutCheckBox = (CheckBox) findViewById(R.id.interception_timout_checkbox);
        timeoutCheckBox.setOnCheckedChangeListener(this);
        storeInDbCheckBox = (CheckBox) findViewById(R.id.interception_checkbox_store_in_db);
        storeInDbCheckBox.setOnCheckedChangeListener(this);
        // Checked only after both listeners are attached, so if this changes its state
        // onCheckedChanged also clears the store box.
        timeoutCheckBox.setChecked(true);
        timeoutBar = (ProgressBar) findViewById(R.id.interception_timeout_bar);
        // Max and starting progress are both timeoutTicks, so the bar starts full and empties as
        // TimeoutTicker decrements it.
        timeoutBar.setMax(timeoutTicks);
        timeoutBar.setProgress(timeoutTicks);
        handler = new Handler();

        // start timeout thread
        executor.execute(new TimeoutLoop(this));
    }

    /**
     * Synchronized together with the actionTaken check, so the listener is called at most once,
     * whichever of click, AutoSelectTask or forceClose comes first; once dismiss has nulled
     * listener, nothing is reported.
     */
    private synchronized void performAction(DialogAction actionType, byte response, long time, boolean enableTimeout, int selectedIndex, boolean storeAsDefault) {
        if (actionTaken != null && !actionTaken.get() && listener != null) {
            // SKIP and TIMEOUT drop response and storeAsDefault; only READY passes the chosen byte
            // on.
            switch (actionType) {
                case SKIP:
                    listener.onSkip(time, enableTimeout, selectedIndex);
                    break;
                case READY:
                    listener.onReady(response, time, enableTimeout, selectedIndex, storeAsDefault);
                    break;
                case TIMEOUT:
                    listener.onTimeout(selectedIndex);
                    break;
            }
            actionTaken.set(true);
        }
    }

    /**
     * Reports a timeout with response -1 and time -1, keeping only the spinner index;
     * AutoSelectTask and forceClose both end here.
     */
    final void onTimeout(int selected) {
        performAction(DialogAction.TIMEOUT, (byte) -1, -1, false, selected, false);
    }

    /**
     * Lets outside code end the request as a timeout; does nothing once an action was taken or
     * after dismiss has nulled timeSpinner.
     */
    public final void forceClose() {
        if (actionTaken != null && !actionTaken.get() && timeSpinner != null) {
            onTimeout(timeSpinner.getSelectedItemPosition());
        }
    }

    @Override
    public final void onBackPressed() {
        // disable back button
    }

    /**
     * Sets dismissed first so TimeoutLoop exits and TimeoutTicker stops, then drops the listeners,
     * views and icon drawable before the real dismiss.
     */
    @Override
    public final void dismiss() {
        dismissed = true;
        // With handler and timeoutBar null, the null checks in TimeoutLoop and TimeoutTicker skip
        // any further posts or updates.
        handler = null;
        timeoutBar = null;
        if (timeoutCheckBox != null) {
            timeoutCheckBox.setOnCheckedChangeListener(null);
        }
        timeoutCheckBox = null;
        // A null listener also turns any later performAction into a no-op.
        listener = null;
        timeSpinner = null;
        if (appIcon != null) {
            appIcon.setImageDrawable(null);
        }
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(null);
        }
        appIcon = null;
        if (storeInDbCheckBox != null) {
            storeInDbCheckBox.setOnCheckedChangeListener(null);
        }
        storeInDbCheckBox = null;
        super.dismiss();
    }

    /**
     * Every button reads the spinner and both checkboxes, turns the index into milliseconds and
     * calls performAction; the response byte is 0 for allow, 1 for deny and 3 for the random
     * button.
     */
    @Override
    public final void onClick(View v) {
        int selected = timeSpinner.getSelectedItemPosition();
        // The spinner index picks a TimeInterval, whose toMillis gives the duration passed to the
        // listener.
        long interval = TimeInterval.fromIndex(selected).toMillis();

        boolean timeout = timeoutCheckBox.isChecked();
        boolean storeAsDefault = storeInDbCheckBox.isChecked();
        switch (v.getId()) {
            case R.id.interceptionButtonAllow:
                performAction(DialogAction.READY, (byte) 0, interval, timeout, selected, storeAsDefault);
                break;
            case R.id.interceptionButtonDeny:
                performAction(DialogAction.READY, (byte) 1, interval, timeout, selected, storeAsDefault);
                break;
            case R.id.interceptionButtonRandom:
                performAction(DialogAction.READY, (byte) 3, interval, timeout, selected, storeAsDefault);
                break;
            case R.id.interceptionButtonSkip:
                // Skip never asks to store the answer as a default, whatever the checkbox shows.
                performAction(DialogAction.SKIP, (byte) -1, interval, timeout, selected, false);
                break;
        }


    }

    /**
     * Keeps the two checkboxes mutually exclusive with at least one checked; the setChecked calls
     * below re-enter this method, as traced in the cases.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.interception_timout_checkbox:
                // For example, checking timeout while store is on unchecks store; that nested call
                // sees timeout already checked and does nothing, and the spinner is enabled again
                // for choosing a duration.
                if (isChecked && storeInDbCheckBox.isChecked()) {
                    storeInDbCheckBox.setChecked(false);
                    timeSpinner.setEnabled(true);
                } else if (!isChecked && !storeInDbCheckBox.isChecked()) {
                    timeoutCheckBox.setChecked(true);
                }
                break;
            case R.id.interception_checkbox_store_in_db:
                // Checking store clears timeout and disables the spinner, so the duration can't be
                // changed while store is on.
                if (isChecked && timeoutCheckBox.isChecked()) {
                    timeoutCheckBox.setChecked(false);
                    timeSpinner.setEnabled(false);
                } else if (!isChecked && !timeoutCheckBox.isChecked()) {
                    storeInDbCheckBox.setChecked(true);
                }
                break;
        }
    }
}
