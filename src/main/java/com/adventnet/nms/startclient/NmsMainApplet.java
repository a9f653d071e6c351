package com.adventnet.nms.startclient;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authentication.RMIAccessAPI;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.rmi.Naming;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 * The client: connects to the FE and opens the main frame with its panels. Run as an
 * application its parameters are given as name value pairs:
 * <pre>
 * java com.adventnet.nms.startclient.NmsMainApplet USER_NAME root PASSWORD public HOST localhost NMS_SOCKETPORT 9797 RMI_REG_PORT 1099
 * </pre>
 * (MAP_FILE, the map shown first, is ipnet.netmap and TIMEZONE_PREFERENCE is BE unless given.)
 * The parameters of conf/clientparameters.conf (the attributes of its PARAMETERS element) are
 * read first; those of the command line replace them.
 */
public class NmsMainApplet extends JApplet
{
	private Properties parameters = new Properties();
	private NmsMainFrame nmsMainFrame = null;

	public String getParameter(String name)
	{
		String value = parameters.getProperty(name);
		// Without a stub, super.getParameter cannot be used, so only this applet's own parameters
		// answer. With a stub, a name missing here falls back to the stub, such as a browser's
		// applet tag.
		if(value != null || !hasStub)
		{
			return value;
		}
		return super.getParameter(name);
	}

	public void setParameter(String name, String value)
	{
		parameters.setProperty(name, value);
	}

	public NmsMainFrame getNmsMainFrame()
	{
		return nmsMainFrame;
	}

	/** false until the applet has a stub (in a browser, or set by main) */
	private boolean hasStub = false;

	public void init()
	{
		// Set before initClient, whose getParameter calls may then consult the stub.
		hasStub = true;
		initClient();
	}

	private void initClient()
	{
		NmsClientUtil.init(this);
		// The frame is made before connecting so that every outcome below, failures included, can
		// be shown on its status line.
		nmsMainFrame = new NmsMainFrame(this);
		try
		{
			PureClientUtils.connect(this);
			String refusal = checkLicence();
			if(refusal != null)
			{
				// A refused client stops and quietly closes both sockets, but the frame still
				// opens to show the reason.
				PureClientUtils.stop();
				PureClientUtils.commonSocket.killMeSilently();
				PureClientUtils.genericSocket.killMeSilently();
				nmsMainFrame.mp.setTheStatusText(NmsClientUtil.GetString("The server refused the client :") + " " + refusal, Color.red, Color.white);
			}
			else
			{
				login();
				nmsMainFrame.mp.setTheStatusText(NmsClientUtil.GetString("Connected to") + " " + getCodeBase().getHost(), null, Color.black);
			}
		}
		catch(Exception e)
		{
			nmsMainFrame.mp.setTheStatusText(NmsClientUtil.GetString("Unable to establish connection with the host") + " " + e.getMessage(), Color.red, Color.white);
		}
		// Shown in every case: connected, refused or failed.
		nmsMainFrame.setVisible(true);
	}

	/**
	 * Asks the BE, through the FE, whether one more client may connect: null when it may,
	 * else the reason of the refusal.
	 */
	String checkLicence()
	{
		byte[] answer = PureClientUtils.commonSocket.syncSend("LICENSE_OKAY", new byte[0]);
		// A null answer and a null result are both reported as no answer. The result is { Boolean
		// allowed, String message }, as ClientLicenseReader builds it.
		Object[] result = (answer == null) ? null : (Object[])CommonUtil.deSerializeObject(answer);
		if(result == null)
		{
			return NmsClientUtil.GetString("No answer from the server");
		}
		// The message is used only on refusal, and is looked up through GetString.
		return Boolean.TRUE.equals(result[0]) ? null : NmsClientUtil.GetString((String)result[1]);
	}

