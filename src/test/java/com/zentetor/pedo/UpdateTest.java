/*
 * Drives the app's update check against a local HTTP server. Each test marks storage mounted and
 * Wi-Fi connected and saves the server's version.xml URL under the update settings before building
 * the activity, because the check runs during start-up. The tests then use waitUntil to wait for
 * the confirm dialog or a toast, and stopServer shuts down the server after each test. Signatures
 * for the installed app and the downloaded file are set on Robolectric's package manager shadow,
 * which decides whether the download is kept.
 */
package com.zentetor.pedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.common.update.UpdateServerStandIn;
import com.common.update.core.SettingsStore;
import com.createbest.a119.isport.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check on a phone with external storage mounted and the network up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest extends AppTest {
	/**
	 * Set in startAgainst, which every test calls, so stopServer never finds it null.
	 */
	private UpdateServerStandIn server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app, whose start-up check asks the server stand-in for a version. */
	private PedoMainActivity startAgainst(int versionCode, String introduction) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// The server picks a free port, so its URL differs on each run and must be saved again
		// each time. A versionCode of 2 is offered as an update, while 1 gives "No update". The
		// file served is the build's resources.ap_, whose length the first test compares with the
		// download.
		server = new UpdateServerStandIn(versionCode, "2.0", introduction, new File("target/resources.ap_"));
		SettingsStore.save(app, "update", "updateUrl", server.url("version.xml"));
		return Robolectric.buildActivity(PedoMainActivity.class).setup().get();
	}

	/** Says which certificates the installed app and the downloaded APK are signed with. */
	private File signApks(String installed, String downloaded) {
		Context app = RuntimeEnvironment.getApplication();
		// The path where the download is expected: the package name's download folder under
		// external storage, with the served file's name.
		File apk = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/download/resources.ap_");
		PackageInfo archive = new PackageInfo();
		archive.signatures = new Signature[] {new Signature(downloaded)};
		// Registered by path, so it holds even though the file is not downloaded yet.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(installed)};
		return apk;
	}

	private AlertDialog waitForConfirmDialog() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsConfirmedDownloadedAndInstalled() throws Exception {
		PedoMainActivity activity = startAgainst(2, "Faster sync");
		AlertDialog confirm = waitForConfirmDialog();
		assertEquals("Version: 2.0", text(confirm.getWindow().getDecorView(), R.id.latestVersion));
		assertEquals("What is new: Faster sync", text(confirm.getWindow().getDecorView(), R.id.softUpdateDetial));
		// Equal hex strings make the two signatures match. This runs before the click, so both are
		// in place before the download finishes.
		File apk = signApks("0a0b", "0a0b");

		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the progress dialog that the click opens be shown before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.updateProgressBar));
		Intent[] install = new Intent[1];
		// Takes started activities one at a time and keeps the first ACTION_VIEW intent. The
		// one-slot array is used because a lambda cannot assign a local variable.
		waitUntil(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// An equal length shows that the whole served file was written.
		assertEquals(new File("target/resources.ap_").length(), apk.length());
	}

	@Test
	public void emptyIntroductionStillOffersTheNewerVersion() throws Exception {
		startAgainst(2, "");
		assertEquals("Version: 2.0", text(waitForConfirmDialog().getWindow().getDecorView(), R.id.latestVersion));
	}

	@Test
	public void apkSignedOtherwiseIsDeleted() throws Exception {
		startAgainst(2, "Faster sync");
		AlertDialog confirm = waitForConfirmDialog();
		// The signatures differ, so the download ends with "Download failed" and the file is
		// removed.
		File apk = signApks("0a0b", "0c0d");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apk.exists());
	}

	@Test
	public void sameVersionIsNoUpdate() throws Exception {
		startAgainst(1, "Faster sync");
		waitUntil(() -> "No update".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serverDownIsCheckFailed() throws Exception {
		PedoMainActivity activity = startAgainst(2, "Faster sync");
		// The start-up check has already run, so the server is stopped and the check is started
		// again by hand. That request then finds no server.
		server.stop();
		activity.ClickCheckVersion(null);
		waitUntil(() -> "Check failed".equals(ShadowToast.getTextOfLatestToast()));
	}
}
