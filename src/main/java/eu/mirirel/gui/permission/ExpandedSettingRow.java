/*
 * Renders a SettingRow as an expanded list item with four radio buttons, an on-demand checkbox, a
 * name line and a details line. createView inflates and wires these views once per new item view
 * and keeps them in a ViewHolder tag. On every call it rebinds them to this row's state: the
 * checked button from currentMode, the checkbox from onDemand, and the details line shown or
 * hidden to match expanded. Each bound view is registered in the lists that SettingRow uses for
 * text updates, animations and radio group handling.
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
import eu.mirirel.codec.Logger;
import eu.mirirel.gui.views.CustomRadioButton;
import eu.mirirel.gui.views.RadioGroupController;
import eu.mirirel.server.PrivacySettings;

import java.util.ArrayList;

public class ExpandedSettingRow extends SettingRow {

    private static final String LOG_TAG = ExpandedSettingRow.class.getSimpleName();

    /**
     * Creates labelViews and infoViews, which the SettingRow constructor leaves unset, so
     * createView has lists to register views in.
     */
    public ExpandedSettingRow(Permission permission, PrivacySettings settings, PermissionMode mode, Context context) {
        super(permission, settings, mode, context);
        this.labelViews = new ArrayList();
        this.infoViews = new ArrayList();
    }

    @Override
    public final View createView(View convertView, Context context) {
        ViewHolder holder;
        // A null convertView means a new item view. It is inflated, every control is hooked to
        // this row, and the lookups are kept in a ViewHolder for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            ArrayList radioButtons = new ArrayList();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.settings_row_expanded, null);
            holder.allowButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_allow);
            holder.allowButton.setListener(this);
            radioButtons.add(holder.allowButton);
            holder.emptyButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_empty);
            holder.emptyButton.setListener(this);
            radioButtons.add(holder.emptyButton);
            holder.customButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_custom);
            holder.customButton.setListener(this);
            radioButtons.add(holder.customButton);
            holder.randomButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_random);
            holder.randomButton.setListener(this);
            radioButtons.add(holder.randomButton);
            // The controller groups the four buttons as one choice. createView attaches it with
            // selectedButtonId on every bind, and onUserInputInterrupt walks its buttons.
            holder.radioGroup = new RadioGroupController(radioButtons);
            holder.nameView = (TextView) convertView.findViewById(R.id.settings_row_permission_name);
            holder.detailsView = (TextView) convertView.findViewById(R.id.settings_row_permission_details);
            holder.onDemandCheckBox = (CheckBox) convertView.findViewById(R.id.settings_on_demand);
            holder.onDemandCheckBox.setOnCheckedChangeListener(this);
            convertView.setTag(holder);
        } else {
            // A reused view brings its holder back, so no lookups are repeated. Its controls still
            // carry whatever state was last bound to them.
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners come off while the checked state is restored from currentMode, so restoring
        // cannot reach onRadioCheckedChanged, which would write settings, mark the row changed or
        // open a dialog.
        holder.emptyButton.setListener(null);
        holder.customButton.setListener(null);
        holder.randomButton.setListener(null);
        holder.allowButton.setListener(null);
        // Codes 0, 1, 2 and 3 check allow, empty, custom and random. Any other code, such as 4,
        // leaves all four buttons unchecked.
        switch (currentMode) {
            case 0:
                holder.emptyButton.setChecked(false);
                holder.customButton.setChecked(false);
                holder.randomButton.setChecked(false);
                holder.allowButton.setChecked(true);
                break;
            case 1:
                holder.emptyButton.setChecked(true);
                holder.customButton.setChecked(false);
                holder.randomButton.setChecked(false);
                holder.allowButton.setChecked(false);
                break;
            case 2:
                holder.emptyButton.setChecked(false);
                holder.customButton.setChecked(true);
                holder.randomButton.setChecked(false);
                holder.allowButton.setChecked(false);
                break;
            case 3:
                holder.emptyButton.setChecked(false);
                holder.customButton.setChecked(false);
                holder.randomButton.setChecked(true);
                holder.allowButton.setChecked(false);
                break;
            default:
                holder.emptyButton.setChecked(false);
                holder.customButton.setChecked(false);
                holder.randomButton.setChecked(false);
                holder.allowButton.setChecked(false);
                break;
        }
        holder.emptyButton.setListener(this);
        holder.customButton.setListener(this);
        holder.randomButton.setListener(this);
        holder.allowButton.setListener(this);
        // CompoundButton.setChecked fires its listener, so the listener is detached to keep the
        // restore from calling setOnDemand and marking the row changed.
        holder.onDemandCheckBox.setOnCheckedChangeListener(null);
        holder.onDemandCheckBox.setChecked(onDemand);
        holder.onDemandCheckBox.setOnCheckedChangeListener(this);
        holder.radioGroup.attachToButtons(selectedButtonId);
        // A reused view brings the same controller and text views back, so the contains checks
        // keep each of them registered only once.
        if (!rowGroups.contains(holder.radioGroup)) {
            rowGroups.add(holder.radioGroup);
        }
        // The label array is indexed by the permission's ordinal.
        holder.nameView.setText(PermissionLabels.labels[permission.ordinal()]);
        if (holder.detailsView != null) {
            Logger.info(LOG_TAG, "getView - for perm: [" + PermissionLabels.labels[permission.ordinal()] + "]");
        }
        if (!labelViews.contains(holder.nameView)) {
            labelViews.add(holder.nameView);
            Logger.info(LOG_TAG, "getView() - put label in list. size: [" + labelViews.size() + "]");
        }
        if (!infoViews.contains(holder.detailsView)) {
            infoViews.add(holder.detailsView);
            Logger.info(LOG_TAG, "getView() - put info in list. size: [" + infoViews.size() + "]");
        }
        holder.detailsView.setSelected(true);
        holder.detailsView.requestFocus();
        holder.nameView.setSelected(true);
        holder.nameView.requestFocus();
        // Brings the details line in step with expanded. If it is hidden while the row is
        // expanded, updateInfoText renders the stored value and animates it in. If it is shown
        // while the row is collapsed, animateExit slides it out.
        if (holder.detailsView.getVisibility() == View.GONE
                && expanded) {
            updateInfoText(null);
        } else if (holder.detailsView.getVisibility() == View.VISIBLE
                && !expanded) {
            animateExit();
        }
        return convertView;
    }

    /**
     * Adds nothing to the base cleanup.
     */
    @Override
    public final void recycle() {
        super.recycle();
    }
}
