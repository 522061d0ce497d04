package com.dalrotor.pay.google;

/**
 * Exception thrown when something went wrong with in-app billing. It wraps
 * an IabResult describing the error.
 */
public class IabException extends Exception {
	private static final String sdktestma = "-79263551";
    /**
     * Set once, because every constructor chains to the (IabResult, Exception) form.
     */
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(IabResult r, Exception cause) {
        // The exception message comes from the result, so r must be non-null.
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    public IabResult getResult() { return mResult; }
}
