package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.util.DBUtil;

import java.io.File;
import java.sql.Connection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.FtpStandIn;
import standin.web.WebServer;

/**
 * The start command (README): starts the stand-ins, launches the manifest's LAUNCHER activity as
 * Android would, lets its timers run and follows every screen it opens, printing each screen with
 * the texts it shows. -Dguide.seen=true starts it as on a device where the guide was already seen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebServer web = new WebServer(new File("stubs/web"), 80);
		web.start();
		File ftpHome = new File("target/ftp");
		ftpHome.mkdirs();
		FtpStandIn ftp = new FtpStandIn(ftpHome);
		Connection con = DBUtil.getConnection();
		con.createStatement().execute("RUNSCRIPT FROM 'classpath:/standin/rows.sql' CHARSET 'UTF-8'");
		con.close();
		Application app = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("guide.seen")) {
			String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			new File(Environment.getExternalStorageDirectory(), "AltaRo/background/" + version).mkdirs();
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			for (int screens = 0; intent != null && screens < 20; screens++) {
				Activity screen = Robolectric
						.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
				System.out.println("== " + screen.getClass().getSimpleName());
				print(screen.getWindow().getDecorView());
				intent = shadowOf(screen).getNextStartedActivity();
			}
			settle();
		} finally {
			web.stop();
			ftp.stop();
		}
	}

	/** Waits (up to a minute) until the background tasks are done and the main looper is idle. */
	private static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 60000;
		do {
			while (working(pool, end)) {
				Thread.sleep(10);
			}
			ShadowLooper.idleMainLooper();
		} while (working(pool, end));
	}

	private static boolean working(ThreadPoolExecutor pool, long end) {
		return (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end;
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
