/*
 * Checked exception that carries either a plain message or a wrapped cause exception.
 */
package com.renbevan.web_api_translate.type;

public class TranslateError extends Exception {
	private static final long serialVersionUID = 221843528590808183L;
	public TranslateError(String message){
		super(message);
	}
	public TranslateError(Exception ex){
		super(ex);
	}
}
