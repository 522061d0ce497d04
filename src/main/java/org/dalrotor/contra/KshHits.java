package org.dalrotor.contra;

import com.talrevan.TalreVanSDK;

/**
 * Reports a game event to the tracking service: the type as the action, the flag as the level.
 */
public class KshHits
{
	public static void sendKshHits(int type, boolean isActived)
	{
		TalreVanSDK.reportAction(String.valueOf(type), String.valueOf(isActived));
	}
}
