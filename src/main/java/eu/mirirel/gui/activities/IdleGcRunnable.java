/*
 * Waits 1600 ms, carrying on even if interrupted, then asks the VM for a garbage collection.
 */
package eu.mirirel.gui.activities;

final class IdleGcRunnable implements Runnable {
  final BaseActivity activity;

  IdleGcRunnable(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      Thread.sleep(1600);
    } catch(InterruptedException ie) {}
    System.gc();
  }
}
