/*
 * Fills each public static String field from the like-named key of the messages bundle when the
 * class loads.
 */
package org.eclipse.launchbar.ui.controls.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "org.eclipse.launchbar.ui.controls.internal.messages"; //$NON-NLS-1$
	public static String ConfigSelector_0;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
