/*
 * Builds or recycles the list-row view for one permission with three radio choices (allow, empty,
 * custom), an on-demand checkbox, a name label and a details line. The first call for a fresh view
 * inflates the layout, finds each child once and caches them in a ViewHolder stored as the view's
 * tag, and later calls reuse that holder. Each call then syncs the buttons and checkbox to the
 * row's mode and on-demand flag with listeners detached, binds the radio group to
 * selectedButtonId, registers the group in rowGroups, records the text views, and shows or hides
 * the details to match the expanded flag.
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

/**
 * Setting row with allow, empty and custom choices and a permission details line.
 */
public class ExtendedPermissionRow extends SettingRow {

    private static final String TAG = ExtendedPermissionRow.class.getSimpleName();

    public ExtendedPermissionRow(Permission perm, PrivacySettings settings,
                                 PermissionMode mode, Context ctx) {
        super(perm, settings, mode, ctx);
        // Both lists start empty and createView adds each distinct TextView only once, so a row
        // that is bound to several recycled views over time collects all of their labels and
        // details views.
        this.labelViews = new ArrayList<>();
        this.infoViews = new ArrayList<>();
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
            convertView = inflater.inflate(R.layout.settings_row_extended, null);

            viewHolder.allowButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_allow);
            viewHolder.allowButton.setListener(this);
            radioButtons.add(viewHolder.allowButton);

            viewHolder.emptyButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_empty);
            viewHolder.emptyButton.setListener(this);
            radioButtons.add(viewHolder.emptyButton);

            viewHolder.customButton = (CustomRadioButton) convertView.findViewById(R.id.settings_radio_custom);
            viewHolder.customButton.setListener(this);
            radioButtons.add(viewHolder.customButton);

            // The controller groups the three buttons in allow, empty, custom order and travels
            // with the recycled view through the holder, not with the row.
            viewHolder.radioGroup = new RadioGroupController(radioButtons);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.settings_row_permission_name);
            viewHolder.detailsView = (TextView) convertView.findViewById(R.id.settings_row_permission_details);
            viewHolder.onDemandCheckBox = (CheckBox) convertView.findViewById(R.id.settings_on_demand);
            viewHolder.onDemandCheckBox.setOnCheckedChangeListener(this);

            // Storing the holder as the tag lets a recycled convertView skip inflation and every
            // findViewById call.
            convertView.setTag(viewHolder);

        } else {
            // The cast assumes convertView was built by this method, because the custom button and
            // details view cached in the holder are dereferenced further down.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Removes listeners so no false events are triggered by setChecked()
        viewHolder.emptyButton.setListener(null);
        viewHolder.customButton.setListener(null);
        viewHolder.allowButton.setListener(null);

        // Mode 0 checks allow, 1 checks empty and 2 checks custom; any other value leaves all
        // three unchecked. For example, currentMode 2 leaves only the custom button checked.
        switch (this.currentMode) {
            case 0:
                viewHolder.emptyButton.setChecked(false);
                viewHolder.customButton.setChecked(false);
                viewHolder.allowButton.setChecked(true);
                break;

            case 1:
                viewHolder.emptyButton.setChecked(true);
                viewHolder.customButton.setChecked(false);
                viewHolder.allowButton.setChecked(false);
                break;

            case 2:
                viewHolder.emptyButton.setChecked(false);
                viewHolder.customButton.setChecked(true);
                viewHolder.allowButton.setChecked(false);
                break;

            default:
                viewHolder.emptyButton.setChecked(false);
                viewHolder.customButton.setChecked(false);
                viewHolder.allowButton.setChecked(false);
                break;
        }

        // Re-adds listeners to the corresponding buttons
        // this allows to track user clicks exclusively, and ignore all other events
        viewHolder.emptyButton.setListener(this);
        viewHolder.customButton.setListener(this);
        viewHolder.allowButton.setListener(this);

        // Sets api-on-demand settings state
        viewHolder.onDemandCheckBox.setOnCheckedChangeListener(null);
        // With the listener detached, restoring the stored on-demand flag does not reach this
        // row's onCheckedChanged, so only real user toggles are reported.
        viewHolder.onDemandCheckBox.setChecked(this.onDemand);
        viewHolder.onDemandCheckBox.setOnCheckedChangeListener(this);

        // Maps row to corresponding radio group controller, this maps corresponding buttons to their respected group
        viewHolder.radioGroup.attachToButtons(this.selectedButtonId);

        // Adds the current RadioGroupController to the rowGroups list, this help handling radio button clicks
        if (!rowGroups.contains(viewHolder.radioGroup)) {
            rowGroups.add(viewHolder.radioGroup);
        }

        // The label is picked by the permission's ordinal, so PermissionLabels.labels must hold
        // one entry per enum constant, in declaration order.
        viewHolder.nameView.setText(PermissionLabels.labels[this.permission.ordinal()]);

        if (viewHolder.detailsView != null) {
            Logger.info(TAG, "getView - for perm: ["
                    + PermissionLabels.labels[this.permission.ordinal()] + "]");
        }

        if (!this.labelViews.contains(viewHolder.nameView)) {
            this.labelViews.add(viewHolder.nameView);
            Logger.info(TAG, "getView() - put label in list. size: [" + this.labelViews.size() + "]");
        }

        if (!this.infoViews.contains(viewHolder.detailsView)) {
            this.infoViews.add(viewHolder.detailsView);
            Logger.info(TAG, "getView() - put info in list. size: [" + this.infoViews.size() + "]");
        }
        viewHolder.detailsView.setSelected(true);
        viewHolder.detailsView.requestFocus();

        viewHolder.nameView.setSelected(true);
        viewHolder.nameView.requestFocus();

        // Hidden details on an expanded row are filled in through updateInfoText(null), and
        // visible details on a collapsed row are animated out; any other combination, including
        // INVISIBLE, is left as it is.
        if (viewHolder.detailsView.getVisibility() == View.GONE && expanded) {
            this.updateInfoText(null);

        } else if (viewHolder.detailsView.getVisibility() == View.VISIBLE && !expanded) {
            this.animateExit();
        }

        return convertView;
    }

    /**
     * Adds nothing to the inherited cleanup and only delegates to it.
     */
    @Override
    public final void recycle() {
        super.recycle();
    }

}
