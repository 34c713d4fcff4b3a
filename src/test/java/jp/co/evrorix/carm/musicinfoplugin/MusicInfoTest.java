/*
 * Checks the plug-in's Init, GetInfo and DeInit calls against the stub media provider. It also
 * reaches into the private static mediaCursor field by reflection to see which cursor is held
 * between calls. setUp gives every test an activity, and tearDown clears the "tracks" property so
 * that later tests read the default file.
 */
package jp.co.evrorix.carm.musicinfoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import medialibrary.MediaLibraryProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Runs on stubs/tracks.tsv: Morning Tide (Rock,Pop), Night Drive (Rock), Field Notes (no album, no genres).
@RunWith(RobolectricTestRunner.class)
public class MusicInfoTest {
	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("tracks");
	}

	@Test
	public void initCountsTheTracks() throws Exception {
		// The provider is registered in each test because each test gets a fresh Robolectric
		// environment.
		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
		assertEquals(3, MusicInfo.Init());
		// The field is static, so get(null) reads it. This keeps hold of the first cursor so it
		// can be checked after Init runs again.
		Cursor first = (Cursor) mediaCursor().get(null);
		// /dev/null has no lines, so the stub serves an empty cursor. The second Init therefore
		// reports 0, and the first cursor must have been closed when it was replaced.
		System.setProperty("tracks", "/dev/null");
		assertEquals(0, MusicInfo.Init());
		assertTrue(first.isClosed());
		// With zero tracks, index 0 is out of range and gives an empty string.
		assertEquals("", MusicInfo.GetInfo(0));
	}

	@Test
	public void getInfoDescribesTheTrackAtTheIndex() {
		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
		MusicInfo.Init();
		// Each genre is followed by a space ("Rock Pop "). Next come album, artist, title and
		// track, then five empty quoted fields, and the year under the "Year" key.
		assertEquals("{\"Rock Pop \",\"Coastlines\",\"Harbor Lights\",\"Morning Tide\",\"1\",\"\",\"\",\"\",\"\",\"\",\"Year\":\"2001\"}",
				MusicInfo.GetInfo(0));
		// With no genres, the object opens straight onto a comma. The empty album cell, served as
		// null, appears as "null".
		assertEquals("{,\"null\",\"Anna Reyes\",\"Field Notes\",\"7\",\"\",\"\",\"\",\"\",\"\",\"Year\":\"1999\"}",
				MusicInfo.GetInfo(2));
		// Only indexes 0 to 2 exist, so 3 gives an empty string.
		assertEquals("", MusicInfo.GetInfo(3));
	}

	@Test
	public void deInitClosesWhatInitOpened() throws Exception {
		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
		MusicInfo.Init();
		Cursor cursor = (Cursor) mediaCursor().get(null);
		MusicInfo.DeInit();
		assertTrue(cursor.isClosed());
		assertEquals("", MusicInfo.GetInfo(0));
	}

	@Test
	public void beforeInitNothingIsReadAndDeInitLogsAnError() throws Exception {
		// Clears any cursor that is still held, so the test sees the state before Init.
		mediaCursor().set(null, null);
		assertEquals("", MusicInfo.GetInfo(0));
		MusicInfo.DeInit();
		// Calling DeInit with no cursor logs an error under the tag "MusicInfo" rather than
		// throwing.
		assertTrue(ShadowLog.getLogsForTag("MusicInfo").stream().anyMatch(log -> log.msg.contains("DeInit_# Not Initialize")));
	}

	// The cursor that Init leaves open, as the plug-in holds it between calls.
	private static Field mediaCursor() throws NoSuchFieldException {
		// Renaming the private field breaks these tests with NoSuchFieldException.
		Field field = MusicInfo.class.getDeclaredField("mediaCursor");
		field.setAccessible(true);
		return field;
	}
}
