/*
 * Drives the two photo-album flows through a Robolectric activity. Each test opens the album
 * through a static tools class and reads the intents the activity started for a result. It feeds
 * each intent back a result, then checks the PNG written into a temporary folder and the strings
 * recorded for a Lua function id through TestApp.lua. The head flow goes pick, then a 100 by 100
 * crop, then save. The complaint flow saves the picked image read from the content resolver. A
 * second callLuaFun after a report returns false, and a cancelled pick starts no crop, writes no
 * file and reports nothing.
 */
package cn.solteto.xlddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Photo album flows: pick, crop for the head photo, save, and the Lua callback once. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {
	/**
	 * Gives each test an empty directory, so the file count in the cancel test sees only what that
	 * test wrote.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a solid red ARGB_8888 bitmap; only its width and its PNG encoding are checked, never
	 * its colour.
	 */
	static Bitmap picture(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	@Test
	public void headPhotoIsPickedCroppedSavedAndReported() {
		// TestApp.start(true) grants the phone-state and storage permissions before the activity
		// is built.
		AppActivity activity = TestApp.start(true);
		ShadowActivity shadow = shadowOf(activity);
		// The expected files are named by appending to this prefix, so it must end in a slash.
		String dir = folder.getRoot() + "/";
		// Registers Lua function 11 under the name head; TestApp.lua(11) later collects what was
		// sent to that id.
		HeadPhotoAlbumTools.headSetLuaFun("head", 11);
		HeadPhotoAlbumTools.openPhotoAlbum(dir);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));

		// The pick result leads straight to a crop request whose output size is fixed at 100 by
		// 100.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(100, crop.getIntExtra("outputX", 0));
		assertEquals(100, crop.getIntExtra("outputY", 0));
		// The crop answers with the bitmap itself in the data extra, not with a URI.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(100, 100)));

		// The first saved head photo is numbered 0, and its name without the extension is what
		// reaches Lua.
		File saved = new File(dir + "xlhead0.png");
		assertTrue(saved.exists());
		assertEquals(100, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals(Arrays.asList("xlhead0"), TestApp.lua(11));
		// A later report under another name is refused, and the size check below shows it logged
		// nothing.
		assertFalse(PhotoAlbumMgr.getInstance().callLuaFun("xlhead1"));
		assertEquals(1, TestApp.lua(11).size());
	}

	@Test
	public void complaintPhotoIsPickedSavedAndReported() throws Exception {
		AppActivity activity = TestApp.start(true);
		ShadowActivity shadow = shadowOf(activity);
		String dir = folder.getRoot() + "/";
		Uri uri = Uri.parse("content://media/external/images/2");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture(480, 320).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registers the encoded 480 by 320 PNG on the shadow content resolver under the URI, so
		// the flow can read the picked image.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

		ComplaintPhotoAlbumTools.setLuaFun("complaint", 12);
		ComplaintPhotoAlbumTools.openPhotoAlbum(dir);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// No crop intent is answered here: the picked stream is saved as complaint0.png directly.
		File saved = new File(dir + "complaint0.png");
		assertTrue(saved.exists());
		assertTrue(saved.length() > 0);
		assertEquals(Arrays.asList("complaint0"), TestApp.lua(12));
		assertFalse(PhotoAlbumMgr.getInstance().callLuaFun("complaint1"));
	}

	@Test
	public void cancelledPickSavesNothing() {
		AppActivity activity = TestApp.start(true);
		ShadowActivity shadow = shadowOf(activity);
		HeadPhotoAlbumTools.headSetLuaFun("head", 13);
		HeadPhotoAlbumTools.openPhotoAlbum(folder.getRoot() + "/");
		// A cancelled pick with no data must start no further activity, in particular no crop.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(0, folder.getRoot().list().length);
		assertTrue(TestApp.lua(13).isEmpty());
	}
}
