/*
 * Reads the device's external audio library through the MediaStore content provider and returns
 * one track's metadata at a time as a string. Init opens a single cursor kept in a static field
 * and caches its column positions. GetInfo reads one row of that cursor by position, and DeInit
 * closes it. GetInfo returns an empty string until Init has opened a cursor, and valid positions
 * run from zero to the count Init returned minus one.
 */
package jp.co.evrorix.carm.musicinfoplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MusicInfo {
	private static final String TAG = MusicInfo.class.getSimpleName();
	/**
	 * Column positions are looked up by name in Init, so the order here is not relied on.
	 */
	private static String[] mediaProjection = 
		new String[] {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.TRACK,
			MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.DATA,
		};

	private static String[] genresProjection = 
		new String[] {
			MediaStore.Audio.GenresColumns.NAME,
			MediaStore.Audio.Genres._ID
		};
	
	/**
	 * Shared by every call: Init replaces it, GetInfo reads it, and DeInit closes it and sets it
	 * to null.
	 */
	private static Cursor mediaCursor = null;

	/**
	 * Cached by Init and valid only for the cursor Init opened; they stay zero until Init reaches
	 * the lookups.
	 */
	private static int artist_column_index = 0;
	private static int album_column_index = 0;
	private static int title_column_index = 0;
	private static int track_column_index = 0;
	private static int year_column_index = 0;
	private static int id_column_index = 0;

	public static int Init() {
        // Returns 0 here, the same as an empty library or a failed query, so a caller cannot tell
        // these cases apart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Log.e("", "Not Supported SDK Version current=" + Build.VERSION.SDK_INT);
			return 0;
        }

		Context context = UnityPlayer.currentActivity.getApplicationContext(); 
		// Closes the cursor from any earlier Init so that calling Init again does not leave it
		// open.
		if (mediaCursor != null) mediaCursor.close();
		mediaCursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaProjection,
				null, null, null);
		if (mediaCursor == null) {
			Log.e(TAG, "MusicInfoItemsInit_# query Error");
			return 0;
		}
		artist_column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
		album_column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
		title_column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		track_column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
		year_column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR);
		id_column_index = mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);

		// Row count; callers pass positions 0 to count-1 to GetInfo.
		return mediaCursor.getCount();
	}

	public static void DeInit() {
		if(mediaCursor == null) {
			Log.e(TAG, "MusicInfoItemsDeInit_# Not Initialize");
			return;
		}
		mediaCursor.close();
		if(mediaCursor.isClosed() == false) {
			Log.e(TAG, "MusicInfo#Don't MediaCursorClosed");
		}
		mediaCursor = null;
	}

	@SuppressLint("NewApi")
	public static String GetInfo(int index) {
		/*
		 * Values in order: genres, album, artist, title, track,
		 * five empty fields, then "Year":"<year>".
		 */
		Context context = UnityPlayer.currentActivity.getApplicationContext(); 
		String MusicInfoItems = "";
		if(mediaCursor == null) {
			Log.e(TAG, "MusicInfo# Not Initialize");
			return MusicInfoItems;
		}

		// A position outside the cursor's rows fails to move and gives an empty string.
		if(!mediaCursor.moveToPosition(index)) {
			Log.e(TAG, "MusicInfo# moveToPosition Error index=" + index);
			return MusicInfoItems;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("{");
		// A second query per track finds its genres, keyed by the track's _ID parsed as an int.
		Uri uri = 
			MediaStore.Audio.Genres.getContentUriForAudioId("external",
					Integer.parseInt(mediaCursor.getString(id_column_index)));
		Cursor ic = context.getContentResolver().query(uri, 
				genresProjection, null, null, null);

		// If the genre query returns null or no rows, the first slot is left empty, so the output
		// starts with "{,".
		if(ic != null) {
			if(ic.moveToFirst()) {
				int col_name_index = ic.getColumnIndexOrThrow(MediaStore.Audio.GenresColumns.NAME);
				sb.append("\"");
				do {
					// Each genre name gets a trailing space, so Rock then Pop gives "Rock Pop ".
					sb.append(String.format("%s ", ic.getString(col_name_index)));
				} while(ic.moveToNext());
				sb.append("\"");
			}
			ic.close();
			if(ic.isClosed() == false)
				Log.e(TAG, "MusicInfo# Don't GenresCursorClosed index=" + index);
		}
		sb.append(",");

		// A null column value is formatted as the text null inside the quotes.
		sb.append(String.format("\"%s\",", mediaCursor.getString(album_column_index)));
		sb.append(String.format("\"%s\",", mediaCursor.getString(artist_column_index)));
		sb.append(String.format("\"%s\",", mediaCursor.getString(title_column_index)));
		sb.append(String.format("\"%s\",", mediaCursor.getString(track_column_index)));
		// Android Not Supported
		sb.append(String.format("\"%s\",", ""));
		sb.append(String.format("\"%s\",", ""));
		sb.append(String.format("\"%s\",", ""));

		sb.append(String.format("\"%s\",", ""));
		sb.append(String.format("\"%s\",", ""));
		// Only the year has a key; the other values are read by their position.
		sb.append(String.format("\"Year\":\"%s\"", mediaCursor.getString(year_column_index)));
		sb.append("}");

		MusicInfoItems = sb.toString();

		return MusicInfoItems;
	}
}
