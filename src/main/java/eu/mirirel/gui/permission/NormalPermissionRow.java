/*
 * Builds or recycles the list-row view for a permission that offers only two radio choices, allow
 * and empty, plus an on-demand checkbox and a name label. A fresh view is inflated and its
 * children are cached in a ViewHolder tag, and a recycled view reuses that holder. Each call
 * checks the button that matches the row's mode while the click listeners are detached, restores
 * the on-demand checkbox the same way, binds the radio group to selectedButtonId, and registers
 * that group once in the shared rowGroups list.
 */
package eu.mirirel.gui.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.logs.labels.PermissionLabels;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.gui.views.CustomRadioButton;
import eu.mirirel.gui.views.RadioGroupController;
import eu.mirirel.server.PrivacySettings;

import java.util.ArrayList;

/**
 * Setting row with allow and empty choices.
 */
public class NormalPermissionRow extends SettingRow {

    private static final String TAG = NormalPermissionRow.class.getSimpleName();

    public NormalPermissionRow(Permission perm, PrivacySettings settings,
                               PermissionMode mode, Context ctx) {
        super(perm, settings, mode, ctx);
    }

    @Override
    public final View createView(View convertView, Context context) {
        ArrayList<CustomRadioButton> radioButtons;
        ViewHolder viewHolder;

        // Checks if a recycled view is used
        if (convertView == null) {
            viewHolder = new ViewHolder();
            radioButtons = new ArrayList<>();

            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.settings_row_normal, null);

            viewHolder.allowButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_allow);
            viewHolder.allowButton.setListener(this);
            radioButtons.add(viewHolder.allowButton);

            viewHolder.emptyButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_empty);
            viewHolder.emptyButton.setListener(this);
            radioButtons.add(viewHolder.emptyButton);

            // The controller spans only the allow and empty buttons, in that order, because this
            // layout has no custom choice.
            viewHolder.radioGroup = new RadioGroupController(radioButtons);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.settings_row_permission_name);

            viewHolder.onDemandCheckBox = (CheckBox) convertView.findViewById(R.id.settings_on_demand);
            viewHolder.onDemandCheckBox.setOnCheckedChangeListener(this);

            // The tag keeps the holder with the view, so a recycled convertView needs no inflation
            // or lookups.
            convertView.setTag(viewHolder);

        } else {
            // The cast assumes convertView came from this method's layout, because the allow,
            // empty and checkbox fields of the holder are used unchecked below.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Removes listeners so no false events are triggered by setChecked()
        viewHolder.emptyButton.setListener(null);
        viewHolder.allowButton.setListener(null);

        // Mode 0 checks allow, and modes 1, 2 and 3 all check empty, so a mode this row cannot
        // show is displayed as empty; any other value leaves both unchecked. For example,
        // currentMode 2 checks only the empty button.
        switch (this.currentMode) {
            case 0:
                viewHolder.allowButton.setChecked(true);
                viewHolder.emptyButton.setChecked(false);
                break;

            case 1:
            case 2:
            case 3:
                viewHolder.emptyButton.setChecked(true);
                viewHolder.allowButton.setChecked(false);
                break;

            default:
                viewHolder.emptyButton.setChecked(false);
                viewHolder.allowButton.setChecked(false);
                break;
        }

        // Re-adds listeners to the corresponding buttons
        // this allows to track user clicks exclusively, and ignore all other events
        viewHolder.emptyButton.setListener(this);
        viewHolder.allowButton.setListener(this);

        // Sets api-on-demand settings state
        viewHolder.onDemandCheckBox.setOnCheckedChangeListener(null);
        // Detaching the checkbox listener around setChecked keeps rebinding from being reported as
        // a user toggle.
        viewHolder.onDemandCheckBox.setChecked(this.onDemand);
        viewHolder.onDemandCheckBox.setOnCheckedChangeListener(this);

        // Maps row to corresponding radio group controller, this maps corresponding buttons to their respected group
        viewHolder.radioGroup.attachToButtons(this.selectedButtonId);

        // Adds the current RadioGroupController to the rowGroups list, this help handling radio button clicks
        if (!rowGroups.contains(viewHolder.radioGroup)) {
            rowGroups.add(viewHolder.radioGroup);
        }

        // The label is chosen by ordinal, so PermissionLabels.labels needs one entry per
        // Permission constant, in enum order.
        viewHolder.nameView.setText(PermissionLabels.labels[this.permission.ordinal()]);

        return convertView;
    }

    @Override
    public final void recycle() {
        super.recycle();
    }

}
