/*
 * Checks how SettingsStore keeps the password: it is stored in the form that StringUtils.hash
 * gives, not as typed, and storing null clears it.
 */
package com.pelralia.bolai.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.pelralia.droid.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

	private final SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());

	@Test
	public void thePasswordIsKeptInTheFormEveryPasswordTaskSends() {
		store.setPassword("secret1");
		String kept = store.getPassword();
		assertNotEquals("secret1", kept);
		// ModifyPasswordActivity checks the old password with hash, and the signup, change and
		// reset tasks send it: it must match what login sends.
		assertEquals(kept, StringUtils.hash("secret1"));
	}

	@Test
	public void loggingOutClearsThePasswordSoNoAutoLoginFollows() {
		store.setPassword("secret1");
		// Storing null is the logout step, and getPassword must then return null rather than any
		// stored form.
		store.setPassword(null);
		assertNull(store.getPassword());
	}
}
