/*
 * Hands a new RescueFileCopier to the TaskExecutor singleton, which runs the asset copy.
 */
package eu.mirirel.apicheck;

import android.content.Context;

import eu.mirirel.executor.TaskExecutor;

public class RescueBootstrap {
    public static final String TAG = RescueBootstrap.class.getSimpleName();

    public static final void scheduleCopy(Context context) {
        TaskExecutor.getInstance().execute(new RescueFileCopier(context));
    }
}
