/*
 * Loads classes straight from the given URLs and turns class-loading errors into
 * ClassNotFoundException with a localized message.
 */
package com.adventnet.nms.tools.objtorel;

import com.adventnet.nms.tools.utils.ToolsUtil;

import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;

class NameResolver extends URLClassLoader{
	NameResolver(URL[] url){
		super(url, null);
	}
	public Class resolveClassName(String className) throws ClassNotFoundException{
		try{
			// findClass reads the URLs directly and skips parent delegation.
			return findClass(className);
		}catch( NoClassDefFoundError e2){
			throw new ClassNotFoundException(MessageFormat.format(ToolsUtil.getBundle().getString("Error while loading classes :{0}"),new String[] {e2.getMessage()}));
		}catch( LinkageError e){
			throw new ClassNotFoundException(MessageFormat.format(ToolsUtil.getBundle().getString("\nError : Class or dependent class could not be loaded. \nPlease include path for <{0}> class in CLASSPATH"),new String[] {e.getMessage()}));
		}
	}
}
