// Stand-in for the managed build's macro provider.
package org.eclipse.cdt.managedbuilder.macros;

public interface IBuildMacroProvider
{
	int CONTEXT_CONFIGURATION = 3;

	String resolveValueToMakefileFormat(String value, String nonexistentMacrosValue, String listDelimiter, int contextType, Object contextData) throws BuildMacroException;
}
