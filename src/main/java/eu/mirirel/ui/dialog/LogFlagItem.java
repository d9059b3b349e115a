/*
 * Holds one log option: its label, the bit it stands for in the log flag and whether it is ticked.
 * getView binds that state to a reused checkbox row. As the checkbox's listener, the item stores
 * each tick, which LogFlagsDialog later reads through isChecked() and getFlag().
 */
package eu.mirirel.ui.dialog;

import static eu.mirirel.codec.Logger.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import eu.mirirel.R;

public final class LogFlagItem implements CompoundButton.OnCheckedChangeListener {
	final LogFlagsDialog owner;
	private boolean checked = false;
	private String label = null;
	private byte logFlag;

	public LogFlagItem(LogFlagsDialog owner, String text, byte flag,
			boolean checked) {
		this.owner = owner;
		this.checked = false;
		this.logFlag = flag;
		this.label = text;
		// The checked field is first set to false and then overwritten, so the argument alone
		// decides the starting state.
		this.checked = checked;
	}

	public final View getView(View convertView, Context context) {
		LogFlagViewHolder holder = null;

		if (convertView == null) {
			holder = new LogFlagViewHolder(owner);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.preferences_log_state_input_row, null);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.log_state_checkbox);
			holder.title = (TextView) convertView
					.findViewById(R.id.log_state_title);

			convertView.setTag(holder);
		} else {
			holder = (LogFlagViewHolder) convertView.getTag();
		}

		// The listener is removed before setChecked so that binding a recycled row does not report
		// this item's state to the item that row showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (checked) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setOnCheckedChangeListener(this);

		holder.title.setText(label);
		return convertView;
	}

	public final byte getFlag() {
		return logFlag;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final void releaseLabel() {
		this.label = null;
	}

	public final boolean isChecked() {
		return checked;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		info(LogFlagsDialog.TAG, "logType: [" + label + "], checked: ["
				+ isChecked + "]");
		checked = isChecked;
	}
}
