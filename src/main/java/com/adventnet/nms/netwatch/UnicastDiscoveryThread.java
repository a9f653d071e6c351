/*
 * Runs IPv6 discovery on its own thread for a list of configured unicast addresses. Each trimmed
 * address is resolved, and multicast or unresolvable ones are skipped. The rest go to the engine's
 * setup unless already in the shared knownIPs list, a check that is bypassed when rediscovery is
 * configured.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.IPV6Util;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.net.UnknownHostException;
import java.util.Vector;

class UnicastDiscoveryThread extends Thread {
  private final IPV6DiscoveryEngine engine;
  private final Vector unicastAddresses;
  UnicastDiscoveryThread(final IPV6DiscoveryEngine eng,Vector uniCastAddr)
  {
    this.engine=eng;
    unicastAddresses=uniCastAddr;
  }

  public void run()
  {
    final int size=unicastAddresses.size();
    for(int i=0;i<size;i++)
    {
      String uIP=(String)unicastAddresses.elementAt(i);
      uIP = uIP.trim();
      try{
        if(IPV6Util.getByName(uIP).isMulticastAddress())
        {
          DiscoveryAPI.getInstance().println(NmsUtil.GetString("The configured address ")+uIP+
          NmsUtil.GetString(" is a multicast address, not a Unicast Address.Hence IPV6 Unicast address discovery wont happen for that address"));
          continue;
        }
      }catch(UnknownHostException ue)
      { continue;
      }

				try
				{
					// A result of 0 adds the address to the static knownIPs shared with the
					// engine, so later runs skip it unless rediscovery is on; an exception is
					// logged and the loop moves on to the next address.
					if((!IPV6DiscoveryEngine.knownIPs.contains(uIP)) || (DiscoveryAPI.getInstance().seed.rediscoverAlreadyDiscovered))
					{
						int i1=0;

							i1=engine.setup.discoverIPV6Node(uIP,true,false);
						if(i1==0)
						{
							if(!IPV6DiscoveryEngine.knownIPs.contains(uIP)) IPV6DiscoveryEngine.knownIPs.addElement(uIP);

						}
					}
				}
				catch(Exception e)
				{
					NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in IPV6Discovery while pinging ")+uIP,e);
				}

    }
  }
}
