/*
 * Resolves string resources by name through a static application context; setContext must run
 * first or getString fails on a null context.
 */
package com.android.util;

import android.content.Context;

/**
 * Looks up the library's resources by name, e.g. the names in HttpConst.string.
 */
public class ResUtil {
	private static Context context;

	/**
	 * Keeps the application context, so that no Activity is held.
	 */
	public static void setContext(Context context) {
		ResUtil.context = context.getApplicationContext();
	}

	public static String getString(String name) {
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
