/*
 * Publishes a telnet proxy client API, and optionally an SSH one, in the RMI registry, either as a
 * managed process or standalone through main. callMain reads the SSH_SUPPORT_REQUIRED option,
 * binds the telnet object under TELNET and, when the option is true, the SSH object under SSH.
 * shutDown unbinds the same names, using the sshSupport flag that callMain set.
 */
package com.adventnet.nms.telnet.telnetwindow;

import com.adventnet.cli.ssh.sshwindow.SshProxyClientAPIImpl;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.telnet.telnetwindow.TelnetProxyClientAPIImpl;

public class StartTelnetClient implements RunProcessInterface {

    private boolean isInitialized = false;
    private boolean sshSupport = false;

    /* (non-Javadoc)
     * @see com.adventnet.nms.util.RunProcessInterface#callMain(java.lang.String[])
     */
    public void callMain(String[] args) 
    {
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("callMain called for StartTelnetClient"), 1);
        // Set before any parsing or binding, so isInitialized reports true even if registration
        // below fails.
        isInitialized = true;
        try
        {
            String usage = "java com.adventnet.nms.telnet.telnetwindow.StartTelnetClient "+
                            "[SSH_SUPPORT_REQUIRED true/false]";
            String[] optionNames = {"SSH_SUPPORT_REQUIRED"};
            String[] optionDefaults = {null};
            new ParseOptions(args, optionNames, 
                                        optionDefaults, usage);
            
            // Only the exact lowercase value true turns SSH on; an absent value or any other value
            // leaves it off.
            if (optionDefaults[0] != null && optionDefaults[0].equals("true"))
            	sshSupport = true;

            RMIUtil.bindObjectInRegistry(new TelnetProxyClientAPIImpl(), 
                                            "TELNET", true);
            // Skipped when the TELNET binding throws, because control jumps to the catch.
            if (sshSupport)
        		RMIUtil.bindObjectInRegistry(new SshProxyClientAPIImpl(), 
                                        "SSH", true);
            
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(
                    NmsUtil.GetString("Problem in instantiating and registering Telnet/SshProxyClientAPIImpl"), e);
        }    
    }

	public void shutDown() {
		//Unbind the Proxy API Object
		try
        {
			NmsUtil.unbindObjectFromRegistry("TELNET");
            // If unbinding TELNET throws, the SSH name stays bound.
            if (sshSupport)
        		NmsUtil.unbindObjectFromRegistry("SSH");
		}
		catch(Exception e)
		{
            NmsLogMgr.MISCERR.fail(
                    NmsUtil.GetString("Exception in unbinding telnet/SSH api : ") + e, null);
		}
	}

    /* (non-Javadoc)
     * @see com.adventnet.nms.util.RunProcessInterface#isInitialized()
     */
    public boolean isInitialized() 
    {
        return isInitialized;
    }
	public static void main(String[] args)
	{
		StartTelnetClient tc = new StartTelnetClient();
		tc.callMain(args);
	}
}
