/*
 * Stand-in for the SlidingMenu library under the shortened names the code calls it by (no served package has
 * them): the listener told when the menu starts to open.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public interface m {

    void a();
}
