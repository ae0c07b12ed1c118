/*
 * Checks IdentifierResolver under Robolectric. With no phone permission and no ANDROID_ID it
 * throws IdentifierException. Once an id has been found it is kept, so a later change of
 * ANDROID_ID still returns the first value.
 */
package com.pribetra.plugin.identifier;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.pribetra.plugin.exception.IdentifierException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class IdentifierResolverTest {

	@Test
	public void firstIdentifierIsCachedAndNoneThrows() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try {
			IdentifierResolver.getIdentifier(context, false);
			fail();
		} catch (IdentifierException expected) {
		}
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		assertEquals("a1", IdentifierResolver.getIdentifier(context, false));
		// Changed after the first lookup; getting "a1" back shows the resolver does not read the
		// setting again.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a2");
		assertEquals("a1", IdentifierResolver.getIdentifier(context, false));
	}
}
