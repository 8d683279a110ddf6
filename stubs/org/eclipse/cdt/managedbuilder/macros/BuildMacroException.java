// Stand-in for the managed build's macro error.
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class BuildMacroException extends CoreException
{
	public BuildMacroException(IStatus status)
	{
		super(status);
	}
}
