package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.xml.Script;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.util.NmsUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.w3c.dom.Element;

/**
 * Runs the Script elements of a stage. The classname attribute of a Script names a class with
 * a public no-argument constructor and a method
 * <code>public Object execute(org.w3c.dom.Element script, org.w3c.dom.Element template)</code>;
 * the class is loaded through ProvisioningClassLoader, so that a changed class file is taken at
 * the next run. A GoTo element returned by execute moves the processing to that stage.
 */
class ScriptHandler
{
    /**
     * A single loader is shared by all ScriptHandlers.
     */
    private static ProvisioningClassLoader loader = new ProvisioningClassLoader(ScriptHandler.class.getClassLoader());

    ScriptHandler(ProvisioningModule module)
    {
    }

    Object processScript(Script script, Template t) throws OperationFailedException
    {
        String className = script.getAttribute("classname").trim();
        try
        {
            Class scriptClass = loader.determineClass(className);
            Method execute = scriptClass.getMethod("execute", new Class[] {Element.class, Element.class});
            // A new instance is made for every run, and execute's return value is passed back
            // unchanged.
            return execute.invoke(scriptClass.newInstance(), new Object[] {script.getElement(), t.getElement()});
        }
        catch(InvocationTargetException e)
        {
            // Unwraps the reflection wrapper so that the message is the script's own exception.
            Throwable cause = e.getTargetException();
            throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("Problem while executing the script {0}: {1}"), className, cause.getMessage() != null ? cause.getMessage() : cause.toString()));
        }
        catch(Exception e)
        {
            // A missing class, a missing execute method or a missing no-argument constructor ends
            // up here with the same message form.
            throw new OperationFailedException(MessageFormat.format(NmsUtil.GetString("Problem while executing the script {0}: {1}"), className, e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }
}
