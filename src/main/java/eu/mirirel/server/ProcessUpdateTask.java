/*
 * Runnable that SettingsServer.saveSettings posts to its handler; when run, it passes the saved
 * process name to the interception server's setLogTag.
 */
package eu.mirirel.server;

import android.os.RemoteException;

final class ProcessUpdateTask implements Runnable {
    final SettingsServer owner;
    private final String processName;

    ProcessUpdateTask(SettingsServer owner, String processName) {
      this.owner = owner;
      this.processName = processName;
    }

    @Override
    public final void run() {
      try {
        // Both failure types are only printed, so a failure never reaches the handler thread or
        // the saveSettings caller.
        ServerLocator.getInterceptionServer().setLogTag(processName);
      }
      catch (ManagementException mex) {
        mex.printStackTrace();
      }
      catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }
