// Stand-in for a managed build configuration.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IResource;

public interface IConfiguration
{
	IResource getOwner();

	String getArtifactName();

	String getArtifactExtension();

	String getOutputPrefix(String extension);

	IBuilder getBuilder();
}
