/*
 * Checked exception for management failures, with or without a message.
 */
package eu.mirirel.server;

public final class ManagementException extends Exception{
	
	public ManagementException(){
		super();
	}
	
	public ManagementException(String message) {
		super(message);
	}
}
