// Stand-in for the launch bar core's launch descriptor.
package org.eclipse.launchbar.core;

public interface ILaunchDescriptor
{
	String getName();
}
