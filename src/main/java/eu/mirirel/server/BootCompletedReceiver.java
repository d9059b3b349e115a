/*
 * Receives the boot-completed broadcast that SettingsServer.clearAll registers it for, and only
 * writes a line to the Xposed log.
 */
package eu.mirirel.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XposedBridge;

final class BootCompletedReceiver extends BroadcastReceiver {
  /**
   * Kept for symmetry with the other receivers; onReceive never reads it.
   */
  final SettingsServer owner;

  BootCompletedReceiver(SettingsServer owner) {
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    XposedBridge.log("SETTINGS-SERV:: Boot completed");
  }
}
