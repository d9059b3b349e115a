/*
 * Receives a map snapshot of cached logs to persist; LogCache calls it each time it flushes.
 */
package eu.mirirel.server.database.logs;

import java.util.Map;

public interface SnapshotSink {
	public abstract void persistSnapshot(Map snapshot);
}
