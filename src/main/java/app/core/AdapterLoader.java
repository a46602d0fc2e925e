/*
 * Probes adapter libraries by reflection, reading each one's generated BuildConfig version, for a
 * fixed set of adapter names. initAdapters runs after successful initialization and logs adapters
 * whose version differs from the expected list. loadAdapter instantiates an adapter and rejects it
 * if it is too old, and getAdapterVersionsJson reports the versions present. Adapters missing from
 * the classpath throw ClassNotFoundException, which both loops here ignore.
 */
package app.core;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import mediation.AdapterMapper;

public class AdapterLoader {

	/**
	 * Iteration order of this HashSet is unspecified, so the loops below do not follow the listed
	 * order.
	 */
	public static final HashSet<String> adapterNames = new HashSet<>(Arrays.asList(
			"admob",
			"chartboost",
			"max",
			"pangle",
			"vungle",
			"applovin",
			"fan",
			"mobvista",
			"unityads"
	));

	public static void initAdapters() {
		AdapterVersionChecker.initSupportedVersions();

		for (String adapterName : adapterNames) {
			try {
				String version = getAdapterVersion(AdapterLoader.class.getClassLoader(), adapterName);
				AdapterVersionChecker.warnIfAdapterMismatch(version, adapterName);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Loads the adapter package's BuildConfig, instantiates it and reads its public VERSION_NAME;
	 * a missing class or field throws instead of returning null.
	 */
	public static String getAdapterVersion(ClassLoader cl, String adapterName)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {
		String adapterPackageName = AdapterMapper.getAdapterPackage(adapterName);
		Class build = cl.loadClass(adapterPackageName + ".BuildConfig");
		Object object = build.newInstance();
		Field field = build.getField("VERSION_NAME");
		return (String) field.get(object);
	}

	/**
	 * The adapter is instantiated before its version is checked, so a too-old adapter is
	 * constructed and then dropped when InvalidVersionException propagates.
	 */
	public static Object loadAdapter(ClassLoader cl, String adapterName)
			throws AdapterVersionChecker.InvalidVersionException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {
		String adapterClassName = AdapterMapper.getAdapterClassName(adapterName);
		Object adapterObject = cl.loadClass(adapterClassName).newInstance();
		String version = getAdapterVersion(cl, adapterName);
		AdapterVersionChecker.checkAdapterVersion(version, adapterName);
		return adapterObject;
	}

	/**
	 * Includes only installed adapters with a non-empty version; a serialization error yields an
	 * empty string.
	 */
	public static String getAdapterVersionsJson() {
		JSONObject versions = new JSONObject();

		for (String adapterName : adapterNames) {
			try {
				String version = getAdapterVersion(AdapterLoader.class.getClassLoader(), adapterName);
				if (!TextUtils.isEmpty(version)) {
					versions.put(adapterName, version);
				}
			} catch (Exception e) {
				// ignore
			}
		}

		String jsonString = "";
		try {
			jsonString = versions.toString(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}
}
