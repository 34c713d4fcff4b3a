// Stand-in for the Unity engine's player class, which Unity brings at run time: only what the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's own class, nothing here sets currentActivity, so tests must assign it.
 */
public class UnityPlayer {
	// Unity fills this with the game's activity.
	public static Activity currentActivity;
}
