// Stand-in for a C/C++ model element.
package org.eclipse.cdt.core.model;

public interface ICElement
{
	ICProject getCProject();
}
