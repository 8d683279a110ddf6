/*
 * OSGi activator for the plug-in: start keeps the running instance in a static field and stop
 * clears it. getService and log read that field, so they work only between those two calls and
 * throw NullPointerException before start or after stop.
 */
package org.eclipse.launchbar.ui.controls.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Activator extends Plugin
{
	public static final String PLUGIN_ID = "org.eclipse.launchbar.ui.controls";
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static <T> T getService(Class<T> service)
	{
		BundleContext context = plugin.getBundle().getBundleContext();
		ServiceReference<T> reference = context.getServiceReference(service);
		// Gives null when no service of the requested type is registered.
		return reference == null ? null : context.getService(reference);
	}

	public static void log(Exception e)
	{
		plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}
}
