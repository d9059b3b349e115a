/*
 * Backs one permission row in a settings list. At construction it reads the permission's stored
 * option, on-demand flag and extra values from PrivacySettings, and it writes every later choice
 * straight back to those settings. Radio events arrive in onRadioCheckedChanged, which stores
 * allow, empty or random at once, or opens a dialog for a custom value. The dialog answers through
 * onUserInputReady or onUserInputInterrupt. updateInfoText renders the extra value into every
 * registered info view, and animateEntry and animateExit slide that text in or out, with the two
 * animation listeners settling the views when an animation ends. Subclasses supply createView and
 * fill labelViews, infoViews and rowGroups.
 */
package eu.mirirel.gui.permission;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torsanor.cardui.adapter.DimenUtils;

import eu.mirirel.R;
import eu.mirirel.logs.labels.PermissionLabels;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.billing.BillingManager;
import eu.mirirel.billing.purchase.LicenseVerifier;
import eu.mirirel.billing.purchase.VerifierKeys;
import eu.mirirel.codec.Logger;
import eu.mirirel.ui.dialog.ContactsPickerDialog;
import eu.mirirel.ui.dialog.CustomValueDialog;
import eu.mirirel.ui.dialog.TextValueDialog;
import eu.mirirel.gui.listviews.ListItemRenderer;
import eu.mirirel.gui.theme.ColorHelper;
import eu.mirirel.gui.theme.Dimens;
import eu.mirirel.gui.views.CustomRadioButton;
import eu.mirirel.gui.views.RadioCheckedListener;
import eu.mirirel.gui.views.RadioGroupController;
import eu.mirirel.server.PrivacySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SettingRow extends ListItemRenderer implements CompoundButton.OnCheckedChangeListener,
        UserInputListener, RadioCheckedListener {
    static final String TAG = SettingRow.class.getSimpleName();
    /**
     * True while the info text is meant to be shown. animateEntry sets it and animateExit clears
     * it, and createView uses it to bring rebound views to the same state.
     */
    protected boolean expanded;
    /**
     * Id of the radio button last reported as checked. createView passes it to each radio group on
     * rebinding.
     */
    protected int selectedButtonId;
    /**
     * Every name view and details view bound to this row. These are lists because each bind adds
     * any view not yet present, so text updates and animations reach all of them.
     */
    protected List labelViews;
    protected List infoViews;
    protected boolean changed;
    /**
     * Set when a contacts pick returns an array that differs from the one held before.
     */
    protected boolean contactsChanged;
    protected boolean onDemand;
    protected boolean initialOnDemand;
    protected Permission permission;
    /**
     * Shared settings object; every selection and the on-demand flag are written into it directly.
     */
    protected PrivacySettings settings;
    protected PermissionMode mode;
    /**
     * Option codes are 0 allow, 1 empty, 2 custom and 3 random, as the select methods and
     * onUserInputReady assign them. savedMode keeps the value read at construction.
     */
    protected byte savedMode;
    protected byte currentMode;
    protected String latitude;
    protected String longitude;
    /**
     * Which extra value the row holds, and how updateInfoText formats it: 0 is one custom value, 1
     * is latitude and longitude, 2 is a contact list.
     */
    protected byte inputMode;
    protected Context context;
    /**
     * Radio groups of every view bound to this row. onUserInputInterrupt walks them and recycle
     * releases them.
     */
    protected java.util.List rowGroups;
    protected ArrayList entries;
    /**
     * Contacts last picked. They are handed to the picker dialog and compared with its result in
     * onUserInputReady.
     */
    protected String[] allowedContacts;
    protected String contactCount;
    protected String customValue;

    public SettingRow(Permission permission,
                      PrivacySettings settings,
                      PermissionMode mode,
                      Context context) {
        this.expanded = false;
        this.changed = false;
        this.contactsChanged = false;
        this.onDemand = false;
        this.initialOnDemand = false;
        this.permission = permission;
        this.settings = settings;
        this.mode = mode;
        // currentMode and savedMode start equal, so hasChanges detects any option written to
        // settings since this point.
        this.currentMode = this.settings.getOption(permission);
        this.savedMode = this.currentMode;
        // onDemand starts from whether settings intercepts this permission, and initialOnDemand
        // keeps that starting value for hasChanges.
        this.onDemand = this.settings.isIntercepted(permission);
        this.initialOnDemand = onDemand;
        String[] permissionValues = permission.getRow().getSettingColumns(this.settings);
        // stored values count only when present and none of them is null
        boolean enabledCondition = true;
        if (permissionValues == null || permissionValues.length <= 0) {
            enabledCondition = false;
        } else {
            for (int i = 0; i < permissionValues.length; i++) {
                if (permissionValues[i] == null) {
                    enabledCondition = false;
                    break;
                }
            }
        }
        if (enabledCondition) {
            // A row with stored values starts expanded, so its first createView renders the info
            // text.
            this.expanded = true;
            // Rows whose row descriptor reports isLogged keep two values, read as latitude and
            // then longitude.
            if (permission.getRow().isLogged()) {
                this.latitude = permissionValues[0];
                this.longitude = permissionValues[1];
                this.inputMode = 1;
            } else if (permission.equals(Permission.READ_CONTACTS)) {
                this.allowedContacts = permissionValues;
                this.contactCount = String.valueOf(permissionValues.length);
                this.inputMode = 2;
            } else {
                this.customValue = permissionValues[0];
                this.inputMode = 0;
            }
        }
        this.context = context;
        // The subclass fills these two lists as it binds views.
        this.rowGroups = new ArrayList();
        this.entries = new ArrayList();
    }

    public final PermissionMode getMode() {
        return this.mode;
    }

    /**
     * Reports a change when the stored option differs from the one read at construction, when a
     * contacts pick changed the list, or when the on-demand flag differs from its starting value.
     * Selecting the original option again therefore counts as no change.
     */
    public final boolean hasChanges() {
        if (savedMode != settings.getOption(permission)) {
            return true;
        } else if (contactsChanged) {
            return true;
        } else if (onDemand != initialOnDemand) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Unlike hasChanges, this is true after any interaction since the last clearChanged, even one
     * that restored the original value.
     */
    public final boolean isChanged() {
        return changed;
    }

    public final void clearChanged() {
        this.changed = false;
    }

    public final Permission getPermission() {
        return permission;
    }

    /**
     * Releases every radio group and drops all references, so the row cannot be used afterwards.
     * The null checks let a second call pass without error.
     */
    @Override
    public void recycle() {
        settings = null;
        if (rowGroups != null) {
            for (int i = 0; i < rowGroups.size(); i++) {
                ((RadioGroupController) rowGroups.get(i)).release();
            }
            rowGroups.clear();
        }
        rowGroups = null;
        permission = null;
        if (entries != null) {
            entries.clear();
        }
        entries = null;
        latitude = null;
        longitude = null;
        customValue = null;
        if (labelViews != null) {
            labelViews.clear();
        }
        labelViews = null;
        if (infoViews != null) {
            infoViews.clear();
        }
        infoViews = null;
        context = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Any compound button sets changed, but only the on-demand checkbox goes on to change
        // state.
        changed = true;
        switch (buttonView.getId()) {
            case R.id.settings_on_demand:
                setOnDemand(isChecked);
                break;
        }
    }

    /**
     * Handles OnDemand checkbox state change.
     * Called when the state of OnDemand checkbox changes.
     *
     * @param isChecked new checkbox state
     */
    private void setOnDemand(boolean isChecked) {
        // The flag goes straight to settings, and hasChanges compares it against initialOnDemand.
        changed = true;
        onDemand = isChecked;
        settings.setInterception(permission, isChecked);

    }

    public final void applyOnDemand(boolean isChecked) {
        // Sets the flag from outside the row's views, along the same path the checkbox takes.
        setOnDemand(isChecked);
    }

    /**
     * Applies mode transmitted by parameter.
     */
    public final void applyMode(byte mode) {
        // Maps an option code to a selection according to the row's PermissionMode. For STANDARD
        // and CONTACTS rows, 3 selects empty just as 1 does. Only CUSTOM rows take 3 as random.
        // Code 2, any other code and any other mode select nothing, yet changed is still set.
        switch (this.mode) {
            case STANDARD:
            case CONTACTS:
                if (mode == 0) {
                    selectAllow();
                } else if ((mode == 1) || (mode == 3))
                    selectEmpty();
                break;
            case CUSTOM:
                if (mode == 0) {
                    selectAllow();
                } else if (mode == 1)
                    selectEmpty();
                else if (mode == 3)
                    selectRandom();
                break;
        }
        changed = true;
    }

    /**
     * Handles changes of value on list item radio buttons.
     */
    @Override
    public final void onRadioCheckedChanged(CustomRadioButton buttonView, boolean isChecked) {

        // selectedButtonId follows only checked events, so an uncheck leaves the last checked id
        // in place for createView.
        if (isChecked) {
            selectedButtonId = buttonView.getId();
        }

        changed = true;
        switch (buttonView.getId()) {
            case R.id.settings_radio_allow:
                Logger.info(TAG, "onCheckedChanged - setting: [" + PermissionLabels.labels[permission.ordinal()] + "], clicked on: [ALLOW]");
                selectAllow();
                break;
            case R.id.settings_radio_empty:
                Logger.info(TAG, "onCheckedChanged - setting: [" + PermissionLabels.labels[permission.ordinal()] + "], clicked on: [EMPTY]");
                selectEmpty();
                break;
            case R.id.settings_radio_random:
                Logger.info(TAG, "onCheckedChanged - setting: [" + PermissionLabels.labels[permission.ordinal()] + "], clicked on: [RANDOM]");
                selectRandom();
                break;
            case R.id.settings_radio_custom:
                Logger.info(TAG, "onCheckedChanged - setting: [" + PermissionLabels.labels[permission.ordinal()] + "], clicked on: [CUSTOM]");
                // The custom choice stores nothing here. The dialog receives this row, and the
                // value is stored only when input comes back through onUserInputReady.
                if (permission.getRow().isLogged()) {
                    new CustomValueDialog(buttonView.getContext(), this, permission, latitude, longitude).show();
                } else if (permission.equals(Permission.READ_CONTACTS)) {
                    // feature not available: start a purchase and restore the previous choice
                    if (!BillingManager.getInstance(context).isFeatureAvailable(0)) {
                        BillingManager.getInstance(context).purchase(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne));
                        // Restores the radio buttons to currentMode, which still holds the
                        // previous choice because pressing custom did not change it.
                        onUserInputInterrupt();
                        return;
                    }
                    new ContactsPickerDialog(buttonView.getContext(), this, permission, allowedContacts).show();
                } else {
                    new TextValueDialog(buttonView.getContext(), this, permission, customValue).show();
                }
                break;
            default:
                Logger.error(TAG, "onCheckedChanged - no such element supported");
                break;
        }
    }

    /**
     * Stores option 0, lets the permission's row descriptor apply its defaults, and collapses the
     * info text if it is shown. selectEmpty and selectRandom differ only in their codes, 1 and 3.
     */
    private void selectAllow() {
        settings.setOption(permission, (byte) 0);
        permission.getRow().applyDefault(settings);
        currentMode = 0;
        if (expanded) {
            animateExit();
        }
    }

    private void selectEmpty() {
        settings.setOption(permission, (byte) 1);
        permission.getRow().applyDefault(settings);
        currentMode = 1;
        if (expanded) {
            animateExit();
        }
    }

    private void selectRandom() {
        settings.setOption(permission, (byte) 3);
        permission.getRow().applyDefault(settings);
        currentMode = 3;
        if (expanded) {
            animateExit();
        }
    }

    /**
     * Receives user input event including data provided during input session.
     */
    @Override
    public final void onUserInputReady(UserInputData userInput) {
        // Null input is ignored. Otherwise the row switches to custom mode 2 and shows the value
        // before storing it.
        if (userInput != null) {
            Logger.info(TAG, "onUserInputReady - userInput: [" + userInput.toString() + "]");
            currentMode = 2;
            updateInfoText(userInput);
            // The input type decides the applySetting form: 0 passes one value, 1 passes two
            // values, and 2 passes the contact list joined into one value.
            switch (userInput.getType()) {
                case 0:
                    permission.getRow().applySetting(settings, currentMode, userInput.getSingleValue());
                    break;
                case 1:
                    permission.getRow().applySetting(settings, currentMode, userInput.getFirstValue(), userInput.getSecondValue());
                    break;
                case 2:
                    permission.getRow().applySetting(settings, currentMode, userInput.joinUserData());
                    String[] tmp = userInput.getUserData();
                    // Arrays.equals compares in order, so {"a", "b"} against {"b", "a"} counts as
                    // changed.
                    if (!Arrays.equals(tmp, allowedContacts)) {
                        contactsChanged = true;
                    }
                    allowedContacts = tmp;
                    break;
                default:
                    Logger.error(TAG, "onUserInputReady - can't save user input, because mode is not supported");
                    break;
            }
        }
    }

    /**
     * With input, copies its values into the row's fields. With null, reuses the stored fields and
     * inputMode, as createView does when a rebound view needs its text again.
     */
    protected final void updateInfoText(UserInputData userInput) {
        if (userInput != null && userInput.getUserData() != null) {
            inputMode = userInput.getType();
            if (userInput.getType() == 0) {
                this.customValue = userInput.getSingleValue();
            } else if (userInput.getType() == 1) {
                latitude = userInput.getFirstValue();
                longitude = userInput.getSecondValue();
            } else if (userInput.getType() == 2) {
                contactCount = String.valueOf(userInput.getUserData().length);
            }
        }
        // For example, type 1 with 52.1 and 13.4 builds a colored latitude header, then 52.1, then
        // a colored longitude header, then 13.4, and every info view gets this as parsed HTML. A
        // type outside 0 to 2 sets no text.
        byte mode = (userInput == null) ? inputMode : userInput.getType();
        StringBuilder info = new StringBuilder();
        String hexColor = ColorHelper.toHexColor(R.color.app_theme_orange, context);
        switch (mode) {
            case 0:
                info.append("<b><font color=\"").append(hexColor).append("\">");
                info.append(context.getResources().getString(R.string.settings_addition_information_header));
                info.append("</font>");
                info.append(" ").append(customValue);
                for (int i = 0; i < infoViews.size(); i++) {
                    ((TextView) infoViews.get(i)).setText(Html.fromHtml(info.toString()));
                }
                break;
            case 1:
                info.append("<b><font color=\"").append(hexColor).append("\">");
                info.append(context.getResources().getString(R.string.settings_addition_information_latitude));
                info.append("</font>");
                info.append(" ").append(latitude).append(" ");
                info.append("<b><font color=\"").append(hexColor).append("\">");
                info.append(context.getResources().getString(R.string.settings_addition_information_longitude));
                info.append("</font>");
                info.append(" ").append(longitude);
                for (int i = 0; i < infoViews.size(); i++) {
                    ((TextView) infoViews.get(i)).setText(Html.fromHtml(info.toString()));
                }
                break;
            case 2:
                info.append("<b><font color=\"").append(hexColor).append("\">");
                info.append(context.getResources().getString(R.string.settings_addition_information_allowed_contacts));
                info.append("</font>");
                info.append(" ").append(contactCount);
                for (int i = 0; i < infoViews.size(); i++) {
                    ((TextView) infoViews.get(i)).setText(Html.fromHtml(info.toString()));
                }
                break;
        }
        // One hidden info view is enough to start the entry animation, which then covers all info
        // views.
        for (int j = 0; j < infoViews.size(); j++) {
            if (((TextView) infoViews.get(j)).getVisibility() == View.GONE) {
                animateEntry();
                break;
            }
        }
    }

    /**
     * Animates entry of info text to its list element.
     * Used when custom value has been filled.
     */
    private void animateEntry() {
        Logger.info(TAG, "animateCustomValueEntry - entry");
        // Labels move up by the default padding to make room, while each info view slides in from
        // the left by the slide offset and fades in. All of these animations run together.
        expanded = true;
        List animators = new ArrayList();
        AnimatorSet animation = new AnimatorSet();
        for (int i = 0; i < labelViews.size(); i++) {
            Logger.info(TAG, "animateCustomValueEntry() - iterate labels: [" + i + "]");
            View view = (View) labelViews.get(i);
            view.setVisibility(View.VISIBLE);
            float[] f = {0, -DimenUtils.getDefaultPadding(context)};
            animators.add(ObjectAnimator.ofFloat(view, "translationY", f));
        }
        for (int i = 0; i < infoViews.size(); i++) {
            Logger.info(TAG, "animateCustomValueEntry() - iterate info: [" + i + "]");
            View view = (View) infoViews.get(i);
            view.setVisibility(View.VISIBLE);
            float[] f = {-Dimens.getSlideOffset(context), 0};
            animators.add(ObjectAnimator.ofFloat(view, "translationX", f));
            float[] alpha = {0, 1};
            animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        }
        animation.addListener(new EntryAnimationListener(this));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.playTogether(animators);
        animation.start();
    }

    /**
     * Animates custom value info fade out.
     */
    protected final void animateExit() {
        Logger.info(TAG, "animateCustomValueExit - entry");
        // Reverses animateEntry: labels return to zero offset, while info views slide left and
        // fade out.
        expanded = false;
        AnimatorSet animation = new AnimatorSet();
        List animators = new ArrayList();
        for (int i = 0; i < labelViews.size(); i++) {
            float[] f = {-DimenUtils.getDefaultPadding(context), 0};
            animators.add(ObjectAnimator.ofFloat((View) labelViews.get(i), "translationY", f));
        }
        for (int i = 0; i < infoViews.size(); i++) {
            View view = (View) infoViews.get(i);
            float[] transY = {0, -Dimens.getSlideOffset(context)};
            animators.add(ObjectAnimator.ofFloat(view, "translationX", transY));
            float[] alpha = {1, 0};
            animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        }
        animation.addListener(new ExitAnimationListener(this));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.playTogether(animators);
        animation.start();
    }

    /**
     * Called when user input had been interrupted.
     */
    @Override
    public final void onUserInputInterrupt() {
        // Puts each registered radio group back on currentMode. In custom mode 2 the loop stops at
        // once, so the buttons stay as they are.
        for (int j = 0; j < rowGroups.size(); j++) {
            List buttons = ((RadioGroupController) rowGroups.get(j)).getButtons();
            Logger.info(TAG, "onUserInputInterrupt - going to interrupt custom input. size: [" + buttons.size() + "]");
            if (currentMode == 2) {
                break;
            }
            // The row goes back to the user's last choice, which is not saved yet.
            switch (currentMode) {
                case 0:
                    for (int i = 0; i < buttons.size(); i++) {
                        CustomRadioButton settingItem = (CustomRadioButton) buttons.get(i);
                        if (settingItem.getId() == R.id.settings_radio_allow) {
                            Logger.info(TAG, "onUserInputInterrupt - going to interrupt real");
                            settingItem.performClick();
                            break;
                        }
                    }
                    if (expanded) {
                        animateExit();
                    }
                    break;
                case 1:
                    for (int i = 0; i < buttons.size(); i++) {
                        CustomRadioButton settingItem = (CustomRadioButton) buttons.get(i);
                        if (settingItem.getId() == R.id.settings_radio_empty) {
                            Logger.info(TAG, "onUserInputInterrupt - going to interrupt empty");
                            settingItem.performClick();
                            break;
                        }
                    }
                    if (expanded) {
                        animateExit();
                    }
                    break;
                case 3:
                    for (int i = 0; i < buttons.size(); i++) {
                        CustomRadioButton settingItem = (CustomRadioButton) buttons.get(i);
                        if (settingItem.getId() == R.id.settings_radio_random) {
                            Logger.info(TAG, "onUserInputInterrupt - going to interrupt random");
                            settingItem.performClick();
                            break;
                        }
                    }
                    if (expanded) {
                        animateExit();
                    }
                    break;
                // Code 4 has no button of its own, so every checked button is cleared instead.
                case 4:
                    for (int i = 0; i < buttons.size(); i++) {
                        CustomRadioButton settingItem = (CustomRadioButton) buttons.get(i);
                        if (settingItem.isChecked()) {
                            settingItem.setChecked(false);
                        }

                    }
                    if (expanded) {
                        animateExit();
                    }
                    break;
            }
        }
    }
}
