// Stand-in for a C/C++ build configuration, carrying the managed one.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public interface ICConfigurationDescription
{
	IConfiguration getConfiguration();
}
