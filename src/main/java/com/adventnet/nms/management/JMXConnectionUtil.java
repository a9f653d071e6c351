package com.adventnet.nms.management;

import java.io.IOException;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;

/**
 * Holds helpers for reaching the platform MXBeans of a remote JVM over RMI. Every failure is
 * printed and returns null, so callers must check for null.
 */
public class JMXConnectionUtil {

	private static JMXConnectionUtil jmxUtil = null;

	/**
	 * Lazy creation without synchronisation: concurrent first calls may build separate instances.
	 * They hold no state, so this does no harm.
	 */
	public static JMXConnectionUtil getInstance() {
		if (jmxUtil == null) {
			jmxUtil = new JMXConnectionUtil();
		}
		return jmxUtil;
	}

	/**
	 * This method is used to obtain an RMIConnection to the JMX RMI server
	 * @param serviceHost The IP Address of the machine where the Server resides
	 * @param host The IP Address of the machine where the JMX RMI registry is hosted
	 * @param port The port at which the JMX RMI registry service resides 
	 * @param path The service name which has been registered to the JNDI lookup directory
	 * @return RMIConnector The RMIConnector from which the ClientSide MBeanServerConnection will be created
	 */
	
	public RMIConnector getRMIConnector(String serviceHost, String host,
			int port, String path) {
		String protocol = "rmi";
		RMIConnector connector = null;
		try {
			JMXServiceURL url = new JMXServiceURL("service:jmx:" + protocol
					+ "://" + serviceHost + "/jndi/rmi://" + host + ":" + port
					+ path);
			// A null environment means default connection settings.
			connector = new RMIConnector(url , null);
			// Connects at once; on failure the returned connector may exist but stay unconnected,
			// or be null if the URL was malformed.
			connector.connect();
		} catch (MalformedURLException e) {
			System.err.println(" Current URL is :: " + "service:jmx:"
					+ protocol + "://" + serviceHost + "/jndi/rmi://" + host
					+ ":" + port + path);
			e.printStackTrace();
		} catch (IOException e) {
			System.err
					.println(" IOException while performing the RMI Connection ");
			e.printStackTrace();
		}
		// Null when the URL is malformed; if the connection fails, an unconnected connector is
		// returned.
		return connector;
	}
	

	/**
	 * This method is used to obtain an MBeanServerConnection using the RMIConnector
	 * @param connector The RMIConnector to be used to obtain the MBeanServerConnection
	 * @return MBeanServerConnection The MBeanServerConnection instance obtained
	 */
	public MBeanServerConnection getMBeanServerConnection(JMXConnector connector) {
		// Throws NullPointerException if the connector is null, for example after a malformed URL.
		try {
			return connector.getMBeanServerConnection();
		} catch (IOException e) {
			System.err
					.println(" IOException in getting the MBeanServer connection ");
			e.printStackTrace();
		}
		return null;
	}
		
	/**
	 * This method is used to obtain the ObjectName of the VM's ClassLoadingBean instance
	 * @return ObjectName An ObjectName instance corresponding to the ClassLoadingBean's name
	 */
	public ObjectName getVMClassLoadingBean() {
		try {
			// This name differs from the platform name java.lang:type=ClassLoading, so it will not
			// match the platform bean on a remote server.
			return ObjectName.getInstance("MBeans:type=ClassLoading");
		} catch (MalformedObjectNameException e) {
			System.err
					.println(" Exception while getting the ObjectName for the ClassLoadingBean");
			e.printStackTrace();
		}
		return null;
	}
	
