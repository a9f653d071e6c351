/*
 * Sends authorization audit records and clear requests to the audit service that NmsUtil returns
 * for "NmsAuditAPI"; init must run first to obtain it.
 */
package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.audit.AuditAPI;

import java.util.Properties;

public class RelationalAuthAuditAPI implements AuthAuditAPI{

	RelationalAPI authRelAPI;
	AuditAPI auditAPI = null;
	
	public RelationalAuthAuditAPI(){
	}
	
	public void init(Object obj) throws AuthorizationException{
		// Polls up to 10 times and sleeps 2000 ms after each miss, so it can block about 20 s. If
		// no service appears, auditAPI stays null and init still returns normally.
		int count = 0;
		while (count < 10) {
			count++;
			auditAPI = (AuditAPI)NmsUtil.getAPI("NmsAuditAPI");
			if(auditAPI != null) {
				break;
			} 
			else{
				try {
					Thread.sleep(2000);
				}
				catch(Exception ex) {
					
				}
			}
		}
	}

	public void audit(Properties req) throws AuthorizationException{
		try {
			// The record is filed under the request's userName. Any failure, including the
			// NullPointerException raised when init found no service, becomes an
			// AuthorizationException.
			String username = req.getProperty("userName");
			auditAPI.audit(username, req);
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new AuthorizationException("Exception while Auditing the Authentication information in RelationalAuthAuditAPI ::: "+ex.getMessage());
		}
	}

	public void clearAudit() throws AuthorizationException{
		try {
			auditAPI.clearAudit(null, null);
		} catch(Exception ex) {
			throw new AuthorizationException("Exception while clearing the Audit information from AuthAuditExt table in RelationalAuthAuditAPI ::: "+ex.getMessage());
		}
	}
}
