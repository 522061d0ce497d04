package org.cocos2dx;

/**
 * Interface fields are implicitly public static final constants.
 */
public interface PBFeedbackListener {
	//return values
	public int RESULT_CODE_ERROR_UNKONW=-1;
	public int RESULT_CODE_SUCCESS=0;
	public int RESULT_CODE_TOO_FREQUENTLY=1;
	public int RESULT_CODE_LENGTH_ERROR=2;
	public String sdktestma = "-79263552";
	/**
	 *
	 * @param result one of the RESULT_CODE_* values
	 */
    void FeedbackResult(int result,String description);
}
