/*
 * Supplies the threads for the LogDatabase writer pool, marking each one as a daemon.
 */
package eu.mirirel.server.database.logs;

import java.util.concurrent.ThreadFactory;

/**
 * 
 * {@link ThreadFactory} that creates daemon threads
 * 
 *
 */
final class LogThreadFactory implements ThreadFactory {

	final LogDatabase owner;
	
	LogThreadFactory(LogDatabase log) {
		owner = log;
	}

	@Override
	public final Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		// Daemon threads do not keep the process alive at exit.
		thread.setDaemon(true);
		return thread;
	}

}
