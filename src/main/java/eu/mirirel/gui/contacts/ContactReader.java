/*
 * Queries the phone data table sorted by display name and turns each row into a ContactRowItem,
 * decoding the contact's photo when one exists. A row is one phone number, so a contact with two
 * numbers yields two items that share the same raw contact id. When a ProgressTracker is given, it
 * first gets the row count as its maximum and then the running row number, from 1 up to that
 * count.
 */
package eu.mirirel.gui.contacts;

import static eu.mirirel.codec.Logger.info;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import eu.mirirel.gui.theme.ProgressTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactReader {

    private static final String TAG = ContactReader.class.getSimpleName();


    public static List loadContacts(Context ctx, ProgressTracker progressReporter) {
        info(TAG, "getAllContactsForList - now start query");
        List contacts = new ArrayList();
        ContentResolver cr = ctx.getContentResolver();
        // A null projection returns all columns; the columns read below are looked up by name on
        // each row.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        if (progressReporter != null) {
            progressReporter.setMax(cur.getCount());
        }
        BufferedInputStream buf = null;
        InputStream inputStream = null;
        int progressCount = 0;
        while (cur.moveToNext()) {
            if (progressReporter != null) {
                progressReporter.postProgress(++progressCount);
            }
            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

            // The photo belongs to the aggregate contact, whose id differs from the raw contact's.
            Uri personUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                    cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
            // This returns null when the contact has no photo; that case creates the item with a
            // null photo, which the row shows as the placeholder icon.
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, personUri);
            if (inputStream != null) {
                buf = new BufferedInputStream(inputStream);
                // decodeStream can also return null for data it cannot decode, which gives the
                // same placeholder result.
                Bitmap my_photo = BitmapFactory.decodeStream(buf);
                contacts.add(new ContactRowItem(name, number, id, my_photo, ctx));
            } else {
                contacts.add(new ContactRowItem(name, number, id, null, ctx));
            }

            info(TAG, "got contact: [" + name + "], number: [" + number + "], id: [" + id + "]");

            try {
                // Rows without a photo open no stream, so there is nothing to close.
                if (inputStream != null) {
                    buf.close();
                    inputStream.close();
                }
            } catch (IOException e) {
            } catch (NullPointerException e) {
            }
        }
        // With no rows the loop never runs and an empty list is returned.
        cur.close();

        try {
            buf.close();
            inputStream.close();
        } catch (IOException e) {
        } catch (NullPointerException e) {
        }
        return contacts;
    }
}
