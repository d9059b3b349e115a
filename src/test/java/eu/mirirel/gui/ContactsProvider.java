/*
 * Answers two content queries for tests: the photo of contact 2 as a small PNG, and a phone list
 * of three contacts. Each phone row has a display name, number, raw contact id and contact id.
 * query returns null for any other URI, and the write methods change nothing.
 */
package eu.mirirel.gui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The phone's contacts: a few phone numbers, as the contacts provider gives them, and Bob's photo. */
public final class ContactsProvider extends ContentProvider {

    /**
     * Width and height in pixels of the generated photo.
     */
    static final int PHOTO_SIZE = 7;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the exact photo URI of contact 2, Bob below, matches; other contacts' photos fall
        // through to null.
        if (uri.equals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2/photo"))) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                // Encodes a blank 7 by 7 RGB image to PNG bytes in memory; query cannot throw
                // IOException, so it is wrapped as unchecked.
                ImageIO.write(new BufferedImage(PHOTO_SIZE, PHOTO_SIZE, BufferedImage.TYPE_INT_RGB), "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor photo = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
            // One row holding the PNG bytes in the photo column.
            photo.addRow(new Object[]{png.toByteArray()});
            return photo;
        }
        // Any other URI gets null rather than an empty cursor.
        if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            return null;
        }
        MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
        // Raw contact ids 11 to 13 pair with contact ids 1 to 3, so Bob is contact 2, the one with
        // a photo.
        phones.addRow(new Object[]{"Ada", "+100", "11", "1"});
        phones.addRow(new Object[]{"Bob", "+200", "12", "2"});
        phones.addRow(new Object[]{"Cy", "+300", "13", "3"});
        return phones;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
