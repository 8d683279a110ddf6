// Stand-in for the launch bar core's manager: one descriptor a launch configuration, and the active one.
package org.eclipse.launchbar.core.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.ILaunchDescriptor;

public class LaunchBarManager implements ILaunchBarManager
{
	private final Map<Object, ILaunchDescriptor> configurations = new LinkedHashMap<>();
	private ILaunchDescriptor activeDescriptor;

	public void launchObjectAdded(Object launchObject)
	{
		// Any launch object that is not an ILaunchConfiguration throws ClassCastException in this
		// stub, unlike the launch bar core, which hands objects to registered descriptor types.
		String name = ((ILaunchConfiguration) launchObject).getName();
		configurations.put(launchObject, () -> name);
	}

	public Map<Object, ILaunchDescriptor> getAllConfigurations()
	{
		return configurations;
	}

	public void setActiveLaunchDescriptorIfNeed(IProject project, ILaunchDescriptor descriptor) throws CoreException
	{
		if (descriptor != null)
		{
			activeDescriptor = descriptor;
		}
	}

	public ILaunchDescriptor getActiveLaunchDescriptor()
	{
		return activeDescriptor;
	}
}
