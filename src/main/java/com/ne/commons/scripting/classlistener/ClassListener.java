package com.ne.commons.scripting.classlistener;

/**
 * Defines sets of methods to be run when classes are loaded or unloaded.
 */
public interface ClassListener {		
	/**
	 * Will be called after the classes are loaded in groups.
	 * @param classes A list of the just loaded classes. The list is a full list,
	 * contains all the loaded classes and not only these that implement this interface.
	 */
	void postLoad(Class<?>[] classes);
	
	/**
	 * Will be called before the classes are unloaded in groups.
	 * @param classes (Class[]) A list of the classes to be unloaded. The list is a full list,
	 * contains all the classes to be unloaded and not only these that implement this interface.
	 */
	void preUnload(Class<?>[] classes);
}
