/*
 * Tests ExplorerSelectionListener end to end. copyWorkspace gives each test its own copy of the
 * sample workspace, and select runs the host on it with one argument per selection and returns
 * what it prints. Each test then checks either those lines or the launch files the run leaves
 * behind.
 */
package org.eclipse.launchbar.ui.controls.internal;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test starts the plug-in through the example host, in a fresh JVM, on a copy of the sample workspace.
public class ExplorerSelectionListenerTest
{
	private static final Path SAMPLE = Path.of("stubs/workspace");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Path workspace;

	@Before
	public void copyWorkspace() throws Exception
	{
		workspace = folder.getRoot().toPath();
		// The trailing /. makes cp copy the folder's contents, hidden .project files included,
		// rather than the folder itself; waitFor ensures the copy has finished before the test
		// goes on.
		new ProcessBuilder("cp", "-r", SAMPLE + "/.", workspace.toString()).start().waitFor();
	}

	private List<String> select(String... selections) throws Exception
	{
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "org.eclipse.launchbar.example.Host", workspace.toString()));
		command.addAll(List.of(selections));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Lines starting with Project: are dropped, so that only the host's one line per selection
		// is left to compare.
		List<String> lines = new String(process.getInputStream().readAllBytes()).lines().filter(line -> !line.startsWith("Project:")).toList();
		process.waitFor();
		return lines;
	}

	@Test
	public void selectionListsAndActivatesTheProjectsDescriptors() throws Exception
	{
		// When a selection yields no descriptor, the active one carries over: after "-" (an empty
		// selection) and after "nothing" (not a project) it stays world.
		assertEquals(List.of("hello: [copied, own, pinned], active copied", "c:lib: [pinned], active pinned", "a:helloworld: [world], active world", "-: [], active world", "nothing: [], active world"),
				select("hello", "c:lib", "a:helloworld", "-", "nothing"));
	}

	@Test
	public void updateLaunchRetargetsOnlyConfigurationsThatFollowTheProject() throws Exception
	{
		select("hello", "helloworld");
		Properties copied = new Properties();
		try (Reader reader = Files.newBufferedReader(workspace.resolve("hello/copied.launch")))
		{
			copied.load(reader);
		}
		assertEquals("Debug/phello.elf", copied.getProperty("org.eclipse.cdt.launch.PROGRAM_NAME"));
		assertEquals("hello", copied.getProperty("org.eclipse.cdt.launch.PROJECT_ATTR"));
		assertEquals("[/hello]", copied.getProperty("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS"));
		for (String unchanged : List.of("hello/own.launch", "hello/lib/pinned.launch", "helloworld/world.launch"))
		{
			// The untouched sample is the baseline, so these files must match it byte for byte.
			assertEquals(Files.readString(SAMPLE.resolve(unchanged)), Files.readString(workspace.resolve(unchanged)));
		}
	}

	@Test
	public void withoutLaunchConfigurationsThePlaceholderIsListed() throws Exception
	{
		try (Stream<Path> files = Files.walk(workspace))
		{
			for (Path launch : files.filter(file -> file.toString().endsWith(".launch")).toList())
			{
				Files.delete(launch);
			}
		}
		assertEquals(List.of("hello: [No Launch Configurations], active null"), select("hello"));
	}
}
