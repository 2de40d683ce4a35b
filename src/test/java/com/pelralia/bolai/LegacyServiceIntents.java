/*
 * Shadows the check that ContextImpl makes on service intents. For an app whose targetSdkVersion
 * is below 21, an intent with neither a component nor a package first gets the component that the
 * package manager resolves from the manifest's intent filters. The intent then goes on to the
 * usual check.
 */
package com.pelralia.bolai;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's rule for the service intents of an app that targets API 20: an implicit one is
 * resolved through the manifest's intent filters, as Android does below API 21, where Robolectric
 * refuses it. Registered in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class LegacyServiceIntents extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (service.getComponent() == null && service.getPackage() == null
				&& RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < 21) {
			ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
			// With no match, the intent stays implicit, and the superclass check decides what
			// happens to it.
			if (found != null) {
				service.setComponent(new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name));
			}
		}
		super.validateServiceIntent(service);
	}
}
