package com.ne.commons.scripting.classlistener;

import com.ne.commons.scripting.metadata.OnClassLoad;
import com.ne.commons.scripting.metadata.OnClassUnload;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the static no-argument methods marked {@link OnClassLoad} after loading and those marked
 * {@link OnClassUnload} before unloading. A failing method is logged and the others still run.
 */
public class OnClassLoadUnloadListener implements ClassListener
{
	private static final Logger _log = LoggerFactory.getLogger(OnClassLoadUnloadListener.class);

	@Override
	public void postLoad(Class<?>[] classes)
	{
		callMarked(classes, OnClassLoad.class);
	}

	@Override
	public void preUnload(Class<?>[] classes)
	{
		callMarked(classes, OnClassUnload.class);
	}

	private static void callMarked(Class<?>[] classes, Class<? extends Annotation> marker)
	{
		for(Class<?> c : classes)
		{
			for(Method m : c.getDeclaredMethods())
			{
				if(m.isAnnotationPresent(marker) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0)
				{
					try
					{
						m.setAccessible(true);
						m.invoke(null);
					}
					catch(Exception e)
					{
						_log.error("Unable to call " + c.getName() + "." + m.getName(), e);
					}
				}
			}
		}
	}
}
