/*
 * Wraps a UserConfigAPIImpl to list user groups and the users of each group; on an exception a
 * method prints the message and returns null.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.nms.authentication.UserConfigAPIImpl;

import java.util.Vector;

class UsersList
{
	public UserConfigAPIImpl userApi;
	
	/**
	 * If construction fails userApi stays null, and both getters then return null.
	 */
	public UsersList()
	{
		try
		{
			userApi = new UserConfigAPIImpl(true);
		}
		catch(Exception e)
		{
			System.out.println("Exception\nMessage: "+e.getMessage());
		}
	}
	
	public Vector getAllGroups()
	{
	  try
	  {
	    Vector groupList = new Vector<>();
	    groupList = userApi.getAllGroups();
	    return groupList;
	  }
	  catch(Exception e)
	  {
	    System.out.println("Exception\nMessage: "+e.getMessage());
	  }
	  return null;
	}
	
	public Vector getAllUsers()
	{
	  Vector userList;
	  try
	  {
	    userList = new Vector<>();
	    Vector groupList = getAllGroups();
	    // Each element of the result is one group's getUsers result, in group order, not a
	    // flattened name list.
	    for(int i =0; i < groupList.size(); i++)
	      userList.addElement(userApi.getUsers(groupList.elementAt(i).toString()));
	    return userList;
	  }
	  catch(Exception e)
	  {
	    System.out.println("Exception\nMessage: "+e.getMessage());
	  }
	  return null;
	}
}
