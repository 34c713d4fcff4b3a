/*
 * Stand-in for the phone's media library, the content provider behind the authority "media", which
 * Robolectric does not have. It serves the tracks file named by the system property "tracks"
 * (stubs/tracks.tsv when none is given), in the format that README.md gives.
 */
package medialibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaLibraryProvider extends ContentProvider {
	private static final List<String> TRACK_COLUMNS = Arrays.asList(
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA);
	private static final List<String> GENRE_COLUMNS = Arrays.asList(MediaStore.Audio.Genres.NAME);

	@Override
	public boolean onCreate() {
		return true;
	}

	// external/audio/media gives the tracks; external/audio/media/<id>/genres that track's genres.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		boolean genres = "genres".equals(path.get(path.size() - 1));
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(System.getProperty("tracks", "stubs/tracks.tsv")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		List<String> allGenres = new ArrayList<>();
		for (int id = 1; id <= lines.size(); id++) {
			String[] cells = lines.get(id - 1).split("\t", -1);
			if (!genres) {
				cursor.addRow(row(projection, id, TRACK_COLUMNS, cells));
				continue;
			}
			for (String name : cells[6].isEmpty() ? new String[0] : cells[6].split(",")) {
				if (!allGenres.contains(name))
					allGenres.add(name);
				if (path.get(3).equals(String.valueOf(id)))
					cursor.addRow(row(projection, allGenres.indexOf(name) + 1, GENRE_COLUMNS, new String[] {name}));
			}
		}
		return cursor;
	}

	private static Object[] row(String[] projection, long id, List<String> columns, String[] cells) {
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			int cell = columns.indexOf(projection[i]);
			row[i] = BaseColumns._ID.equals(projection[i]) ? id : cells[cell].isEmpty() ? null : cells[cell];
		}
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored here: insert gives null, and update and delete give 0. The platform
		// media provider would write the change.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
