/*
 * Runs CheckUpdateService through Robolectric against a local UpdateServer reached as the HTTP
 * proxy, with results recorded by a listener registered under key 0. Checks and downloads are
 * begun by static CheckUpdateService calls that start the service by intent. runService or an
 * explicit buildService then runs that intent, and TestApp.await polls the main looper until the
 * listener, an activity start or a broadcast shows the outcome. The tests cover the check answers,
 * the update dialog with and without a forced update, full and patched downloads, silent installs,
 * failures, and the service stopping only once all its starts are done. Setup resets the static
 * UpdateConfig state and teardown stops the server, so no release carries over to another test.
 */
package com.soldalin.single.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.soldalin.single.update.activity.CheckUpdateAcitivty;
import com.soldalin.single.update.listener.CheckUpdateListener;
import com.soldalin.single.update.receiver.DownloadReceiver;
import com.soldalin.single.update.service.CheckUpdateService;
import com.soldalin.single.update.util.CommandResult;
import com.soldalin.single.update.util.UpdateConfig;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.solteto.xlddz.AppActivity;
import cn.solteto.xlddz.TestApp;
import updateserver.UpdateServer;

/** The update service as Android starts it, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	/**
	 * The package every release, update path and started app here is keyed by.
	 */
	static final String PKG = "cn.solteto.xlddz";
	Application app = RuntimeEnvironment.getApplication();
	UpdateServer server;
	/**
	 * Synchronized because the listener is called on the service's worker thread while the test
	 * thread reads the list in await.
	 */
	final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	final CheckUpdateListener listener = new CheckUpdateListener() {
		public void onResult(int state, String msg) {
			results.add(state + " " + msg);
		}
	};

	@Before
	public void up() throws Exception {
		// UpdateConfig is static, so each test resets its context, the stored app info and the
		// dialog flag before running.
		UpdateConfig.context = app;
		UpdateConfig.setAppInfo(null);
		UpdateConfig.showDialog = true;
		// Puts the listener into the service's static listener map under key 0.
		CheckUpdateService.checkUpdateListener.put(0, listener);
		network(true);
		server = new UpdateServer();
		// Every HTTP request the service makes goes through this proxy, so the local server
		// answers URLs on any host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void down() {
		// Clears the proxy so that HTTP in later code does not go to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	void network(boolean connected) {
		// No active network info makes the check answer "no network"; otherwise a connected Wi-Fi
		// network is reported.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED)
				: null);
	}

	/** Runs the service that was started last, as Android would, and waits for n results. */
	void runService(int n) {
		// Takes the oldest started-service intent not yet consumed, so the calls must be run in
		// the order they were made.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(CheckUpdateService.class, started).create().startCommand(0, 1);
		// Waits for a total count, so n includes the results of earlier calls in the same test.
		TestApp.await(() -> results.size() >= n);
	}

	static byte[] installedApk() throws Exception {
		// Reads the APK the app is installed from, the base that a patch is made against.
		return Files.readAllBytes(Paths.get(CommandResult.getInstallPath(RuntimeEnvironment.getApplication())));
	}

	void releaseV2(boolean reboot, byte[] patch) throws Exception {
		byte[] apk = "new apk v2".getBytes("UTF-8");
		// With reboot true the update is forced and the dialog hides its cancel button; a null
		// patch releases only the full APK.
		server.release(PKG, 2, "2.0", "新牌桌", reboot, apk, 1, patch);
	}

	@Test
	public void startCheckSetsHasNewVersionAndTheNextCheckAnswersFromTheStoredInfo() throws Exception {
		releaseV2(false, null);
		AppActivity activity = TestApp.start(true);
		// Starting AppActivity points UpdateConfig at the activity and starts the check service
		// taken on the next line.
		assertEquals(activity, UpdateConfig.context);
		Robolectric.buildService(CheckUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		TestApp.await(() -> AppActivity.hasNewVersion());
		// This second check answers at once from the stored info and starts no service.
		CheckUpdateService.checkUpdate(listener);
		assertEquals(Collections.singletonList("1 have update package"), results);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void checkWithoutNetworkOrNewVersion() throws Exception {
		network(false);
		// Without a network the answer comes back within the call, before any service runs.
		CheckUpdateService.checkUpdate(listener);
		assertEquals("0 no network", results.get(0));
		network(true);
		CheckUpdateService.checkUpdate(listener);
		runService(2);
		assertEquals("0 no update package", results.get(1));
		// A check that finds no update leaves no update info stored.
		assertNull(UpdateConfig.getUpdateInfo());
	}

	@Test
	public void checkForAPackageOpensTheDialog() throws Exception {
		// An empty package name still goes through the service, which rejects it through the
		// listener.
		CheckUpdateService.checkUpdate(app, "", listener);
		runService(1);
		assertEquals("-1 packageName is null!", results.get(0));
		CheckUpdateService.checkUpdate(app, PKG, listener);
		runService(2);
		assertEquals("0 no new version!", results.get(1));

		releaseV2(true, null);
		CheckUpdateService.checkUpdate(app, PKG, listener);
		Robolectric.buildService(CheckUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// A check for a package with a new version starts CheckUpdateAcitivty, carrying the
		// AppInfo in the updateInfo extra.
		TestApp.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(CheckUpdateAcitivty.class.getName(), dialogIntent.getComponent().getClassName());
		AppInfo info = dialogIntent.getParcelableExtra("updateInfo");
		assertEquals("2.0", info.getVersionName());

		// A forced update has no cancel; confirm starts the download.
		CheckUpdateAcitivty dialogActivity = Robolectric.buildActivity(CheckUpdateAcitivty.class, dialogIntent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
		assertEquals("新牌桌", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming starts the download service with the same AppInfo, and the dialog stays open
		// while the download runs.
		assertEquals(info.getDownLoadUrl(), ((AppInfo) shadowOf(dialogActivity).getNextStartedService().getParcelableExtra("appInfo")).getDownLoadUrl());
		assertFalse(dialogActivity.isFinishing());
	}

	@Test
	public void cancelClosesTheDialogOfAnUpdateThatIsNotForced() throws Exception {
		JSONObject json = new JSONObject().put("packageName", PKG).put("versionCode", 2).put("versionName", "2.0");
		// Built straight from JSON with no forced flag, so the dialog offers cancel.
		Intent intent = new Intent(app, CheckUpdateAcitivty.class).putExtra("updateInfo", new AppInfo(json));
		CheckUpdateAcitivty dialogActivity = Robolectric.buildActivity(CheckUpdateAcitivty.class, intent).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel finishes the dialog activity and starts no download.
		assertTrue(dialogActivity.isFinishing());
		assertNull(shadowOf(dialogActivity).getNextStartedService());
	}

	/** Checks, then downloads what the check offered; returns the receiver's codes. */
	List<Integer> download() throws Exception {
		// Needs a release on the server, because the check stores the update info that
		// startDownload takes next.
		CheckUpdateService.checkUpdate(listener);
		runService(1);
		final List<Integer> codes = new ArrayList<Integer>();
		final List<Long> progress = new ArrayList<Long>();
		// Records each result code with its max extra; callers expect 0 first, a 1 among them, and
		// 2 when the download ends.
		DownloadReceiver receiver = new DownloadReceiver(new Handler()) {
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				codes.add(resultCode);
				progress.add(resultData.getLong("max"));
			}
		};
		CheckUpdateService.startDownload(app, UpdateConfig.getUpdateInfo(), receiver, 0);
		// The download runs as a second service start, and runService(2) also waits for its
		// listener result.
		runService(2);
		TestApp.await(() -> codes.contains(2));
		assertEquals("0 success!", results.get(1));
		// The last report carries a positive max, so the size was known by the end.
		assertTrue(progress.toString(), progress.get(progress.size() - 1) > 0);
		return codes;
	}

	@Test
	public void fullApkIsDownloadedAndInstalled() throws Exception {
		releaseV2(false, null);
		List<Integer> codes = download();
		assertEquals(0, (int) codes.get(0));
		assertTrue(codes.contains(1));
		String path = CommandResult.getUpdatePath(app, null, PKG);
		assertArrayEquals("new apk v2".getBytes("UTF-8"), Files.readAllBytes(Paths.get(path)));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install is an ACTION_VIEW of the saved file typed as an APK, with no silent install
		// permission granted.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(path, install.getData().getPath());
	}

	@Test
	public void patchIsAppliedToTheInstalledApk() throws Exception {
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		// The patch is a bsdiff from the installed APK to the new bytes, so applying it must
		// rebuild those bytes exactly.
		Diff.diff(installedApk(), "new apk v2".getBytes("UTF-8"), patch);
		releaseV2(false, patch.toByteArray());
		download();
		assertTrue(UpdateConfig.getUpdateInfo().isPatch());
		String path = CommandResult.getUpdatePath(app, null, PKG);
		assertArrayEquals("new apk v2".getBytes("UTF-8"), Files.readAllBytes(Paths.get(path)));
		assertEquals(path, shadowOf(app).getNextStartedActivity().getData().getPath());
		// The rebuilt file is left readable and executable by all and writable by its owner.
		assertEquals(PosixFilePermissions.fromString("rwxr-xr-x"), Files.getPosixFilePermissions(Paths.get(path)));
	}

	@Test
	public void silentInstallLaunchesThePackageOnceItIsInstalled() throws Exception {
		// With INSTALL_PACKAGES granted the service installs silently instead of starting the
		// install prompt.
		shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
		// Releases the installed APK itself as version 2, so the installed file names a package
		// that can be launched.
		server.release(PKG, 2, "2.0", "", false, installedApk(), 0, null);
		download();
		// The install step runs in a further service start, here with startId 2.
		CheckUpdateService service = Robolectric.buildService(CheckUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2).get();
		TestApp.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A file that is no APK names no package, so nothing is started.
		File notApk = new File(app.getFilesDir(), "notes.txt");
		Files.write(notApk.toPath(), "no apk".getBytes("UTF-8"));
		// A file that is no APK names no package, so no activity starts.
		service.doStartApp(notApk.getPath());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void silentInstallOfANewApkCommitsAnInstallSessionWithoutAPrompt() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
		releaseV2(false, null);
		download();
		Robolectric.buildService(CheckUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		TestApp.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		// A new APK goes through one package installer session, announced by the committed
		// broadcast, and no install activity starts.
		assertEquals(CommandResult.ACTION_INSTALL_COMMITTED, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedDownloadOrCheckTellsTheListener() throws Exception {
		JSONObject json = new JSONObject().put("packageName", PKG).put("versionCode", 2)
				.put("downloadUrl", "http://patch.sdk.example/download/missing.apk");
		// No release serves this URL, so the download reports "-1 fail!" and leaves no file
		// behind; a null receiver is accepted.
		CheckUpdateService.startDownload(app, new AppInfo(json), null, 0);
		runService(1);
		assertEquals("-1 fail!", results.get(0));
		assertFalse(new File(CommandResult.getUpdatePath(app, null, PKG)).exists());
		// No server answers the check.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		CheckUpdateService.checkUpdate(app, PKG, listener);
		runService(2);
		// Only the -1 state is fixed, because the message depends on the connection error.
		assertTrue(results.get(1), results.get(1).startsWith("-1 "));
	}

	@Test
	public void serviceStopsOnlyOnceEveryStartedIntentIsHandled() throws Exception {
		// The first listener blocks until released, keeping its start unfinished.
		final CountDownLatch release = new CountDownLatch(1);
		CheckUpdateService.checkUpdate(app, "", new CheckUpdateListener() {
			public void onResult(int state, String msg) {
				try {
					release.await();
				} catch (InterruptedException e) {
					msg = "interrupted";
				}
				results.add(state + " " + msg);
			}
		});
		CheckUpdateService service = Robolectric.buildService(CheckUpdateService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// A second, quicker start ends while the first still waits.
		CheckUpdateService.checkUpdate(listener);
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		TestApp.await(() -> results.size() >= 1);
		assertEquals("0 no update package", results.get(0));
		assertFalse(shadowOf(service).isStoppedBySelf());
		release.countDown();
		TestApp.await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("-1 packageName is null!", results.get(1));
	}

	@Test
	public void luaUpdateCallOpensTheDialogThatDownloadsAtOnce() throws Exception {
		releaseV2(false, null);
		CheckUpdateService.checkUpdate(listener);
		runService(1);
		// The Lua update call starts the service again, this time to open the dialog with the
		// ddzupdate flag.
		AppActivity.jni_UpdateNewVersion();
		Robolectric.buildService(CheckUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		TestApp.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertTrue(dialogIntent.getBooleanExtra("ddzupdate", false));
		CheckUpdateAcitivty dialogActivity = Robolectric.buildActivity(CheckUpdateAcitivty.class, dialogIntent).setup().get();
		// Setting up that dialog starts the download at once, without any button being clicked.
		Robolectric.buildService(CheckUpdateService.class, shadowOf(dialogActivity).getNextStartedService()).create().startCommand(0, 3);
		TestApp.await(() -> results.size() >= 2);
		assertEquals("0 success!", results.get(1));
		assertTrue(new File(CommandResult.getUpdatePath(app, null, PKG)).exists());
	}
}
