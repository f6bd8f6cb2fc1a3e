package com.ne.commons.scripting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles Java sources in memory with the JDK's compiler and loads the classes. The classpath is
 * this JVM's plus the libraries; at run time the classes resolve through the parent class loader.
 */
public class JavaSourceCompiler implements ScriptCompiler
{
	private static final Logger _log = LoggerFactory.getLogger(JavaSourceCompiler.class);

	private final JavaCompiler _compiler = ToolProvider.getSystemJavaCompiler();
	/**
	 * By default scripts resolve other classes through the loader that loaded this class.
	 */
	private ClassLoader _parentClassLoader = JavaSourceCompiler.class.getClassLoader();
	private Iterable<File> _libraries = Collections.emptyList();

	@Override
	public void setParentClassLoader(ScriptClassLoader classLoader)
	{
		_parentClassLoader = classLoader;
	}

	@Override
	public void setLibraires(Iterable<File> libraries)
	{
		_libraries = libraries;
	}

	@Override
	public CompilationResult compile(String className, String sourceCode)
	{
		return compile(new String[]{className}, new String[]{sourceCode});
	}

	@Override
	public CompilationResult compile(String[] classNames, String[] sourceCodes) throws IllegalArgumentException
	{
		// Names and sources are paired by index, so {"A", "B"} with one source throws before
		// anything compiles.
		if(classNames.length != sourceCodes.length)
		{
			throw new IllegalArgumentException("Amount of classes is not equal to amount of sources");
		}
		final List<JavaFileObject> units = new ArrayList<>();
		for(int i = 0; i < classNames.length; i++)
		{
			// The source is copied into a local because the anonymous class cannot capture the
			// changing loop index i.
			final String code = sourceCodes[i];
			units.add(new SimpleJavaFileObject(uri(classNames[i], JavaFileObject.Kind.SOURCE), JavaFileObject.Kind.SOURCE)
			{
				@Override
				public CharSequence getCharContent(boolean ignoreEncodingErrors)
				{
					return code;
				}
			});
		}
		return doCompile(units, Collections.emptyList());
	}

	@Override
	public CompilationResult compile(Iterable<File> filesToCompile)
	{
		// A new mutable list is needed because doCompile appends the file units to it;
		// Collections.emptyList() would throw on add.
		return doCompile(new ArrayList<>(), filesToCompile);
	}

	@Override
	public String[] getSupportedFileTypes()
	{
		return new String[]{"java"};
	}

	private static URI uri(String className, JavaFileObject.Kind kind)
	{
		return URI.create("memory:///" + className.replace('.', '/') + kind.extension);
	}

	/**
	 * Compiles the units and the files together. Errors and warnings are logged; a failed
	 * compilation throws an IllegalStateException.
	 */
	private CompilationResult doCompile(List<JavaFileObject> units, Iterable<File> files)
	{
		// With java.class.path "a.jar" and one library /lib/b.jar on a Unix-like system, the
		// option becomes "a.jar:/lib/b.jar".
		final StringBuilder classpath = new StringBuilder(System.getProperty("java.class.path"));
		for(File library : _libraries)
		{
			classpath.append(File.pathSeparator).append(library.getAbsolutePath());
		}
		final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
		final Map<String, ByteArrayOutputStream> output = new HashMap<>();
		final boolean success;
		try(StandardJavaFileManager standard = _compiler.getStandardFileManager(diagnostics, null, null))
		{
			// File units join the same list, so strings and files compile in one task and can
			// refer to each other.
			standard.getJavaFileObjectsFromFiles(files).forEach(units::add);
			final JavaFileManager fileManager = new ForwardingJavaFileManager<JavaFileManager>(standard)
			{
				@Override
				public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind, FileObject sibling)
				{
					// Every class javac emits, nested ones such as Hello$1 included, gets its own
					// in-memory file and map entry.
					return new SimpleJavaFileObject(uri(className, kind), kind)
					{
						@Override
						public OutputStream openOutputStream()
						{
							final ByteArrayOutputStream out = new ByteArrayOutputStream();
							// Keyed by the name javac passes, which is the name loadClass uses
							// below; a second write for the same name replaces the first.
							output.put(className, out);
							return out;
						}
					};
				}
			};
			// A null writer sends extra compiler output to System.err; call() returns false when
			// any error was reported.
			success = _compiler.getTask(null, fileManager, diagnostics,
					Arrays.asList("-classpath", classpath.toString()), null, units).call();
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		// Diagnostics are logged before success is checked, so a failed compilation still shows
		// its errors.
		for(Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics())
		{
			if(d.getKind() == Diagnostic.Kind.ERROR)
			{
				_log.error("{}", d);
			}
			else
			{
				_log.warn("{}", d);
			}
		}
		if(!success)
		{
			throw new IllegalStateException("Compilation failed");
		}

		final Map<String, byte[]> bytes = new HashMap<>();
		output.forEach((name, out) -> bytes.put(name, out.toByteArray()));
		// A fresh loader per compilation keeps each compilation's classes in their own namespace;
		// loadClass asks the parent first, so a class the parent already knows under the same name
		// is taken from there.
		final ScriptClassLoader loader = new ScriptClassLoader(_parentClassLoader, bytes);
		final Class<?>[] classes = new Class<?>[bytes.size()];
		int i = 0;
		// The array follows HashMap key order, not the order of the sources.
		for(String name : bytes.keySet())
		{
			try
			{
				classes[i++] = loader.loadClass(name);
			}
			catch(ClassNotFoundException e)
			{
				throw new IllegalStateException("Unable to load compiled class " + name, e);
			}
		}
		return new CompilationResult(classes, loader);
	}
}
