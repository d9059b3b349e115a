/*
 * Stand-in for the SlidingMenu library under the shortened names the code calls it by (no served package has
 * them): the listener told when the menu has opened.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public interface o {

    void a();
}
