/*
 * Checks PhoneUtils and ToastUtils under Robolectric. Most tests first load fake system state into
 * shadows (connectivity, telephony, file-system stats, storage state, package and activity
 * managers, screen qualifiers), then assert the values PhoneUtils reads back or the intents it
 * starts, taken from the shadow application. The IP test is the exception: it runs against the
 * host's real network interfaces and computes its expected values from them.
 */
package com.calnotec.yemet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

	/**
	 * Gives each test a fresh folder that is deleted afterwards, for the storage stats and the APK
	 * file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test method, so this field is the application
	 * Robolectric set up for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Sets the same subtype on the active network and on the telephony service, so the two shadows
	 * agree whichever one the type lookup reads.
	 */
	private void activeNetwork(int type, int subType) {
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
		shadowOf(telephony()).setNetworkType(subType);
	}

	@Test
	public void networkStateAndType() {
		activeNetwork(ConnectivityManager.TYPE_WIFI, 0);
		assertTrue(PhoneUtils.isNetworkOk(app));
		assertEquals("WIFI", PhoneUtils.getNetworkType(app));
		// Only the subtype changes between these calls: LTE must give "4G", EDGE "2G" and HSDPA
		// "3G".
		activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("4G", PhoneUtils.getNetworkType(app));
		activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("2G", PhoneUtils.getNetworkType(app));
		activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA);
		assertEquals("3G", PhoneUtils.getNetworkType(app));

		// With no active network the state is false and the type is "unknown"; a null context must
		// also give false rather than throw.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		assertFalse(PhoneUtils.isNetworkOk(app));
		assertEquals("unknown", PhoneUtils.getNetworkType(app));
		assertFalse(PhoneUtils.isNetworkOk(null));
	}

	@Test
	public void systemAndAppVersion() {
		// These values follow the SDK level Robolectric runs at (35, release "15") and the
		// module's version code and name, so running at another SDK level changes them.
		assertEquals("15", PhoneUtils.getReleaseVersion());
		assertEquals("15", PhoneUtils.getDeviceVersion());
		assertEquals(35, PhoneUtils.getSDKVersion());
		assertEquals("com.calnotec.yemet", app.getPackageName());
		assertEquals("1", PhoneUtils.getVersionCode(app));
		assertEquals("1.0", PhoneUtils.getVersionName(app));
	}

	@Test
	public void operatorFromImsi() {
		// The four IMSIs differ only in their leading five digits, so these checks tie the
		// operator name to those digits; the 310 prefix gives null.
		shadowOf(telephony()).setSubscriberId("460021234567890");
		assertEquals("中国移动", PhoneUtils.getOperator(app));
		shadowOf(telephony()).setSubscriberId("460011234567890");
		assertEquals("中国联通", PhoneUtils.getOperator(app));
		shadowOf(telephony()).setSubscriberId("460031234567890");
		assertEquals("中国电信", PhoneUtils.getOperator(app));
		shadowOf(telephony()).setSubscriberId("310261234567890");
		assertNull(PhoneUtils.getOperator(app));
	}

	@Test
	public void storageSizes() throws Exception {
		// Arguments are total, free and available block counts; the ROM check expects 200 blocks,
		// not 300, so the available count is the one reported.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 300, 200);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 5000, 3000, 2500);
		File dir = tmp.newFolder();
		ShadowStatFs.registerStats(dir, 100, 50, 40);
		// The block size is read from the same stats rather than fixed, so each expected value is
		// blocks times block size; with a 4096-byte block, 1000 blocks give 4,096,000 bytes before
		// formatting.
		long block = PhoneUtils.getBlockCellSize(PhoneUtils.getRomStatFs());
		// The SD sizes are only reported while external storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		assertEquals(Formatter.formatFileSize(app, 1000 * block), PhoneUtils.getROMTotal(app));
		assertEquals(Formatter.formatFileSize(app, 200 * block), PhoneUtils.getROMAvailable(app));
		assertTrue(PhoneUtils.isSDCardReady());
		assertEquals(Formatter.formatFileSize(app, 5000 * block), PhoneUtils.getSDTotal(app));
		assertEquals(Formatter.formatFileSize(app, 2500 * block), PhoneUtils.getSDAvailable(app));
		// Only dir has stats registered; the path under it that has none gives an empty string.
		assertEquals(Formatter.formatFileSize(app, 40 * block), PhoneUtils.getAvaiableAtDirectory(app, dir.getPath()));
		assertEquals("", PhoneUtils.getAvaiableAtDirectory(app, new File(dir, "none").getPath()));

		// Once unmounted, both SD sizes fall back to an empty string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(PhoneUtils.isSDCardReady());
		assertEquals("", PhoneUtils.getSDTotal(app));
		assertEquals("", PhoneUtils.getSDAvailable(app));
	}

	@Test
	public void installUninstallAndLaunch() throws Exception {
		// newFile makes an empty file; installFile only starts the install intent, which
		// getNextStartedActivity takes off the shadow's queue of started intents.
		File apk = tmp.newFile("app.apk");
		PhoneUtils.installFile(app, apk);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		PhoneUtils.unstallApk(app, "com.example.other");
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.example.other"), uninstall.getData());

		// startApk starts something only when the package manager knows an activity of that
		// package with a MAIN and LAUNCHER filter, so one is registered here.
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		PhoneUtils.startApk(app, "com.example.other");
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

		// For a package with no such activity nothing is started, and startApk must not throw.
		PhoneUtils.startApk(app, "com.example.missing");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void appAndServiceRunning() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		assertFalse(PhoneUtils.isServiceRunning(app, "com.example.PushService"));

		// isAppRunning matches the name against the processName of the running processes set here.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.other";
		shadowOf(am).setProcesses(Collections.singletonList(process));
		assertTrue(PhoneUtils.isAppRunning(app, "com.example.other"));
		assertFalse(PhoneUtils.isAppRunning(app, "com.example.missing"));

		// The name given to isServiceRunning is the service component's class name;
		// "com.example.Other" matches neither of the two services.
		ActivityManager.RunningServiceInfo sync = new ActivityManager.RunningServiceInfo();
		sync.service = new ComponentName("com.example", "com.example.SyncService");
		ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
		push.service = new ComponentName("com.example", "com.example.PushService");
		shadowOf(am).setServices(Arrays.asList(sync, push));
		assertTrue(PhoneUtils.isServiceRunning(app, "com.example.PushService"));
		assertFalse(PhoneUtils.isServiceRunning(app, "com.example.Other"));
	}

	@Test
	public void phoneNumberAndNumberChecks() {
		// Accepted numbers have 11 digits and start with 1; a second digit of 3 or 9 passes and 2
		// fails, as do 10 or 12 digits and any letter.
		assertTrue(PhoneUtils.isPhone("13812345678"));
		assertTrue(PhoneUtils.isPhone("19912345678"));
		assertFalse(PhoneUtils.isPhone("1381234567"));
		assertFalse(PhoneUtils.isPhone("138123456789"));
		assertFalse(PhoneUtils.isPhone("12812345678"));
		assertFalse(PhoneUtils.isPhone("23812345678"));
		assertFalse(PhoneUtils.isPhone("1381234567a"));

		// A leading zero is allowed, the empty string is not.
		assertTrue(PhoneUtils.isNumber("0123"));
		assertFalse(PhoneUtils.isNumber(""));
		assertFalse(PhoneUtils.isNumber("12a"));
	}

	@Test
	public void passwordAndCarChecks() {
		// Six to twenty letters or digits pass: 5 or 21 characters fail, and so does an
		// underscore.
		assertTrue(PhoneUtils.checkPwd("abc123"));
		assertTrue(PhoneUtils.checkPwd("abcdefghij0123456789"));
		assertFalse(PhoneUtils.checkPwd("abc12"));
		assertFalse(PhoneUtils.checkPwd("abcdefghij0123456789x"));
		assertFalse(PhoneUtils.checkPwd("abc_123"));

		// "E12345" (6 characters) passes, while "E1234" (5) and "E1234-6" (with a hyphen) fail.
		assertTrue(PhoneUtils.checkCarEngine("E12345"));
		assertFalse(PhoneUtils.checkCarEngine("E1234"));
		assertFalse(PhoneUtils.checkCarEngine("E1234-6"));

		// 17 characters pass, 16 and 18 fail.
		assertTrue(PhoneUtils.checkCarVin("LSVAB2180E2123456"));
		assertFalse(PhoneUtils.checkCarVin("LSVAB2180E212345"));
		assertFalse(PhoneUtils.checkCarVin("LSVAB2180E21234567"));

		// Six ASCII characters pass, 5 or 7 fail, and a leading Chinese character fails even at
		// six characters.
		assertTrue(PhoneUtils.checkCarNum("A12345"));
		assertFalse(PhoneUtils.checkCarNum("A1234"));
		assertFalse(PhoneUtils.checkCarNum("A123456"));
		assertFalse(PhoneUtils.checkCarNum("京A1234"));
	}

	@Test
	public void screenOrientation() {
		// Changing the qualifiers updates the configuration's orientation, which
		// isScreenOriatationPortrait reads.
		RuntimeEnvironment.setQualifiers("port");
		assertTrue(PhoneUtils.isScreenOriatationPortrait(app));
		RuntimeEnvironment.setQualifiers("land");
		assertFalse(PhoneUtils.isScreenOriatationPortrait(app));
	}

	@Test
	public void dialNumber() {
		// Under Robolectric the call intent is only recorded, not dialled.
		PhoneUtils.callPhone(app, "10086");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
	}

	@Test
	public void ipAddressAgreesWithInterfaces() throws Exception {
		String local = PhoneUtils.getLocalIpAddress();
		String ip = PhoneUtils.getIP();
		boolean anyIpv4 = false;
		StringBuilder siteLocal = new StringBuilder();
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(nif.getInetAddresses())) {
				// Set if any address on any interface is a non-loopback IPv4.
				anyIpv4 |= a instanceof Inet4Address && !a.isLoopbackAddress();
				if (a.isSiteLocalAddress()) {
					assertTrue(ip.contains(a.getHostAddress()));
					siteLocal.append(siteLocal.length() > 0 ? "," : "").append(a.getHostAddress());
				}
			}
		}
		assertEquals(siteLocal.length(), ip.length());
		// With a non-loopback IPv4 present, getLocalIpAddress must return one that belongs to a
		// local interface; without one it must return null.
		if (anyIpv4) {
			InetAddress a = InetAddress.getByName(local);
			assertTrue(a instanceof Inet4Address);
			assertFalse(a.isLoopbackAddress());
			assertNotNull(NetworkInterface.getByInetAddress(a));
		} else {
			assertNull(local);
		}
	}

	@Test
	public void shortToast() {
		// ToastUtils.t must show the given text with the short duration.
		ToastUtils.t(app, "手机号码不正确");
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

}
