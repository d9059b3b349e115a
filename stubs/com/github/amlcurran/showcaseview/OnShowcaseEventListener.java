/*
 * Stand-in for ShowcaseView (no served package has the members the code calls): the listener of a
 * showcase's showing and hiding.
 */
package com.github.amlcurran.showcaseview;

/**
 * The library passes the ShowcaseView to each of these, while these take nothing.
 */
public interface OnShowcaseEventListener {

    void onShowcaseViewHide();

    void onShowcaseViewDidHide();

    void onShowcaseViewShow();
}
