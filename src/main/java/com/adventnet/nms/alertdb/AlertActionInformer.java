package com.adventnet.nms.alertdb;

import java.io.Serializable;
import java.util.Vector;

/**
 * AlertActionInformer encapsulates an Alert action and the
 * related information like user who performed the operation
 * on the alert, operation id of the operation that was performed
 * on the alert, any notes that are added while performing the action etc.,
 * 
 */
public class AlertActionInformer implements Serializable{

  /**
   * Stays 0 after the no-argument constructor until setOperation receives a positive value.
   */
  private int operation;
  private String userName;
  /**
   * The class is Serializable, so serialization also writes alert and alertList; their contents
   * must be serializable as well.
   */
  private Alert alert;
  private String notes;
  
  /**
   * Set only by the list constructor or setAlertList. The single-alert constructors leave it null,
   * and the list constructor leaves alert null.
   */
  private Vector alertList;
  
  /**
   * No constructor sets this. It stays false unless setBatchUpdate is called from within this
   * package.
   */
  private boolean batchUpdate;

  /**
   * Null until setNmsActionDetail is called; no constructor sets it.
   */
  private String nmsActionDetail;
  

  /**
   * Constructor
   */
  public AlertActionInformer(){}  
  
  /**
   * Constructor that initializes the instance with the userName
   * performing the operation, operation that is being performed and
   * alert on which the action was taken.
   * @param operation Operation on the alert Can be one of DELETE/CLEAR/PICKUP/UNPICK/UPDATE
   * @param user given username who did the operation
   * @param alert Alert for which the operation is performed
   */
  public AlertActionInformer(int operation, String user, Alert alert) {
    this.userName = user;
    this.operation = operation;
    this.alert = alert;
  }

  /**
   * Constructor that initializes the instance with the userName
   * performing the operation, operation that is being performed and
   * alertList for which the operations should be performed
   * @param operation Operation to be done on alert list
   * @param user Username who does the operation
   * @param alertList list of alerts for which the operation is to be done
   */
  public AlertActionInformer(int operation, String user, Vector alertList) {
    this.userName = user;
    this.operation = operation;
    // The Vector is stored as passed, so later changes by the caller are visible through
    // getAlertList.
    this.alertList = alertList;
  }
  
  
  /**
   * Constructor that initializes the instance with the userName
   * performing the operation, operation that is being performed, notes
   * given by the user for the operation performed(add/update notes),
   * and alert on which the action was taken.
   * @param operation operation to be done on alert list
   * @param user Username who does the operation
   * @param notes Notes given for that operation
   * @param alert Alert for which the operation is performed
   */
  public AlertActionInformer(int operation, String user, String notes, 
                             Alert alert) {
    this.userName = user;
    this.operation = operation;
    this.notes = notes;
    this.alert = alert;
  }

  /* Package-private setter for the batchUpdate status. */
  void setBatchUpdate(boolean batchStatus) {
    this.batchUpdate = batchStatus;

  }

  /**
   * Returns batch update status. true indicates operation performed on multiple alerts,
   * false indicates operation performed on a single alert.
   * @return boolean batchUpdate True when batchUpdate is running
   * False otherwise.
   */
  public boolean isBatchUpdate() {
    return batchUpdate;
  }

  /**
   * Get the operation id of the operation that work performed on the alert.
   * @return operation id for the action.
   */
  public int getOperation() {
    return operation;
  }

  /**
   * Set the operation Id with one of the values PICKUP/UNPICK/DELETE/CLEAR/UPDNOTE.
   * Values that are not positive are ignored.
   * @param operation Operation id to specify the operation
   */
  public void setOperation(int operation) {
    // Zero and negative values keep the previous id, so once set, the operation can never be reset
    // to 0 here.
    if (operation > 0) {
      this.operation = operation;
    }
  }
   
  /**
   * Get the user details.
   * @return user name associated with this action.
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Sets the user name.
   * @param user User name to set
   */
  public void setUserName(String user) {
    this.userName = user;
  }

  /**
   * Returns Alert object which was operated upon.
   * @return Alert on which action is performed
   */
  public Alert getAlert(){
    return this.alert;
  }

  /**
   * Sets the alert object.
   * @param alert Alert object to which operation is performed
   */
  public void setAlert(Alert alert){
    this.alert = alert;
  }

  /**
   * Get the AlertList.
   * @return Vector of Alert objects
   */
  public Vector getAlertList() {
    // Null for informers built around a single alert.
    return alertList;
  }

  /**
   * Set the list of Alert objects to be stored in the informer object.
   * This is done to support batch actions on multiple Alerts
   * @param alertList Vector of Alerts on which operation is to be performed
   */
  public void setAlertList(Vector alertList) {
    this.alertList = alertList;
  }
  /**
   * Gets notes for the current action
   * @return String notes
   */
  public String getNotes() {
    return notes;
  }

  
  /**
   * Sets notes for the current operation
   * @param notes String containing notes
   */
  public void setNotes(String notes) {
    this.notes = notes;
  }
  
  /**
   * @param details which has information on the Alert operation details performed on Nms Client
   */
  public void setNmsActionDetail(String details){
    this.nmsActionDetail = details;
  }

  /**
   * To fetch the details Information on the Alert operation that is taking place in Nms Client
   * @return String of details information which is filled after performing some operation in Nms Client
   */
  public String getNmsActionDetail(){
    return this.nmsActionDetail;
  }
}
