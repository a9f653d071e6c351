package com.adventnet.nms.fe.perf;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewUser;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Update handler for a view whose rows are agents. From, end and total indices count agents, while
 * getKeys and getAgentVsKeys hold the poll names under each shown agent.
 */
public class PerfUpdateHandlerImpl extends UpdateHandlerImpl{

	/**
	 * Constructor of this class
	 *	@param u CustomViewUser to which the update has to be sent out
	 *	@param session is the SessionBean Object i.e. CustomSessionBean
	 *	@param uName user for whom the views are to be refreshed
	 *	@param viewId view whose values are to be refreshed
	 *	@param temporary flag indicating whether view is temporary or not
	 */
	public PerfUpdateHandlerImpl(CustomViewUser u , CustomSessionBean session ,String uName, String viewId ,boolean temporary){
		super(u,session,uName,viewId,temporary);
	}

	/**
	 * Indices are 1-based, and end stays 0 when from is 0 or no agents are shown. From 11 with 10
	 * agents gives end 20. With a total of 18, end is clamped to 18 and from becomes 9, so the
	 * same 10 agents still fit.
	 */
	protected void setStartAndEndIndex( ViewData origData){
		PerfViewData vData = (PerfViewData) origData;
		Vector agents = vData.getAgents();
		int endIndex =0;
		int origFromIndex = vData.getFromIndex();
		int totalLength = vData.getTotalLength();
		int lenDisplayed = agents.size();
		if(origFromIndex > 0 && lenDisplayed > 0){
			endIndex = origFromIndex + lenDisplayed -1;
		}
		if(endIndex > totalLength ){
			endIndex = totalLength;
			origFromIndex = endIndex - lenDisplayed + 1;
		}
		vData.setEndIndex(endIndex);
		vData.setFromIndex(origFromIndex);
	}

	/**
	 * End is computed as above but not clamped to the total. The previous/next flags are read from
	 * viewDataForUpdate, not from origData. Sorting is switched off once the order column,
	 * direction and row count are recorded.
	 */
	protected void setSortData(ViewData origData) {
		PerfViewData vData = (PerfViewData) origData;
		Vector agents = vData.getAgents();
		int endIndex =0;
		int origFromIndex = origData.getFromIndex();
		int lenDisplayed = agents.size();
		if(origFromIndex > 0 && lenDisplayed > 0){
			endIndex = origFromIndex + lenDisplayed -1;
		}
		origData.setEndIndex(endIndex);
		origData.setEnablePrevious(viewDataForUpdate.getFromIndex() >1 );
		origData.setEnableNext(viewDataForUpdate.getEndIndex() < viewDataForUpdate.getTotalLength());
		this.orderByColumn = origData.getOrderBy();
		Vector orig = origData.getData();
		this.isAscending = origData.isAscendingOrder();
		this.currentlyViewedLen = orig.size();
		this.performSorting = false;
	}

	public void update(String applId ,Vector pNames,  Vector attribsList){
		// The loop length comes from attribsList, so pNames must hold at least as many names, in
		// matching order.
		int pNamesLen = attribsList.size();
		for(int i=0; i < pNamesLen; i++) {
			super.update(applId,(String)pNames.elementAt(i), (Properties)attribsList.elementAt(i));
		}
    }

    protected void getUpdateEventForDelete(String pName, Properties attribs, ViewData origData) {
      		int origFromIndex =  origData.getFromIndex();

       	int endIndex =  origData.getEndIndex();
		int totalLen = origData.getTotalLength();
		int index = -1, agentIndex = -1;
		Vector pKeys = origData.getKeys();
		index = pKeys.indexOf(pName);
		if(index > -1){
			pKeys.removeElementAt(index);
      			PerfViewData pData = (PerfViewData)origData;
      			Vector agents = pData.getAgents();
      			Hashtable agentToKeys = pData.getAgentVsKeys();
      			String agent =attribs.getProperty("agent");
      			// The agent's position is taken before the agent may be removed, so the delete
      			// event carries the row it held.
      			agentIndex = agents.indexOf(agent);

      			// Every agent of a shown key is expected to have an entry in agentToKeys. A
      			// missing entry leaves keysVector null and this line throws.
      			Vector keysVector = (Vector) agentToKeys.get(agent);
      			keysVector.removeElement(pName);


      			if(keysVector.size() == 0){
      				/*if there are no more keys for this particular agent
      				* need to remove the agent from the agents
      				* vector and also the mapping no need to display
      				* the agent then
      				*/
      				agents.removeElement(agent);
      				// When the last shown agent goes, the window is reset and a bulk update is
      				// sent instead of a single event. The mapping entry stays and nothing is
      				// cached.
      				if(agents.size() == 0){
      					resetFromIndex();
      					sendBulkUpdate();
      					return;
      				}
      				agentToKeys.remove(agent);
      				// The total counts agents, so it drops only when an agent disappears, not when
      				// one of its polls does.
      				totalLen = totalLen -1;

      				origData.setTotalLength(totalLen);
      				endIndex = endIndex -1;
      				origData.setEndIndex(endIndex);
      			}

      			addToEventCache(-1,agentIndex ,pName, attribs);
		} else {
	       	// key not in the current view, only refresh the total count
			Properties criteria = origData.getAdditionalCriteria();
			try {
				// The plain view count is used only for a saved view without extra criteria.
				// Otherwise a ViewCriteria repeats the view's criteria and its OR and append
				// flags. A RemoteException keeps the previous total.
				if( !temporaryCustomView && criteria == null) {
					totalLen = session.getTotalCount(userName,viewIdToUpdate);
				} else {
					ViewCriteria vcrit = new ViewCriteria(userName, viewIdToUpdate);
					vcrit.setCriteria(criteria);
					vcrit.setTemporaryCustomView(temporaryCustomView);
					vcrit.setPerformOR(origData.isPerformOR());
					vcrit.setAppendCriteria(origData.isAppendCriteria());
					totalLen = session.getTotalCount(vcrit);
				}
			}catch(RemoteException ex) {
				// do nothing
			} catch(CustomViewException ex) {
				cvUser.sendErrorString("Exception when getting Total count : "+ex.getMessage());
			}
			origData.setTotalLength(totalLen);
			checkAndChangeFromIndexAfterDelete(origData);
		}
    }

