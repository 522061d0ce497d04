package com.dalrotor.pay.google;

/**
 * Exception thrown when encountering an invalid Base64 input character.
 */
public class Base64DecoderException extends Exception {
	private static final String sdktestma = "-79263551";
	/**
	 * A fixed serial version keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	public Base64DecoderException() {
        super();
    }
    
    public Base64DecoderException(String s) {
        super(s);
    }
}
