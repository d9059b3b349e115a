/*
 * Builds a dynamic proxy MenuItem that answers getItemId with the given id and null for every
 * other method, so the activity's handler may only read the item's id.
 */
package eu.mirirel.gui;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Proxy;

/** Picks an action bar item, as a tap on it does. */
final class Menus {

    private Menus() {
    }

    static void select(SherlockFragmentActivity activity, final int id) {
        activity.onOptionsItemSelected((MenuItem) Proxy.newProxyInstance(Menus.class.getClassLoader(),
                new Class<?>[]{MenuItem.class}, (proxy, method, args) -> method.getName().equals("getItemId") ? id : null));
    }
}
