package cn.solteto.xlddz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: starts the app under Robolectric (MyApplicaion and AppActivity from the manifest,
 * the runtime permissions granted as a user would) against the game's server stand-in, and
 * prints the log. Run it with the launch
 * command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
	@Test
	public void launch() throws Exception {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item);
		}
		ShadowLog.stream = System.out;
		TestApp.serverRestart();
		AppActivity activity = TestApp.start(true);
		TestApp.idleGL(activity);
		Thread.sleep(Long.getLong("launch.millis", 2000));
		TestApp.idleGL(activity);
	}
}
