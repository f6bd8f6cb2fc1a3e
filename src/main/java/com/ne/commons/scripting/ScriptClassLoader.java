package com.ne.commons.scripting;

import java.util.Map;

/**
 * Defines the classes of one compilation from their bytecode; every other class comes from the
 * parent loader.
 */
public class ScriptClassLoader extends ClassLoader
{
	private final Map<String, byte[]> _classes;

	ScriptClassLoader(ClassLoader parent, Map<String, byte[]> classes)
	{
		super(parent);
		_classes = classes;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		final byte[] bytes = _classes.get(name);
		if(bytes == null)
		{
			throw new ClassNotFoundException(name);
		}
		return defineClass(name, bytes, 0, bytes.length);
	}
}
