/*
 * List view for cards that only passes its context and attributes to ListView, adding no
 * behaviour.
 */
package com.torsanor.cardui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CardsView extends ListView {

    public CardsView(Context context) {
        super(context);
    }

    public CardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
