/*
 * Robolectric tests of the paid-feature paths when no billing store can be reached: feature
 * checks, the notification about it, the basket screen, and the contacts permission's custom mode
 * with its picker. Each test starts the app through helpers of MainActivityTest or
 * SettingsScreenTest, with the module-service and framework-validator shadows from the Config in
 * place. Each test then settles pending work with MainActivityTest.settle before asserting. The
 * picker test registers ContactsProvider under the contacts authority so the picker reads its
 * three rows. It reads the stored choice back from the settings server under the process name that
 * SettingsScreenTest.openSettings recorded.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.billing.BillingManager;
import eu.mirirel.gui.activities.BasketActivity;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.permission.SettingRow;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.ui.dialog.ContactsPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class PremiumTest {

    @Test
    public void withoutTheStoreEveryFeatureStaysLockedAndTheNotificationOpensTheBasket() throws Throwable {
        // The app must be running before the billing manager and its notification are checked.
        MainActivityTest.start();
        Context context = RuntimeEnvironment.getApplication();
        // All six feature indices, 0 to 5, must report unavailable; any feature unlocked without a
        // store fails here.
        for (int feature = 0; feature < 6; feature++) {
            assertFalse(BillingManager.getInstance(context).isFeatureAvailable(feature));
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 2020 through the notification manager's shadow;
        // if nothing was posted under that id this is null and the next line throws.
        Notification notification = shadowOf(notifications).getNotification(2020);
        assertEquals(context.getString(R.string.premium_feature_service_not_available_title),
                shadowOf(notification).getContentTitle().toString());
        // The pending intent's shadow keeps the intent it wraps, so the component it names is the
        // screen a tap would open.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BasketActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void theBasketShowsTheStoreIsNotAvailable() throws Throwable {
        MainActivityTest.start();
        // setup creates, starts and resumes the basket, and settling lets its attempt to reach the
        // store finish and fill in the error views.
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        MainActivityTest.settle();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.error_service_not_available),
                ((TextView) basket.findViewById(R.id.inventory_error_text)).getText().toString());
        // While the store is unreachable, refreshing the inventory stays disabled.
        assertFalse(basket.findViewById(R.id.inventory_refresh_button).isEnabled());
        assertEquals(context.getString(R.string.premium_feature_basket_general_error),
                ((TextView) basket.findViewById(R.id.basket_error_message)).getText().toString());
    }

    @Test
    public void unpaidCustomContactsPutsThePreviousChoiceBackWithoutThePicker() throws Throwable {
        // Opening with null stores nothing, so the row shows the app's default mode; the test
        // records that state instead of assuming it.
        SettingsActivity screen = SettingsScreenTest.openSettings(null).get();
        View contacts = SettingsScreenTest.row(screen, Permission.READ_CONTACTS);
        boolean allowBefore = SettingsScreenTest.checked(contacts, R.id.settings_radio_allow);
        boolean emptyBefore = SettingsScreenTest.checked(contacts, R.id.settings_radio_empty);
        // Choosing custom without the paid feature must be refused: after settling, custom is
        // unchecked, both other radios are as before, and no picker dialog was shown.
        contacts.findViewById(R.id.settings_radio_custom).performClick();
        MainActivityTest.settle();
        assertFalse(SettingsScreenTest.checked(contacts, R.id.settings_radio_custom));
        assertEquals(allowBefore, SettingsScreenTest.checked(contacts, R.id.settings_radio_allow));
        assertEquals(emptyBefore, SettingsScreenTest.checked(contacts, R.id.settings_radio_empty));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContactsPickerDialog);
    }

    @Test
    public void thePickerListsThePhonesContactsAndStoresTheTickedOnes() throws Throwable {
        // ContactsProvider answers queries on the contacts authority, so the picker's load reads
        // its rows instead of the device's contacts.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        SettingsActivity screen = SettingsScreenTest.openSettings(null).get();
        ListView all = (ListView) screen.findViewById(R.id.listview_settings_all);
        SettingRow contactsRow = null;
        // The SettingRow item is taken from the adapter, not from a view; if several rows match,
        // the last one wins, and if none matches the picker is given null.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (all.getAdapter().getItem(i) instanceof SettingRow
                    && ((SettingRow) all.getAdapter().getItem(i)).getPermission() == Permission.READ_CONTACTS) {
                contactsRow = (SettingRow) all.getAdapter().getItem(i);
            }
        }
        ContactsPickerDialog picker = new ContactsPickerDialog(screen, contactsRow, Permission.READ_CONTACTS, null);
        picker.show();
        // The OK button stays hidden until the contacts load has been settled.
        assertFalse("no OK while the contacts load", picker.findViewById(R.id.dialogButtonLeft).isShown());
        MainActivityTest.settle();
        assertTrue("OK shows with the list", picker.findViewById(R.id.dialogButtonLeft).isShown());
        ListView list = (ListView) picker.findViewById(R.id.dialog_contacts_listview);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convert view builds a fresh row; a photo width equal to PHOTO_SIZE
        // shows the drawable came from the provider's photo for that contact.
        ImageView bob = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.allowed_contact_photo);
        assertEquals("Bob's own photo", ContactsProvider.PHOTO_SIZE, bob.getDrawable().getIntrinsicWidth());
        // Rows 0 and 2 are ticked on freshly built views, so the assertion relies on these clicks
        // reaching the adapter's shared state; the OK click then hands the choice back to the
        // settings screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.allowed_contact_checkbox).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.allowed_contact_checkbox).performClick();
        picker.findViewById(R.id.dialogButtonLeft).performClick();
        // Menu item 1 followed by settling leaves the choice in the settings server, where the two
        // ticked contacts come back joined by a comma in list order, as 11,13.
        Menus.select(screen, 1);
        MainActivityTest.settle();
        PrivacySettings saved = ServerLocator.getSettingsServer().getSettings(SettingsScreenTest.process);
        assertEquals("11,13", saved.getCustomValue(DataType.ALLOWED_CONTACTS));
    }
}