	/**This method is used to obtain a proxy instance of the ClassLoadingMXBean for the remote instance
	 * @return ClassLoadingMXBean A reference of the ClassLoadingMXBean for the remote instance 
	 */
	public ClassLoadingMXBean getRemoteVMClassLoadingBean(MBeanServerConnection connection){
		try {
			// The proxy uses ManagementFactory's standard names, not the ObjectName methods here.
			// Its calls can still fail later if the connection drops.
			return ManagementFactory.newPlatformMXBeanProxy(connection,
					ManagementFactory.CLASS_LOADING_MXBEAN_NAME,
					ClassLoadingMXBean.class);
		} catch (IOException e) {
			System.err
					.println(" Exception while getting the ObjectName for the ClassLoadingBean");
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * This method is used to obtain the ObjectName of the VM's MemoryBean instance
	 * @return ObjectName An ObjectName instance corresponding to the class MemoryBean's name
	 */
	public ObjectName getVMMemoryBean(){
		try {
            // Not the platform memory bean name, which is java.lang:type=Memory.
            return ObjectName.getInstance("MBeans:type=Memory");
        } catch (MalformedObjectNameException e) {
            System.err.println(" Exception while getting the ObjectName for the MemoryBean");
            e.printStackTrace();
        }
		return null;
	}
    
    /** This method is used to obtain a proxy instance of the MemoryMXBean for the remote JVM
     * @param connection The instance of JMXServer connection to be used to obtain the proxy instance
     * @return MemoryMXBean The instance of the MemoryMXBean for the remote JVM
     */
    public MemoryMXBean getRemoteVMMemoryBean(MBeanServerConnection connection){
    	try { 
    		// Needs a live connection; a null connection fails outside this catch.
    		return ManagementFactory.newPlatformMXBeanProxy(connection, 
	     			  ManagementFactory.MEMORY_MXBEAN_NAME, 
	     			  MemoryMXBean.class);       
	     } catch (IOException e) {             
	    	 System.err.println(" Exception while getting the ObjectName for the MemoryBean");      
	    	 e.printStackTrace(); 
	     } 		
    	return null;
    }
    
    /**
     * This method is used to obtain the ObjectName of the remote JVM ThreadMXBean
     * @return ObjectName The ObjectName instance of the remote JVM ThreadMXBean 
     */
    public ObjectName getVMThreadBean(){
    	try {             
             // Not the platform name java.lang:type=Threading.
             return ObjectName.getInstance("MBeans:type=Threading");       
         } catch (MalformedObjectNameException e) {             
        	 System.err.println(" Exception while getting the ObjectName for the ThreadBean ");          
        	 e.printStackTrace();       
         }
    	return null;
    }
    
    /**This method is used to obtain the proxy instance of the remote ThreadMXBean 
     * @param connection The JMXServerConnection instance to be used to obtain the proxy instance
     * @return ThreadMXBean The proxy instance for the ThreadMXBean in the remote JVM
     */
    public ThreadMXBean getRemoteVMThreadBean(MBeanServerConnection connection)
    {
      try {
              // A ThreadMXBean proxy for the remote JVM, suitable for
              // GenerateThreadDump.getThreadDump.
              return ManagementFactory.newPlatformMXBeanProxy(connection,
                                    ManagementFactory.THREAD_MXBEAN_NAME,
                                    ThreadMXBean.class);
      } catch (IOException e) {
              System.err.println(" Exception while getting the ObjectName for the ThreadBean");            
              e.printStackTrace();
        }
      return null;    
  }

    
    /**
     * This method is used to obtain the ObjectName for the remote VM RuntimeMXBean
     * @return ObjectName The ObjectName instance of the remote RuntimeMXBean
     */
    public ObjectName getVMRuntimeBean(){
    	try {             
            // Not the platform name java.lang:type=Runtime.
            return ObjectName.getInstance("MBeans:type=Runtime");       
        } catch (MalformedObjectNameException e) {             
	       System.err.println(" Exception while getting the ObjectName for the RuntimeBean ");          
	       e.printStackTrace();      
        }
    	return null;
    }
    
    /**This method is used to obtain the proxy instance of the RuntimeMXBean for the remote VM
     * @param connection The ClientSide MBeanServerConnection to be used to obtain the proxy instance
     * @return RuntimeMXBean The Proxy StubInstance of the RuntimeMXBean for the remote JVM
     */
    public RuntimeMXBean getRemoteVMRuntimeBean(MBeanServerConnection connection){
        try {
             return ManagementFactory.newPlatformMXBeanProxy(connection,
                                ManagementFactory.RUNTIME_MXBEAN_NAME,
                                RuntimeMXBean.class);
        } catch (IOException e) {
             System.err.println(" Exception while getting the ObjectName for the RuntimeBean");             
             e.printStackTrace();       
        }
		return null;
	}
    
    
    /**
     * This method is used to obtain the ObjectName for the remote VM's OperatingSystemMXBean
     * @return ObjectName The ObjectName instance of the remote VM's OperatingSystemMXBean
     */
    
    public ObjectName getVMOperatingSystemBean(){
    	try {             
            // Not the platform name java.lang:type=OperatingSystem.
            return ObjectName.getInstance("MBeans:type=OperatingSystem");       
        } catch (MalformedObjectNameException e) {             
	        System.err.println(" Exception while getting the ObjectName for the OperatingSystemBean ");         
	        e.printStackTrace();       
        }
    	return null;
    }
    
    /** This method is used to obtain a proxy instance of the OperatingSystemMXBean for the remote JVM
     * @param connection The ClientSide MBeanServerConnection to be used to obtain the proxy instance
     * @return OperatingSystemMXBean The proxy StubInstance of the OperatingSystemMXBean for the remote JVM
     */
    public OperatingSystemMXBean getRemoteVMOperatingSystemBean(MBeanServerConnection connection){
        try {
             // Only the standard OperatingSystemMXBean attributes are reachable through this proxy
             // type.
             return ManagementFactory.newPlatformMXBeanProxy(connection,
                         ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME,
                         OperatingSystemMXBean.class);
        } catch (IOException e) {
               System.err.println(" Exception while getting the ObjectName for the OperatingSystemBean"); 
               e.printStackTrace();       
        }
		return null;
	}
}
