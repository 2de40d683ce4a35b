/*
 * Stand-in for the outside library lib.setup.core, which can't be had: the app calls only
 * Setup.init from MyApplication.onCreate, and nothing in the app depends on what it does.
 */
package lib.setup.core;

import android.content.Context;

public class Setup {

	public static void init(Context context) {
	}
}