	/**
	 * Once the client may connect: checks the user and password (USER_NAME, PASSWORD) with the
	 * FE's RMIAccessAPI (in the registry at RMI_REG_PORT of the FE host, 1099 by default), then
	 * tells the FE the user of this client (the generic session's READY, whose answer, awaited
	 * 10 s at most, gives the client its session id), which the panels' sessions then serve, and
	 * shows the user's tree that the FE serves.
	 */
	void login() throws Exception
	{
		String port = getParameter("RMI_REG_PORT") == null ? "1099" : getParameter("RMI_REG_PORT");
		// A RMI_REG_PORT that is not a number throws here, and initClient shows that on the status
		// line.
		NmsUtil.setRmiLookUpPort(Integer.parseInt(port));
		RMIAccessAPI access = (RMIAccessAPI)Naming.lookup("//" + getCodeBase().getHost() + ":" + port + "/RMIAccessAPI");
		// The returned API is not kept. Only an exception from this call stops the login.
		access.getAPI(NmsClientUtil.getUserName(), getParameter("PASSWORD"), "NmsAuthEngineAPI");
		// Polls every 100 ms at most 100 times, so about 10 s. The tree is loaded even if the
		// session never becomes connected.
		for(int i = 0; i < 100 && !GenericSession.getInstance().connected; i++)
		{
			Thread.sleep(100);
		}
		nmsMainFrame.mp.loadTree();
	}

	/**
	 * Starts the client as an application.
	 */
	public static void main(String[] args) throws Exception
	{
		final NmsMainApplet applet = newApplet(args);
		// init and start run on the event dispatch thread, where Swing components should be built.
		// invokeAndWait keeps main waiting until they return.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				applet.init();
				applet.start();
			}
		});
	}

	/**
	 * The client's applet as main makes it, not yet started: its parameters (those of
	 * conf/clientparameters.conf, then of args) and its stub.
	 */
	public static NmsMainApplet newApplet(String[] args) throws Exception
	{
		final NmsMainApplet applet = new NmsMainApplet();
		// Defaults go in first so that the conf file and then the command line can replace them.
		applet.setParameter("MAP_FILE", "ipnet.netmap");
		applet.setParameter("TIMEZONE_PREFERENCE", "BE");
		Vector conf = new XMLDataReader(PureUtils.rootDir + "conf/clientparameters.conf").getRootChildNodes(true);
		for(int i = 0; i < conf.size(); i++)
		{
			// The attributes of every child node are merged. A later node replaces equal names
			// from an earlier one.
			applet.parameters.putAll(((XMLNode)conf.elementAt(i)).getAttributeList());
		}
		// Arguments are read in pairs. An odd last argument without a value is ignored, so 5
		// arguments give 2 parameters.
		for(int i = 0; i + 1 < args.length; i += 2)
		{
			applet.setParameter(args[i], args[i + 1]);
		}
		String host = applet.getParameter("HOST") == null ? "localhost" : applet.getParameter("HOST");
		String port = applet.getParameter("WEBSERVER_PORT");
		// the client names its files as ../conf/..., ../images/... from html/, which must exist for that
		File htmlDir = new File(PureUtils.rootDir + "html");
		htmlDir.mkdirs();
		String html = htmlDir.getAbsolutePath() + "/";
		final URL base = port == null ? new URL("file", "", html) : new URL("http://" + host + ":" + port + "/html/");
		// The local code base carries HOST as its host, so getCodeBase().getHost() still names the
		// server for the RMI lookup and the status line.
		final URL codeBase = port == null ? new URL("file", host, html) : base;
		applet.setStub(new AppletStub()
		{
			public boolean isActive()
			{
				return true;
			}

			public URL getDocumentBase()
			{
				return base;
			}

			public URL getCodeBase()
			{
				return codeBase;
			}

			public String getParameter(String name)
			{
				return applet.parameters.getProperty(name);
			}

			public AppletContext getAppletContext()
			{
				// Run as an application there is no applet context, so callers of getAppletContext
				// get null.
				return null;
			}

			public void appletResize(int width, int height)
			{
				applet.setSize(width, height);
			}
		});
		return applet;
	}
}
