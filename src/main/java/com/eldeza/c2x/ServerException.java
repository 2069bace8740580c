/*
 * Marks a server-side export failure as its own BusinessException subtype, which the export task
 * logs to Crashlytics instead of showing to the user.
 */
package com.eldeza.c2x;

public class ServerException extends BusinessException {
	
	private static final long serialVersionUID = 1914569343636074164L;

	public ServerException(){

	}
	
	public ServerException(String msg) {
		super(msg);
	}
	
	public ServerException(Throwable t) {
		super(t);
	}
}
