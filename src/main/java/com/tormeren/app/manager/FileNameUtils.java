package com.tormeren.app.manager;

import android.net.Uri;

public class FileNameUtils {
	/** The url's last path segment, the name a download is saved under. */
	public static String fileNameFromUrl(String url) {
		return Uri.parse(url).getLastPathSegment();
	}
}
