/*
 * Reads the app's AndroidManifest.xml as plain text and finds the first declared permission name.
 * It then checks that every library's generated C2D_MESSAGE constant equals that name, so all of
 * them must agree with the app's own declaration.
 */
package jp.co.evrorix.carm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ManifestTest {
	@Test
	public void everyManifestNamesThePermissionThatTheManifestDeclares() throws Exception {
		String xml = Files.readString(Paths.get("src/main/AndroidManifest.xml"));
		// The pattern matches only when android:name is the first attribute right after
		// "<permission ". Only the first such element is used.
		Matcher declared = Pattern.compile("<permission android:name=\"([^\"]+)\"").matcher(xml);
		// If no permission is found, this assertion fails first. Without it, group(1) would throw
		// IllegalStateException instead.
		assertTrue(declared.find());
		for (String name : new String[] {
				com.pelmeria.natrender.Manifest.permission.C2D_MESSAGE,
				jp.co.evrorix.carm.beaconplugin.Manifest.permission.C2D_MESSAGE,
				jp.co.evrorix.carm.bluetoothplugin.Manifest.permission.C2D_MESSAGE,
				jp.co.evrorix.carm.carmalertdialog.Manifest.permission.C2D_MESSAGE,
				jp.co.evrorix.carm.videoplayer.Manifest.permission.C2D_MESSAGE,
				org.altbeacon.beacon.Manifest.permission.C2D_MESSAGE}) {
			assertEquals(declared.group(1), name);
		}
	}
}
