/*
 * Stand-in for Android 4.4's android.net.LinkCapabilities, which SDK 35 lacks: the empty set of a link's
 * capabilities the network hook builds.
 */
package android.net;

public class LinkCapabilities {
}
