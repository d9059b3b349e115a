/*
 * Stand-in for ActionBar-PullToRefresh under the shortened names the code calls it by (no served package has
 * them): the listener told that a pull started a refresh.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public interface j {

    void i();
}
