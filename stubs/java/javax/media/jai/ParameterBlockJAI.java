/*
 * Stand-in for javax.media.jai.ParameterBlockJAI of Java Advanced Imaging (JAI core), whose jar no
 * package registry serves. Only what LIFE calls: sources, and parameters set by name.
 */
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.util.HashMap;

public class ParameterBlockJAI extends ParameterBlock
{
	private static final long serialVersionUID = 1L;
	private final HashMap<String, Object> parameters_by_name = new HashMap<String, Object>();

	/**
	 * JAI.create is given the operation name again, and goes by that one.
	 */
	public ParameterBlockJAI(String operation_name)
	{
	}

	public ParameterBlockJAI setParameter(String name, Object value)
	{
		parameters_by_name.put(name, value);
		return this;
	}

	Object getParameter(String name)
	{
		return parameters_by_name.get(name);
	}
}
