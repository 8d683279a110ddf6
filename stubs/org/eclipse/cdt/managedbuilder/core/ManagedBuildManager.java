// Stand-in for the managed build manager: configurations, and macro expansion of ${ProjName}.
package org.eclipse.cdt.managedbuilder.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;

public class ManagedBuildManager
{
	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription description)
	{
		return description.getConfiguration();
	}

	public static IBuildMacroProvider getBuildMacroProvider()
	{
		return (value, nonexistentMacrosValue, listDelimiter, contextType, contextData) -> {
			String projectName = ((IConfiguration) contextData).getOwner().getName();
			// This stub expands only ${ProjName} and turns any other macro into
			// nonexistentMacrosValue, whereas CDT's provider also resolves its other build macros.
			return Pattern.compile("\\$\\{([^}]*)\\}").matcher(value).replaceAll(m -> Matcher.quoteReplacement(m.group(1).equals("ProjName") ? projectName : nonexistentMacrosValue));
		};
	}
}
