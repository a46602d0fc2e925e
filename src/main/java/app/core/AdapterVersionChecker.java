/*
 * Holds two version policies for adapters: a minimum accepted version per name, enforced by
 * checkAdapterVersion, and an exact expected version per name, which warnIfAdapterMismatch only
 * logs against. isVersionAtLeast compares versions as dot-separated integers.
 * initSupportedVersions must run before warnIfAdapterMismatch, or every lookup finds nothing and
 * nothing is logged.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.util.DebugLog;

public class AdapterVersionChecker {

	/**
	 * Exact expected versions, empty until initSupportedVersions fills them.
	 */
	static Map<String, String> supportedVersions = new HashMap<>();

	/**
	 * Fills the map once; a non-empty map means an earlier call already did.
	 */
	public static void initSupportedVersions() {
		if (!supportedVersions.isEmpty()) {
			return;
		}

		supportedVersions.put("admob", "23.5.0.0");
		supportedVersions.put("chartboost", "9.8.2.0");
		supportedVersions.put("max", "13.0.1.2");
		supportedVersions.put("pangle", "6.3.0.4.0");
		supportedVersions.put("vungle", "7.4.2.0");
		supportedVersions.put("applovin", "12.3.1.0");
		supportedVersions.put("fan", "6.13.7.1");
		supportedVersions.put("mobvista", "16.5.91.1");
		supportedVersions.put("unityads", "4.6.1.0");
	}

	/**
	 * The aliases share their base name's minimum. A name with no case leaves isValidVersion
	 * false, so any unknown adapter is rejected with InvalidVersionException.
	 */
	public static void checkAdapterVersion(String version, String adapterName) throws InvalidVersionException {
		boolean isValidVersion = false;
		switch (adapterName) {
			case "admob":
			case "admobdf":
			case "admanager":
				isValidVersion = isAdmobVersionValid(version);
				break;
			case "vungle":
				isValidVersion = isVungleVersionValid(version);
				break;
			case "chartboost":
				isValidVersion = isChartboostVersionValid(version);
				break;
			case "max":
				isValidVersion = isMaxVersionValid(version);
				break;
			case "pangle":
				isValidVersion = isPangleVersionValid(version);
				break;
			case "applovin":
				isValidVersion = isVersionAtLeast(version, "9.14.9.0");
				break;
			case "fan":
				isValidVersion = isVersionAtLeast(version, "5.8.0.0");
				break;
			case "mobvista":
				isValidVersion = isVersionAtLeast(version, "16.0.0.0");
				break;
			case "unityads":
				isValidVersion = isVersionAtLeast(version, "4.0.0.0");
				break;
		}

		if (!isValidVersion) {
			String msg = buildInvalidVersionMessage(version, adapterName);
			throw new InvalidVersionException(msg);
		}
	}

	private static String buildInvalidVersionMessage(String version, String adapterName) {
		StringBuilder msg = new StringBuilder(adapterName);
		msg.append(":")
				.append(version)
				.append(" is invalid version ")
				.append("Please check the version!");
		return msg.toString();
	}

	private static boolean isVersionAtLeast(String version, String target) {
		if (version == null)
			return false;

		try {
			int index = version.indexOf("-snapshot");
			if (index > 0) {
				version = version.substring(0, index);
			}
			index = version.indexOf("-alpha");
			if (index > 0) {
				version = version.substring(0, index);
			}

			String[] versions = version.split("\\.");
			String[] targets = target.split("\\.");

			int max = Math.max(versions.length, targets.length);

			for (int i = 0; i < max; i++) {
				int v = i < versions.length ? Integer.parseInt(versions[i]) : 0;
				int t = i < targets.length ? Integer.parseInt(targets[i]) : 0;

				if (v < t)
					return false;

				if (v > t)
					return true;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	private static boolean isAdmobVersionValid(String version) {
		return isVersionAtLeast(version, "19.4.0.2");
	}

	private static boolean isChartboostVersionValid(String version) {
		return isVersionAtLeast(version, "8.2.9.0");
	}

	private static boolean isVungleVersionValid(String version) {
		return isVersionAtLeast(version, "6.8.0.2");
	}

	private static boolean isPangleVersionValid(String version) {
		return isVersionAtLeast(version, "4.6.0.3.0");
	}

	private static boolean isMaxVersionValid(String version) {
		return isVersionAtLeast(version, "9.14.9.0");
	}

	public static void warnIfAdapterMismatch(String version, String adapterName) {
		String expectedVersion = "";
		switch (adapterName) {
			case "admob":
			case "admobdf":
			case "admanager":
				expectedVersion = supportedVersions.get("admob");
				break;
			case "vungle":
				expectedVersion = supportedVersions.get("vungle");
				break;
			case "chartboost":
				expectedVersion = supportedVersions.get("chartboost");
				break;
			case "max":
				expectedVersion = supportedVersions.get("max");
				break;
			case "pangle":
				expectedVersion = supportedVersions.get("pangle");
				break;
			case "applovin":
			case "fan":
			case "mobvista":
			case "unityads":
				expectedVersion = supportedVersions.get(adapterName);
				break;
		}

		boolean hasUnsupportedVersion = expectedVersion == null || !expectedVersion.equals(version);
		if(hasUnsupportedVersion && !TextUtils.isEmpty(expectedVersion)) {
			// Log Error because adapter has unsupported version for SDK.
			StringBuilder msg = new StringBuilder("[Adiscope Error]\n");
			msg.append("Please install ").append(adapterName).append(" Adapter ").append(expectedVersion);
			DebugLog.logErrorCaller(msg.toString());
		}
	}

	/**
	 * Checked exception carrying the message built by buildInvalidVersionMessage.
	 */
	public static class InvalidVersionException extends Exception {

		public InvalidVersionException(String msg) {
			super(msg);
		}
	}
}
