/*
 * Builds the JSON bodies that the report requests send. Each builder collects the same device
 * fields (version name, Android ID, SIM operator, signing-certificate MD5, the is_vip and is_state
 * flags, package name, and uid when AppConfig.currentUser is set) and adds its own payload. Each
 * builder returns an empty string if an exception occurs while building. getSignatureMd5 and
 * toHexString turn the first signing certificate into colon-separated uppercase hex.
 */
package app.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.AppConfig;
import app.connect.DeviceUtils;
import app.connect.NetworkUtils;
import app.connect.SpeedTracker;

import account.model.UserInfo;

import java.security.MessageDigest;

import org.json.JSONObject;

public class DeviceInfo {

	public DeviceInfo() {
	}

	/**
	 * Writes the byte as two uppercase hex digits, high nibble first. Masking with 0xf0 before
	 * shifting drops the sign extension, so byte -1 (0xFF) gives "FF" rather than indexing out of
	 * range.
	 */
	public static void appendHexByte(byte b, StringBuffer stringbuffer) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		stringbuffer.append(hexDigits[(b & 0xf0) >> 4]);
		stringbuffer.append(hexDigits[b & 0xf]);
	}

	/**
	 * Builds the common device fields plus the caller's data. uid is added only when
	 * AppConfig.currentUser is non-null.
	 */
	public static String buildReportJson(Context context, String data) {
		String result = "";
		JSONObject jsonobject = new JSONObject();
		try {
			String simOperator = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			// A null SIM operator is sent as an empty string.
			if (simOperator == null || "".equals(simOperator)) {
				simOperator = "";
			}
			jsonobject.put("version_name", getVersionName(context));
			jsonobject.put("data", data);
			jsonobject
					.put("android_id", Settings.Secure.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonobject.put("mnc", simOperator);
			jsonobject.put("is_state", DeviceUtils.isGooglePlay);
			UserInfo userinfo = AppConfig.currentUser;
			if (userinfo != null)
				jsonobject.put("uid", userinfo.getId());
			jsonobject.put("md5", getSignatureMd5(context));
			jsonobject.put("is_vip", AppConfig.vipState);
			jsonobject.put("package_name", context.getPackageName());
			result = jsonobject.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds the connection event fields to the common ones. auto_conn is 0 when SpeedTracker's
	 * connectType is "select_connect" and 1 for any other value; a null connectType throws, and
	 * the method then returns an empty string.
	 */
	public static String buildEventJson(Context context, String host, int id,
			String port, int connState, long time, String countryName) {
		String result;
		JSONObject jsonobject;
		jsonobject = new JSONObject();
		try {
			String simOperator = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if (simOperator == null || "".equals(simOperator)) {
				simOperator = "";
			}
			jsonobject.put("version_name", getVersionName(context));
			jsonobject
					.put("android_id", Settings.Secure.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonobject.put("mnc", simOperator);
			jsonobject.put("port", port);
			jsonobject.put("host", host);
			UserInfo userinfo = AppConfig.currentUser;
			if (userinfo != null)
				jsonobject.put("uid", userinfo.getId());
			jsonobject.put("id", id);
			jsonobject.put("md5", getSignatureMd5(context));
			jsonobject.put("is_vip", AppConfig.vipState);
			jsonobject.put("is_state", DeviceUtils.isGooglePlay);
			jsonobject.put("conn_state", connState);
			jsonobject.put("time", time);
			jsonobject.put("country_name", countryName);
			jsonobject.put("package_name", context.getPackageName());
			jsonobject.put("net_type", NetworkUtils.getNetType(context));
			jsonobject.put("auto_conn", SpeedTracker.getInstance().connectType
					.equals("select_connect") ? 0 : 1);
			result = jsonobject.toString();
		} catch (Exception exception) {
			result = "";
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * The common fields plus the fixed marker unknowkey = "callback".
	 */
	public static String buildCallbackJson(Context context) {
		String result;
		JSONObject jsonobject;
		result = "";
		jsonobject = new JSONObject();
		try {
			String simOperator = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			if (simOperator == null || "".equals(simOperator)) {
				simOperator = "";
			}
			jsonobject.put("version_name", getVersionName(context));
			jsonobject
					.put("android_id", Settings.Secure.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonobject.put("mnc", simOperator);
			jsonobject.put("is_state", DeviceUtils.isGooglePlay);
			jsonobject.put("is_vip", AppConfig.vipState);
			UserInfo userinfo = AppConfig.currentUser;
			if (userinfo != null)
				jsonobject.put("uid", userinfo.getId());
			jsonobject.put("md5", getSignatureMd5(context));
			jsonobject.put("unknowkey", "callback");
			jsonobject.put("package_name", context.getPackageName());
			result = jsonobject.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the other builders, this writes into the caller's JSONObject. The caller's object
	 * therefore keeps the added fields, and any existing keys with the same names are overwritten.
	 */
	public static String fillJsonParams(Context context, JSONObject jsonobject) {
		String result = "";
		try {
			String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getSimOperator();
			if (simOperator == null || "".equals(simOperator)) {
				simOperator = "";
			}
			jsonobject.put("version_name", getVersionName(context));
			jsonobject
					.put("android_id", Settings.Secure.getString(
							context.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonobject.put("mnc", simOperator);
			jsonobject.put("md5", getSignatureMd5(context));
			UserInfo userinfo = AppConfig.currentUser;
			if (userinfo != null)
				jsonobject.put("uid", userinfo.getId());
			jsonobject.put("is_vip", AppConfig.vipState);
			jsonobject.put("is_state", DeviceUtils.isGooglePlay);
			jsonobject.put("package_name", context.getPackageName());
			result = jsonobject.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	// MD5 of the app's first signing signature, as colon-separated hex
	public static String getSignatureMd5(Context context) {
		String md5 = "";
		try {
			// Only the first signature is hashed. If the package info or signatures array is
			// missing, the exception is caught and an empty string is returned.
			Signature signature = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			// A 16-byte MD5 digest gives 47 characters: 16 two-digit pairs joined by 15 colons.
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(signature.toByteArray());
			String hex = toHexString(messagedigest.digest());
			if (hex != null && !"".equals(hex))
				md5 = hex;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return md5;
	}

	/**
	 * Returns null when the package is not found. JSONObject.put with a null value removes the
	 * key, so version_name is then absent from the body.
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		PackageManager packagemanager = context.getPackageManager();
		try {
			versionName = packagemanager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Each byte becomes two hex digits, with ":" between bytes but not after the last. For
	 * example, {0x0A, 0xFF} gives "0A:FF", and an empty array gives an empty string.
	 */
	public static String toHexString(byte bytes[]) {
		StringBuffer stringbuffer = new StringBuffer();
		int length = bytes.length;
		for (int i = 0; i < length; i++) {
			appendHexByte(bytes[i], stringbuffer);
			if (i < length - 1)
				stringbuffer.append(":");
		}

		return stringbuffer.toString();
	}
}
