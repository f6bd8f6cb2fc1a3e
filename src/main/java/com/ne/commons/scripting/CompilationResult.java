package com.ne.commons.scripting;

/**
 * The classes that one compilation loaded, and the loader that holds them.
 */
public class CompilationResult
{
	private final Class<?>[] _compiledClasses;
	private final ScriptClassLoader _classLoader;

	public CompilationResult(Class<?>[] compiledClasses, ScriptClassLoader classLoader)
	{
		_compiledClasses = compiledClasses;
		_classLoader = classLoader;
	}

	public Class<?>[] getCompiledClasses()
	{
		return _compiledClasses;
	}

	public ScriptClassLoader getClassLoader()
	{
		return _classLoader;
	}
}
