/*
 * Answers where a phone number belongs. A lazily built singleton loads the asset lines into places
 * once, mobileNumber normalises and screens a number, and lookup chooses the mobile, area-code or
 * service-number path. For a 7-digit mobile prefix not in places, lookup falls back to savedPlace,
 * which reads per-prefix files. carrierOf works from carrierPrefixes alone.
 */
package com.lanvetra;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Local number location. The app's data (assets/location.txt) holds "key place" lines: area codes
 * with their city, 7-digit mobile prefixes with "省.市", and service numbers with their name. Places
 * saved after an online query (NumberQueryPanel.saveRecord) are read beside it.
 */
final class LocationLookup {
	/**
	 * Mobile prefixes by carrier, in the order of carrierNames.
	 */
	static final String[][] carrierPrefixes = {
			{"134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "165", "178", "182", "183", "184", "187", "188", "195", "197", "198", "1703", "1705", "1706"},
			{"130", "131", "132", "145", "155", "156", "166", "167", "171", "175", "176", "185", "186", "196", "1704", "1707", "1708", "1709"},
			{"133", "149", "153", "162", "173", "177", "180", "181", "189", "190", "191", "193", "199", "1700", "1701", "1702"},
			{"192"}};
	/**
	 * Must stay parallel to carrierPrefixes: prefix row i yields name i.
	 */
	static final String[] carrierNames = {"移动", "联通", "电信", "广电"};

	private static LocationLookup instance;
	final Map<String, String> places = new HashMap<String, String>();

	private LocationLookup(Context context) {
		try {
			// Any exception while reading is swallowed, leaving places empty or partly filled;
			// lookups then return "" instead of failing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("location.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line with no space, or one that starts with a space, is skipped. When a key
				// repeats, its last value wins.
				int pos = line.indexOf(' ');
				if (pos > 0)
					places.put(line.substring(0, pos), line.substring(pos + 1).trim());
			}
			reader.close();
		} catch (Exception e) {
		}
	}

	static LocationLookup get(Context context) {
		if (instance == null)
			instance = new LocationLookup(context.getApplicationContext());
		return instance;
	}

	/**
	 * The digits of a mobile number without a leading +86 or 86, or null when the number does not
	 * start like a mobile number or has fewer than 7 digits.
	 */
	static String mobileNumber(String number) {
		if (number == null)
			return null;
		if (number.startsWith("+86"))
			number = number.substring(3);
		else if (number.startsWith("86"))
			number = number.substring(2);
		// Example: "+8613812345678" becomes "13812345678". "12345678" fails the pattern, and the
		// 6-digit "138123" fails the length check.
		if (number.length() < 7 || !number.matches("1[3-9][0-9]+"))
			return null;
		return number;
	}

	/**
	 * 移动, 联通, 电信 or 广电 by the mobile prefix (170 by its fourth digit); "" for anything else.
	 */
	static String carrierOf(String number) {
		String mobile = mobileNumber(number);
		if (mobile != null) {
			for (int i = 0; i < carrierPrefixes.length; i++) {
				for (String prefix : carrierPrefixes[i]) {
					// Four-digit prefixes appear only under 170, which has no three-digit entry,
					// so the first match found is the right one.
					if (mobile.startsWith(prefix))
						return carrierNames[i];
				}
			}
		}
		return "";
	}

	/**
	 * A mobile number gives "省.市", with " 运营商" when withCarrier is set; an area code or a
	 * fixed-line number gives "区号 城市", or the city alone when cityOnly is set; a service number
	 * gives its name. Nothing known gives "".
	 */
	final String lookup(String number, boolean cityOnly, boolean withCarrier) {
		if (number == null)
			return "";
		String mobile = mobileNumber(number);
		if (mobile != null) {
			// mobileNumber guarantees at least 7 digits, so this substring cannot run short.
			String prefix = mobile.substring(0, 7);
			String place = places.get(prefix);
			if (place == null)
				place = savedPlace(prefix);
			if (place == null)
				return "";
			String carrier = carrierOf(mobile);
			return withCarrier && carrier.length() > 0 ? place + " " + carrier : place;
		}
		if (number.startsWith("0")) {
			// Tries a 3-digit area code, then a 4-digit one. For example, "010..." matches on 3
			// digits, while a 2-character number tries neither and gives "".
			for (int len = 3; len <= 4 && len <= number.length(); len++) {
				String city = places.get(number.substring(0, len));
				if (city != null)
					return cityOnly ? city : number.substring(0, len) + " " + city;
			}
			return "";
		}
		// Any other number must match a key exactly, such as a complete service number.
		String name = places.get(number);
		return name == null ? "" : name;
	}

	/**
	 * Reads the file that NumberQueryPanel.saveRecord keeps for the first 3 digits, whose lines are
	 * the next 4 digits followed by the place.
	 */
	private static String savedPlace(String prefix) {
		// Example: prefix 1381234 reads the file recordDir + "138" and looks for a line starting
		// with "1234".
		File file = new File(NumberQueryPanel.recordDir + prefix.substring(0, 3));
		if (!file.exists())
			return null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 4 && line.startsWith(prefix.substring(3, 7)))
						return line.substring(4).trim();
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
