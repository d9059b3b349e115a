/*
 * Caches the controls of one inflated expanded settings row. The holder is stored with setTag, so
 * a reused row view is rebound without repeating findViewById lookups.
 */
package eu.mirirel.gui.permission;

import android.widget.CheckBox;
import android.widget.TextView;

import eu.mirirel.gui.views.CustomRadioButton;
import eu.mirirel.gui.views.RadioGroupController;

public final class ViewHolder {
    public TextView nameView;
    public TextView detailsView;
    public CustomRadioButton allowButton;
    public CustomRadioButton emptyButton;
    public CustomRadioButton customButton;
    public CustomRadioButton randomButton;
    public CheckBox onDemandCheckBox;
    public RadioGroupController radioGroup;
}
