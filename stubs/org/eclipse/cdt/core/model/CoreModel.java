// Stand-in for the C/C++ model: keeps the project descriptions that the host hands in.
package org.eclipse.cdt.core.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;

public class CoreModel
{
	private static final CoreModel model = new CoreModel();
	private final Map<IProject, ICProjectDescription> descriptions = new HashMap<>();

	public static CoreModel getDefault()
	{
		return model;
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write)
	{
		return descriptions.get(project);
	}

	public void setProjectDescription(IProject project, ICProjectDescription description)
	{
		descriptions.put(project, description);
	}
}
