// Example host in the workbench's place: starts Equinox and the plug-in, reads a workspace, feeds selections.
package org.eclipse.launchbar.example;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.launchbar.core.internal.LaunchBarManager;
import org.eclipse.launchbar.ui.controls.internal.Activator;
import org.eclipse.launchbar.ui.controls.internal.ExplorerSelectionListener;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class Host
{
	interface Answer
	{
		Object answer(Object self, String method, Object[] args) throws Exception;
	}

	public static void main(String[] args) throws Exception
	{
		Framework framework = new EquinoxFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
		framework.start();
		BundleContext context = framework.getBundleContext();
		LaunchBarManager manager = new LaunchBarManager();
		context.registerService(ILaunchBarManager.class, manager, null);
		new Activator().start(context);

		Map<Path, IProject> folders = new HashMap<>();
		Map<String, IProject> projects = new HashMap<>();
		for (Path file : Files.walk(Path.of(args[0])).filter(Files::isRegularFile).sorted(Comparator.comparing(Path::getParent).thenComparing(Path::getFileName)).toList())
		{
			Properties properties = new Properties();
			try (Reader reader = Files.newBufferedReader(file))
			{
				properties.load(reader);
			}
			String name = file.getFileName().toString();
			if (name.equals(".project"))
			{
				String projectName = file.getParent().getFileName().toString();
				IPath location = IPath.fromPath(file.getParent().toAbsolutePath());
				IProject project = host(IProject.class, (self, method, a) -> switch (method)
				{
					case "getName", "toString" -> projectName;
					case "getProject" -> self;
					case "getLocation" -> location;
					case "getPersistentProperty" -> properties.getProperty(((QualifiedName) a[0]).getLocalName());
					default -> null;
				});
				folders.put(file.getParent(), project);
				projects.put(projectName, project);
				if (properties.containsKey("artifactName"))
				{
					// getArtifactName answers artifactName, and so on
					IConfiguration configuration = host(IConfiguration.class, (self, method, a) -> switch (method)
					{
						case "getOwner" -> project;
						case "getBuilder" -> (IBuilder) () -> location.append(properties.getProperty("buildFolder", ""));
						default -> properties.getProperty(Character.toLowerCase(method.charAt(3)) + method.substring(4), "");
					});
					CoreModel.getDefault().setProjectDescription(project, () -> () -> configuration);
				}
			}
			else if (name.endsWith(".launch"))
			{
				IProject project = folders.get(file.getParent());
				IFile launchFile = project == null ? null : host(IFile.class, (self, method, a) -> project);
				manager.launchObjectAdded(host(ILaunchConfiguration.class, (self, method, a) -> switch (method)
				{
					case "getName" -> name.replace(".launch", "");
					case "getFile" -> launchFile;
					case "getAttribute" -> {
						String value = properties.getProperty((String) a[0]);
						yield value == null ? a[1] : a[1] instanceof Boolean ? Boolean.valueOf(value) : value;
					}
					case "getWorkingCopy" -> host(ILaunchConfigurationWorkingCopy.class, (copy, copyMethod, b) -> switch (copyMethod)
					{
						case "setAttribute" -> properties.setProperty((String) b[0], String.valueOf(b[1]));
						case "doSave" -> {
							try (Writer writer = Files.newBufferedWriter(file))
							{
								properties.store(writer, null);
							}
							yield self;
						}
						default -> null;
					});
					default -> null;
				}));
			}
		}

		ExplorerSelectionListener listener = new ExplorerSelectionListener();
		for (String arg : Arrays.copyOfRange(args, 1, args.length))
		{
			IProject project = projects.get(arg.replaceFirst("^[ca]:", ""));
			ICProject cProject = () -> project;
			Object element = arg.startsWith("c:") ? (ICElement) () -> cProject : arg.startsWith("a:") ? host(IAdaptable.class, (self, method, a) -> cProject) : project != null ? project : arg;
			// This call passes null as the part, whereas the workbench's selection service passes
			// the part whose selection changed.
			listener.selectionChanged(null, arg.equals("-") ? StructuredSelection.EMPTY : new StructuredSelection(element));
			List<Object> names = Arrays.stream(ExplorerSelectionListener.getCurrentProjectILaunchDescriptor()).map(o -> o instanceof ILaunchDescriptor d ? d.getName() : o).toList();
			ILaunchDescriptor active = manager.getActiveLaunchDescriptor();
			System.out.println(arg + ": " + names + ", active " + (active == null ? null : active.getName()));
		}
		framework.stop();
	}

	// A host object that answers its calls by method name and equals only itself
	static <T> T host(Class<T> type, Answer answer)
	{
		return type.cast(Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> switch (method.getName())
		{
			case "equals" -> self == args[0];
			case "hashCode" -> System.identityHashCode(self);
			default -> answer.answer(self, method.getName(), args);
		}));
	}
}
