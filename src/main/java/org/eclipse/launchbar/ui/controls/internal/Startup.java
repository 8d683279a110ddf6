/*
 * At early startup, registers a fresh ExplorerSelectionListener with the selection service of each
 * workbench window already open; windows opened afterwards are not covered by this loop.
 */
package org.eclipse.launchbar.ui.controls.internal;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class Startup implements IStartup
{
	@Override
	public void earlyStartup()
	{
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
		{
			window.getSelectionService().addSelectionListener(new ExplorerSelectionListener());
		}
	}
}
