package com.ne.commons.scripting;

import java.io.File;

/**
 * Compiles scripts given as name and source pairs or as files. Referenced classes come from the
 * parent class loader and the library list set through the setters.
 */
public interface ScriptCompiler
{
	/**
	 * Sets a class loader to load all ran-time referenced classes in the compiled classes. 
	 * @param classLoader - The class loader.
	 */
	void setParentClassLoader(ScriptClassLoader classLoader);
	
	/**
	 * Sets the libraries to be added to the compiler classpath in compilation. 
	 * @param libraries - Iteratable of libraries to be added.
	 */
	void setLibraires(Iterable<File> libraries);
	
	/**
	 * Compiles script.
	 * @param className - Name of the compiled class.
	 * @param sourceCode - the source code to be compiled. 
	 * @return Compilation result.
	 */
	CompilationResult compile(String className, String sourceCode);
	
	/**
	 * Compiles multiple scripts.
	 * @param classNames Names of classes to be compiled. 
	 * @param sourceCodes - The source codes to be compiled.
	 * @return Compilation result.
	 * @throws IllegalArgumentException Thrown if the length of the arrays {@code classNames} and {@code sourceCodes} is different.
	 */
	CompilationResult compile(String[] classNames, String[] sourceCodes)
		throws IllegalArgumentException;
	
	/**
	 * Compiles the passed files.
	 * @param filesToCompile - The files to compiles. 
	 * @return Compilation result.
	 */
	CompilationResult compile(Iterable<File> filesToCompile);
	
	/**
	 * Lists the file types this compiler handles.
	 */
	String[] getSupportedFileTypes();
}
