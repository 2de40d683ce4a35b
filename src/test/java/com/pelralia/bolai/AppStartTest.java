/*
 * Checks that the application object the Robolectric runtime creates from the manifest is the same
 * object that MyApplication.getInstance returns.
 */
package com.pelralia.bolai;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void theManifestsApplicationStarts() {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
	}
}
