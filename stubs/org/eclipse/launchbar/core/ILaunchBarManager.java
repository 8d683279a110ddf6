// Stand-in for the launch bar core's manager service type.
package org.eclipse.launchbar.core;

public interface ILaunchBarManager
{
}
