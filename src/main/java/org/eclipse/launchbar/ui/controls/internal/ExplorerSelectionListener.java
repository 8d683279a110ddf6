/*
 * Keeps a shared "current project" in step with the workbench selection and, when that project
 * changes, points the launch bar at a launch descriptor belonging to it. The public listener
 * derives the project from the selection, then looks up descriptors whose launch configuration
 * file lies in that project or in a project nested under its location. When a descriptor is found,
 * updateLaunch may first rewrite matching launch configurations so their program path follows the
 * project's active build artifact. That rewrite happens only when the project carries an opt-in
 * persistent property.
 */
package org.eclipse.launchbar.ui.controls.internal;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.internal.LaunchBarManager;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class ExplorerSelectionListener implements ISelectionListener
{
	/**
	 * Static, so every listener instance and the static descriptor lookup read and write the same
	 * selected project; null means the selection resolved to no project.
	 */
	private static IProject currentProject;
	/**
	 * Single-message array returned in place of descriptors when the manager knows no
	 * configurations; its element is not an ILaunchDescriptor, so callers end up with a null
	 * descriptor.
	 */
	private static final String[] noConfigs = new String[] { Messages.ConfigSelector_0 };
	/**
	 * Looked up once at class initialisation; requireNonNull makes class loading fail with a
	 * NullPointerException if the service is absent.
	 */
	private static final LaunchBarManager manager = (LaunchBarManager) Objects.requireNonNull(Activator.getService(ILaunchBarManager.class));

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// Captured before the selection is processed so only a real project change, compared by
		// reference, triggers the launch-bar update.
		IProject oldProject = currentProject;

		selectionChanged(selection);

		if (oldProject != currentProject)
		{
			Object[] descriptors = getCurrentProjectILaunchDescriptor();
			ILaunchDescriptor launchDescriptor = null;

			// An empty array means configurations exist but none belong to the project; the
			// noConfigs array passes this length check but fails the instanceof test.
			if (descriptors.length != 0)
			{
				Object o = descriptors[0];
				if (o instanceof ILaunchDescriptor)
				{
					launchDescriptor = (ILaunchDescriptor) o;

					updateLaunch();
				}
			}
			// Runs even when no descriptor was found, passing null alongside the new, possibly
			// null, project.
			try {
				manager.setActiveLaunchDescriptorIfNeed(currentProject,launchDescriptor);
			} catch (CoreException e) {
				Activator.log(e);
			}
		}
	}
	private IConfiguration getActiveConfiguration(IProject project,boolean write)
	{
		// Opened with the write flag the caller supplies; updateLaunch passes false because it
		// only reads the configuration.
		ICConfigurationDescription cfgd = getProjectActiveConfiguration(project,write);
		return getConfiguration(cfgd);
	}
	private ICConfigurationDescription getProjectActiveConfiguration(IProject project,boolean write)
	{
		ICProjectDescription projDesc = CoreModel.getDefault().getProjectDescription(project, write);
		if (projDesc == null)
		{
			return null;
		}

		return projDesc.getActiveConfiguration();
	}
	private IConfiguration getConfiguration(ICConfigurationDescription configDescription)
	{
		if (configDescription == null)
		{
			return null;
		}
		return ManagedBuildManager.getConfigurationForDescription(configDescription);
	}

	private void updateLaunch()
	{
		try
		{
			String updateLaunch = currentProject.getPersistentProperty(new QualifiedName("com.gs.sdk", "UpdateLaunch"));
			System.out.println("Project:" + currentProject + " UpdateLaunch:" + updateLaunch);
			// Anything other than the exact string "true", including an unset property or a read
			// failure, leaves launch configurations untouched.
			if (updateLaunch == null || !updateLaunch.equals("true"))
			{
				return;
			}
		}
		catch (CoreException e)
		{
			return;
		}

		IConfiguration curConfig = getActiveConfiguration(currentProject,false);
		
		if (curConfig == null)
		{
			return;
		}

		String projectName = currentProject.getName();
		String ext = curConfig.getArtifactExtension();
		String name = curConfig.getArtifactName();
		String buildGoalName="";

		try
		{
			ext = ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(ext, "",  " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, curConfig);
			// A name that resolves to blank keeps the unresolved original rather than producing an
			// empty artifact name.
			String resolved = ManagedBuildManager.getBuildMacroProvider().resolveValueToMakefileFormat(name, "",  " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, curConfig);
			resolved = resolved.trim();
			if (resolved.length() > 0)
			{
				name = resolved;
			}
		}
		catch (BuildMacroException e)
		{
			// unresolved macros leave the artifact name and extension as they are
		}
		// Example: name "app", extension "elf" and an empty output prefix give "app.elf"; with no
		// extension the goal is just "app".
		if (ext.length() > 0)
		{
			buildGoalName = curConfig.getOutputPrefix(ext) + name + "." + ext;
		}
		else
		{
			buildGoalName = name;
		}
		
		// Example: build location /ws/p/Debug under project location /ws/p yields "Debug", so
		// programName becomes "Debug/app.elf".
		String path  = curConfig.getBuilder().getBuildLocation().makeRelativeTo(currentProject.getLocation()).toOSString();
		String programName = path +"/"+buildGoalName;
		
		Map<Object, ILaunchDescriptor> map = manager.getAllConfigurations();
		for (Object object : map.keySet())
		{
			if(object instanceof ILaunchConfiguration)
			{
				ILaunchConfiguration configuration = (ILaunchConfiguration) object;
				// Configurations without a workspace file have no owning project to match, so they
				// are skipped.
				if(configuration.getFile()==null) continue;
				
				IProject launchProject = configuration.getFile().getProject();
				if(launchProject.equals(currentProject)||isNestedProjectOf(launchProject,currentProject))
				{					
					try
					{
						// Defaults to true, so a configuration keeps following the project unless
						// it explicitly opts out.
						boolean followProject = configuration.getAttribute("com.gs.debug.ui.followProject", true);
						if(!followProject) continue;
						
						String storedProgramName = configuration.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME",(String)null);
						String storedProjectName = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR",(String)null);
						
						// Rewritten only when both stored attributes are present and the program
						// name and project name both differ from the computed ones.
						if(storedProgramName!=null && !programName.equals(storedProgramName) && storedProjectName!=null && !projectName.equals(storedProjectName))
						{
							ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
							workingCopy.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", programName);
							workingCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", projectName);
							workingCopy.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS",Arrays.asList("/"+projectName));
							// Saving persists the working copy back to the configuration's file.
							workingCopy.doSave();
						}
					}
					catch (CoreException e)
					{
						e.printStackTrace();
					}
				}				
			}				
		}
	}

	private void selectionChanged(ISelection selection)
	{
		if (selection instanceof IStructuredSelection)
		{
			// Only the first selected element counts; an empty selection yields null and clears
			// the project.
			Object element = ((IStructuredSelection) selection).getFirstElement();

			ICProject cProject = null;
			if (element instanceof IResource)
			{
				currentProject = ((IResource) element).getProject();
				return;
			}
			// ICElement is tested before the generic IAdaptable fallback so C model elements use
			// their own project directly.
			if (element instanceof ICElement)
			{
				cProject = ((ICElement) element).getCProject();
			}
			else if (element instanceof IAdaptable)
			{
				cProject = ((IAdaptable) element).getAdapter(ICProject.class);
			}
			if (cProject != null)
			{
				currentProject = cProject.getProject();
				return;
			}
		}
		// Reached for non-structured selections and for elements from which no project can be
		// derived.
		currentProject = null;
	}

	/**
	 * Returns true if child is inside parent.
	 */
	private static boolean isNestedProjectOf(IProject child, IProject parent) {
	    // Equal locations count as nested because a path is its own prefix; a null project on
	    // either side is never nested.
	    if (child != null && parent != null) {
	        // the child's location must lie under the parent's location
	        IPath childLocation = child.getLocation();
	        IPath parentLocation = parent.getLocation();
	        if ((childLocation != null) && (parentLocation != null)
	                && parentLocation.isPrefixOf(childLocation))
	            return true;
	        return false;
	    } else {
	        return false;
	    }
	}

	/**
	 * Descriptors follow the key set's iteration order, and the selection listener uses only the
	 * first one.
	 */
	public static Object[] getCurrentProjectILaunchDescriptor()
	{
		Map<Object, ILaunchDescriptor> map = manager.getAllConfigurations();
		Set<Object> objects = map.keySet();
		if (objects.isEmpty())
		{
			return noConfigs;
		}
		return objects.stream().filter(it -> {
			if (it instanceof ILaunchConfiguration){
				ILaunchConfiguration configuration = (ILaunchConfiguration) it;
				IFile file = configuration.getFile();
				if (file == null){
					return false;
				}
				// Objects.equals lets a null current project match configurations whose file has
				// no project, while the nesting test rejects null.
				if(Objects.equals(file.getProject(), currentProject)||isNestedProjectOf(file.getProject(),currentProject))
				{
					return true;
				}
			}
			return false;
		}).map(it -> map.get(it)).toArray(i -> new Object[i]);
	}
}