    /**
     * Shifts the window back by one when its end passes the new total. For example, from 11, end
     * 20 and total 19 become 10 to 19.
     */
    protected void checkAndChangeFromIndexAfterDelete(ViewData origData) {
		int origFromIndex =  origData.getFromIndex();
       		int endIndex =  origData.getEndIndex();
       		if(endIndex > origData.getTotalLength()) {
       			origData.setFromIndex(--origFromIndex);
       			origData.setEndIndex(--endIndex);
       		}
    }


    protected void getUpdateEventForAdd(String pName, Properties attribs, ViewData origData) {

      			int origFromIndex =  origData.getFromIndex();
      			int endIndex = origData.getEndIndex();
      			int totalLen = origData.getTotalLength();
      			int lenToView = origData.getViewLength();

       	// A from index of 0 marks an empty view. It becomes 1 so the first added agent can be
       	// shown.
       	if(origFromIndex == 0) {
		       	origData.setFromIndex(++origFromIndex);
       		}

      		PerfViewData pData = (PerfViewData)origData;

       	Vector agents = pData.getAgents();

      		Hashtable agentToKeys = pData.getAgentVsKeys();

      		Vector pKeys = origData.getKeys();
       	int agentIndex = -1;
      		String agent =attribs.getProperty("agent");
      		Vector vector;
      		agentIndex = agents.indexOf(agent);

      		// An agent already shown just gains the poll. A new agent is appended as the last row
      		// only on the first page while fewer agents than the view length exist. Otherwise only
      		// the total is refreshed.
      		if(agentIndex > -1){
      			vector = (Vector) agentToKeys.get(agent);
      			vector.addElement(pName);
      			pKeys.addElement(pName);

      			// The first argument marks the change: 1 for add here, -1 for delete and 0 for
      			// update elsewhere in this class.
      			addToEventCache(1,agentIndex, pName , attribs);

      		} else if (origFromIndex == 1 && totalLen < lenToView){
      		/* need to show the agent in the first place
      		* add agent to agents vector and create a mapping
      		*	for the same in agentToKeys,
      		* the index for the agent is the last one in the agents vector
      		*/

      			agents.addElement(agent);
      			pData.setAgents(agents);

      			agentIndex = agents.size() -1;
      			vector = new Vector();
      			vector.addElement(pName);
      			agentToKeys.put(agent, vector);
      			pData.setAgentVsKeys(agentToKeys);
      			// add the key to keysvector
      			pKeys.addElement(pName); totalLen = totalLen +1;
      			origData.setTotalLength(totalLen);

      			endIndex = endIndex +1;
      			origData.setEndIndex(endIndex);

      			addToEventCache(1,agentIndex, pName , attribs);

		} else {
			// agent not shown in the current view, only refresh the total count
			Properties criteria = origData.getAdditionalCriteria();
			try {
				if( !temporaryCustomView && criteria == null) {
					totalLen = session.getTotalCount(userName,viewIdToUpdate);
				} else {
					ViewCriteria vcrit = new ViewCriteria(userName, viewIdToUpdate);
					vcrit.setCriteria(criteria);
					vcrit.setTemporaryCustomView(temporaryCustomView);
					vcrit.setPerformOR(origData.isPerformOR());
					vcrit.setAppendCriteria(origData.isAppendCriteria());
		 			totalLen = session.getTotalCount(vcrit);
				}
			}catch(RemoteException ex) {
				// do nothing
			} catch(CustomViewException ex) {
				cvUser.sendErrorString("Exception when getting Total count : "+ex.getMessage());
			}
			origData.setTotalLength(totalLen);
		}

    }

    protected void sendUpdateForUpdateWithoutSorting(String pName, Properties attribs,ViewData origData) {
       		// pname must be set before the event is built, since the view shows the key from it.
       		// The caller's Properties object is changed.
       		this.customizeProps(pName, attribs);
       		getUpdateEventForUpdate(pName, attribs, origData);
    }

    protected void getUpdateEventForUpdate(String pName, Properties attribs, ViewData origData) {
       		int agentIndex = -1;
      		PerfViewData pData = (PerfViewData)origData;
      		Vector agents = pData.getAgents();
      		pData.getAgentVsKeys();
      		String agent =attribs.getProperty("agent");

      		agentIndex = agents.indexOf(agent);

      		// only agents shown in the current view get an update event
      		if(agentIndex > -1){
       		//create the update event put it in queue
      			addToEventCache(0, agentIndex, pName , attribs);
      		}
    }

	protected void customizeProps(String pName , Properties attribs) {
		// the properties must have an attribute called pname
		// since the key is needed in the view. thats how we display it
		// so add the attribute here and send it.
		attribs.setProperty("pname" , pName);
	}
}
