/*
 * Runs the plug-in end to end as Unity would use it. It assigns an activity, registers the stub
 * media provider, calls Init, prints GetInfo for every index Init reports, and then calls DeInit.
 */
package jp.co.evrorix.carm.musicinfoplugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import medialibrary.MediaLibraryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part under Robolectric and prints what the plug-in reads from the tracks file
 * that -Dtracks names (mvn -q test -Dtest=MusicInfoExample -Dtracks=stubs/tracks.tsv).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicInfoExample {
	@Test
	public void run() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers the stub under the authority "media". Without this, the plug-in's media
		// queries have no provider to reach under Robolectric.
		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
		int count = MusicInfo.Init();
		System.out.println("Init: " + count);
		// Indexes run from 0 to count - 1, where count is the track count Init returned.
		for (int i = 0; i < count; i++) {
			System.out.println(MusicInfo.GetInfo(i));
		}
		MusicInfo.DeInit();
	}
}
