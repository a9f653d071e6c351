/*
 * Adds a MemoryUtilization poll request for SnmpNode objects whose type property names Windows,
 * Linux or Solaris, using the same flow as the CPU filter. It resolves the IP address to a DNS
 * name, selects the OID field for the platform, and skips the entry when the poll manager already
 * holds the same name, agent and OID. The Windows entry also gets a stats data table name. The
 * caller's vector is updated in place and returned.
 */
package com.adventnet.nms.webclient.performance.poll;

import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollFilter;
import com.adventnet.nms.poll.PollMgr;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.WatchUtil;

import java.util.Properties;
import java.util.Vector;

public class MemoryUtilizationPollFilter implements PollFilter{
    String windowsOid =".1.3.6.1.2.1.25.5.1.1.2";
    String linSolOid =".1.3.6.1.2.1.25.5.1.1.2";
    int pollingPeriod = 300;
    public Vector applyPollFilter (ManagedObject obj, Vector pollRequests) {
        try{
            Vector pollReq = pollRequests;
            if (obj instanceof SnmpNode){
            String agent = obj.getName();
            PollMgr pollMgr = Collector.pollmgr;
            Properties props = obj.getProperties();
            String type =props.getProperty("type") ;
            String dnsname = null;
            String ipAddress = props.getProperty("ipAddress");
            if((ipAddress != null) && !(ipAddress.equals(""))){
                dnsname = WatchUtil.getDNSName(ipAddress);
                // The trimmed name is kept. A lookup that returns " host " is stored as "host",
                // and a blank result still falls back to the IP address.
                if(dnsname != null){
                    dnsname = dnsname.trim();
                }
                if((dnsname == null) || (dnsname.equals(""))){
                    dnsname = ipAddress;
                }
            }

            if((type != null) && (type.startsWith("Windows"))){
                if(!(pollMgr.alreadyContains("MemoryUtilization"+"\t"+agent+"\t"+windowsOid))){
                PolledData pd =new PolledData();
                pd.setName("MemoryUtilization");
                pd.setAgent(agent);
                pd.setDnsName(dnsname);
                pd.setWebNMS(obj.getWebNMS());
                pd.setOid(windowsOid);
                pd.setIsMultiplePolledData(true);
                // Only the Windows branch sets this table name. The Linux or Solaris entry keeps
                // whatever default PolledData has.
                pd.setStatsDataTableName("STATSDATA%");
                pd.setPeriod(pollingPeriod);
                pd.setParentObj(agent);
                pollReq.add(pd);
                }
            }
            else if((type != null) && ((type.indexOf("Linux") != -1) || (type.indexOf("Solaris") != -1))){
                // windowsOid and linSolOid hold the same string, so the tab-joined key here is
                // identical to the Windows one for the same agent.
                if(!(pollMgr.alreadyContains("MemoryUtilization"+"\t"+agent+"\t"+linSolOid))){
                PolledData pd =new PolledData();
                pd.setName("MemoryUtilization");
                pd.setAgent(agent);
                pd.setDnsName(dnsname);
                pd.setWebNMS(obj.getWebNMS());
                pd.setIsMultiplePolledData(true);
                pd.setOid(linSolOid);
                pd.setPeriod(pollingPeriod);
                pd.setParentObj(agent);
                pollReq.add(pd);
                }
            }
        }
        return pollReq;
        }catch(Exception e){
            // On any exception the error is printed and the caller's vector is returned with
            // whatever it held at that point.
            System.err.println("Exception in examplePollFilter: "+e);
        }
        return pollRequests;
    }
}
