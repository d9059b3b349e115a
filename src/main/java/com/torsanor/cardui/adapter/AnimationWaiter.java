package com.torsanor.cardui.adapter;

final class AnimationWaiter implements Runnable {

    final FastCardAdapter adapter;

    /**
     * @param cardAdapter The adapter whose animation is awaited.
     */
    AnimationWaiter(FastCardAdapter cardAdapter) {
        this.adapter = cardAdapter;
    }

    @Override
    public final void run() {
        /*
         * Wait for the fade-out animation to end.
         */
        while (((FastCardAdapter) adapter).animating.get()) {
            // Polls every 50 ms. Interruption is ignored, so the loop ends only when FadeOutTask
            // clears animating.
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
        // -----------------------------------------------------------
        // After this one finishes, restore the cards on the
        // adapter's thread
        // -----------------------------------------------------------
        adapter.handler.post(new StopSearchTask(this));
    }

}
