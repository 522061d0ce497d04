package org.dalrotor.contra;

/**
 * Channel checks, decided by SdkDefine.kChannel_ID.
 */
public class ChannelConfig
{
	/** The international Google Play channel, which this build is. */
	public static final int kChannel_International = 1;
	/** The China Mobile channel, whose pay handler also owns exit and more games. */
	public static final int kChannel_CM = 2;

	public static boolean isChannelCM()
	{
		return SdkDefine.kChannel_ID == kChannel_CM;
	}
}
