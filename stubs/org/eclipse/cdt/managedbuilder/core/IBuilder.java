// Stand-in for a managed build configuration's builder.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

public interface IBuilder
{
	IPath getBuildLocation();
}
