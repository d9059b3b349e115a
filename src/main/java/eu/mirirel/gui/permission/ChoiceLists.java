/*
 * Groups five item lists by choice: allow, empty, custom, random and on-demand, all passed in at
 * construction. The getters return the stored list objects themselves, so callers see and make
 * changes to the same lists. The has methods report whether a list holds any item, which needs
 * that list to be non-null.
 */
package eu.mirirel.gui.permission;

import java.util.ArrayList;

public class ChoiceLists {
    private static final String TAG = ChoiceLists.class.getSimpleName();
    private ArrayList allowItems;
    private ArrayList emptyItems;
    private ArrayList customItems;
    private ArrayList randomItems;
    private ArrayList onDemandItems;

    public ChoiceLists(ArrayList allowItems,
                       ArrayList emptyItems,
                       ArrayList customItems,
                       ArrayList randomItems,
                       ArrayList onDemandItems) {
        this.allowItems = allowItems;
        this.emptyItems = emptyItems;
        this.customItems = customItems;
        this.randomItems = randomItems;
        this.onDemandItems = onDemandItems;
    }

    /**
     * Drops the five references without emptying the lists, so any other holder of them keeps
     * their contents. Afterwards every getter returns null.
     */
    public final void clear() {
        allowItems = null;
        emptyItems = null;
        customItems = null;
        randomItems = null;
        onDemandItems = null;
    }

    public final boolean hasAllowItems() {
        return allowItems.size() != 0;
    }

    public final boolean hasEmptyItems() {
        return emptyItems.size() != 0;
    }

    public final boolean hasCustomItems() {
        return customItems.size() != 0;
    }

    public final boolean hasRandomItems() {
        return randomItems.size() != 0;
    }

    public final boolean hasOnDemandItems() {
        return onDemandItems.size() != 0;
    }

    public final ArrayList getAllowItems() {
        return allowItems;
    }

    public final ArrayList getEmptyItems() {
        return emptyItems;
    }

    public final ArrayList getCustomItems() {
        return customItems;
    }

    public final ArrayList getRandomItems() {
        return randomItems;
    }

    public final ArrayList getOnDemandItems() {
        return onDemandItems;
    }
}
