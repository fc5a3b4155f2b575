package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's camera for tests: the media scanner that a camera request with a file output
 * passes through, and a photo taken into the file the screen asked for.
 */
public final class Camera {

	/** Answers the media scanner's call with the file's own Uri. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void install() {
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	/** Takes the photo the screen's camera request asked for and hands the result back. */
	public static void shoot(Activity screen) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
	}
}
