package org.cocos2dx;

/**
 * Answer to PBInstance.redeemWithCode, called on the request's own thread.
 */
public interface PBRedeemListener {
	//failure codes
	public int RESULT_CODE_ERROR_UNKONW=-1;
	public int RESULT_CODE_USED=1;
	public int RESULT_CODE_INVALID=2;
	public int RESULT_CODE_CHECK_FAILED=3;
	public int RESULT_CODE_DATA_FORMAT=4;

	/**
	 * @param result the number the server gives for the redeemed code
	 */
	void RedeemSuccess(int result);

	/**
	 * @param result one of the RESULT_CODE_* values
	 */
	void RedeemFailed(int result, String description);
}
