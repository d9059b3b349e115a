package eu.mirirel.gui.activities;

final class DelayedGcRunnable implements Runnable {

  final BaseActivity activity;

  DelayedGcRunnable(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // wait a little before requesting a GC
    try {
      // The 1600 ms sleep blocks whichever thread runs this, so it belongs on a worker thread, not
      // the UI thread.
      Thread.sleep(1600);
    } catch(InterruptedException ie) {}
    System.gc();
  }
}
