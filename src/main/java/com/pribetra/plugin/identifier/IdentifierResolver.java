/*
 * Resolves an identifier once by trying the IdentifierSource entries in order and caching the
 * first non-null result in a static field shared by all callers. It also offers a package-level
 * check that throws SecurityException when the app lacks a permission.
 */
package com.pribetra.plugin.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import com.pribetra.plugin.exception.IdentifierException;

public class IdentifierResolver {

	/**
	 * Volatile so that, with the double-checked locking below, other threads see the cached string
	 * once it is set.
	 */
	private static volatile String cachedIdentifier = null;
 
	// Tries each source in order and caches the first identifier obtained.
	public static String getIdentifier(Context context, boolean isDebug) throws IdentifierException {
		if (cachedIdentifier == null) {
			synchronized (IdentifierResolver.class) {
				// Checked again under the lock because another thread may have filled the cache
				// while this one waited.
				if (cachedIdentifier == null) {
					String identifier = null;
					for (IdentifierSource source : IdentifierSource.getSources()) {
						try {
							identifier = source.getIdentifier(context);
							cachedIdentifier = identifier;
						} catch (IdentifierException exception) {
							// A source that throws is skipped and the next one is tried.
							identifier = null;
						}
						if (null != identifier) {
							return identifier;
						}
					}
					// Reached when every source threw or returned null.
					throw new IdentifierException();
				}
			}
		}
		return cachedIdentifier;
	}

	static void enforcePermission(Context context, String permission) {
		// Checks the permission against this app's own package name.
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {

			throw new SecurityException("Permission " + permission + " is required");
		}
	}

}
