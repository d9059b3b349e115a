/*
 * Handles shutdown and reboot broadcasts. It resets the owner's log store, shuts down its settings
 * database and executor, and clears the owner's references to them and to its context and handler.
 */
package eu.mirirel.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XposedBridge;

final class ShutdownReceiver extends BroadcastReceiver {
    final SettingsServer owner;

    ShutdownReceiver(SettingsServer owner) {
      this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      XposedBridge.log("SETTINGS-SERV:: System is shutting down now.");

      // Runs before logStore is set to null below, while the reference is still held.
      owner.logStore.reset();

      // release the server's resources
      if (owner.settingsDatabase != null) {
        owner.settingsDatabase.shutdown();
      }
      // After these assignments the owner keeps none of the resources its constructor set up.
      owner.settingsDatabase = null;
      owner.context = null;
      owner.handler = null;
      if(owner.executor != null) {
          // shutdownNow interrupts running tasks and drops queued ones instead of waiting for
          // them.
          owner.executor.shutdownNow();
      }
      owner.executor = null;
      owner.logStore = null;
    }
  }
