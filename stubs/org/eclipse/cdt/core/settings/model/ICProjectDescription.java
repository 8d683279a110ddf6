// Stand-in for a C/C++ project's build settings.
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription
{
	ICConfigurationDescription getActiveConfiguration();
}
