/*
 * Edits the log flag, a byte mask of six bits (1, 2, 4, 8, 16 and 32), each shown as one checkbox
 * row. The constructor reads the stored mask and ticks each row whose bit is set. The left button
 * rebuilds the mask from the ticked rows, stores it and applies it as the log level; the middle
 * button ticks every row, and the right button clears every row. dismiss() releases the labels and
 * the adapter before closing.
 */
package eu.mirirel.ui.dialog;

import static eu.mirirel.codec.Logger.error;
import static eu.mirirel.codec.Logger.info;
import static eu.mirirel.codec.Logger.setLevel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;
import eu.mirirel.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class LogFlagsDialog extends Dialog implements View.OnClickListener {

    static final String TAG = LogFlagsDialog.class.getSimpleName();
    private ListView listView;

    public LogFlagsDialog(Context context) {
        super(context);
        getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_Warning;
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.preferences_log_state_input);
        setCancelable(false);
        listView = (ListView) findViewById(R.id.log_input_listview);
        ((Button) findViewById(R.id.dialogButtonLeft)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialogButtonMiddle)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialogButtonRight)).setOnClickListener(this);

        // The stored mask is read only here, so later changes to the preference do not update the
        // open dialog.
        byte value = AppPreferences.getLogFlag(context);
        info(TAG, "constructor - log flag from preferences: [0x" + Integer.toHexString(value) + "]");


        // The array must have at least six entries, since items are built from indexes 0 to 5 in
        // order, and each entry labels the bit beside it.
        String[] logOptions = context.getResources().getStringArray(R.array.pref_framework_log_options);
        List items = new ArrayList();
        // A row starts ticked when its bit is set: a stored mask of 0x05 ticks the first and third
        // rows, and 0x00 ticks none.
        items.add(new LogFlagItem(this, logOptions[0], (byte) 1, (value & 1) == 1));
        items.add(new LogFlagItem(this, logOptions[1], (byte) 2, (value & 2) == 2));
        items.add(new LogFlagItem(this, logOptions[2], (byte) 4, (value & 4) == 4));
        items.add(new LogFlagItem(this, logOptions[3], (byte) 8, (value & 8) == 8));
        items.add(new LogFlagItem(this, logOptions[4], (byte) 16,
                (value & 0x10) == 16));
        items.add(new LogFlagItem(this, logOptions[5], (byte) 32,
                (value & 0x20) == 32));
        listView.setAdapter(new LogFlagAdapter(this, context, items));
        DialogSizer.setDialogLayout(this, getContext(), LayoutParams.MATCH_PARENT, 85);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogButtonLeft:
                // Each checked row ORs in its own bit, so row order does not matter: with the rows
                // for 1 and 16 ticked the mask is 0x11, and with none ticked it is 0.
                LogFlagAdapter adapter = (LogFlagAdapter) listView.getAdapter();

                // Collect the checked log flags into one bit mask
                int flag = 0x00;
                for (int i = 0; i < adapter.getCount(); i++) {
                    LogFlagItem item = adapter.getItemAt(i);
                    if (item != null) {
                        switch (item.getFlag()) {
                            case 1:
                                if (item.isChecked()) {
                                    flag = flag | 1;
                                }
                                break;
                            case 2:
                                if (item.isChecked()) {
                                    flag = flag | 2;
                                }
                                break;
                            case 4:
                                if (item.isChecked()) {
                                    flag = flag | 4;
                                }
                                break;
                            case 8:
                                if (item.isChecked()) {
                                    flag = flag | 8;
                                }
                                break;
                            case 16:
                                if (item.isChecked()) {
                                    flag = flag | 0x10;
                                }
                                break;
                            case 32:
                                if (item.isChecked()) {
                                    flag = flag | 0x20;
                                }
                                break;
                            // Only the six known bits are accepted; any other flag is logged and
                            // left out of the mask.
                            default:
                                error(TAG, "parseLogFlagFromAdapter() - unsupported flag: [" + item.getFlag() + "]");
                                break;
                        }
                    }
                }

                info(TAG, "OK - parsed logflag: [0x" + Integer.toHexString(flag) + "]");

                // The mask is stored first and then set as the current level, so the new setting
                // applies now and on later reads of the preference.
                AppPreferences.setLogFlag(v.getContext(), Byte.valueOf((byte) flag));
                setLevel((byte) flag);

                // Only the left button closes the dialog; the middle and right buttons change the
                // ticks and keep it open.
                dismiss();
                break;
            case R.id.dialogButtonMiddle:
                LogFlagAdapter adapter2 = (LogFlagAdapter) listView.getAdapter();

                for (int i = 0; i < adapter2.getCount(); i++) {
                    LogFlagItem item = adapter2.getItemAt(i);
                    if (item != null) {
                        item.setChecked(true);
                    }
                }
                // The items were changed directly, so the list must be told to rebind its rows, or
                // the visible checkboxes would keep their old state.
                adapter2.notifyDataSetChanged();

                break;
            case R.id.dialogButtonRight:
                LogFlagAdapter adapter1 = (LogFlagAdapter) listView.getAdapter();

                for (int i = 0; i < adapter1.getCount(); i++) {
                    LogFlagItem item = adapter1.getItemAt(i);
                    if (item != null) {
                        item.setChecked(false);
                    }
                }
                // This is the same rebind as above, after every row has been unticked.
                adapter1.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void dismiss() {
        // listView is null after a first dismiss, so a second call skips the cleanup and goes
        // straight to Dialog.dismiss().
        if (listView != null) {
            LogFlagAdapter adapter = (LogFlagAdapter) listView.getAdapter();

            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    LogFlagItem item = adapter.getItemAt(i);
                    if (item != null) {
                        item.releaseLabel();
                    }
                }
                adapter.clear();
            }
        }
        listView = null;
        super.dismiss();
    }
}
