package eu.mirirel.server;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {
    final SettingsServer owner;

    DaemonThreadFactory(SettingsServer owner) {
      this.owner = owner;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      return thread;
    }
  }
