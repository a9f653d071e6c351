package com.adventnet.nms.mapdb;

/**
 * Command codes for map messages; each value must be unique across the interface.
 */
public interface MapConstants {

	/**
	 * READY is 100, well apart from the sequential command codes 4 to 38.
	 */
	static final int READY					= 100;
	static final int MAS_CLOSE				= 4; 
	static final int MAS_SAVE				= 5;
	static final int MAS_ERROR				= 6; 
	static final int MAS_APPEND				= 7;
	static final int MAS_UPDATE				= 8;
	static final int MAS_OK					= 9;
	static final int MAS_CMD				= 10;
	static final int MAS_STOP				= 11;
	static final int MAS_STDOUT				= 12;
	static final int MAS_STDERR				= 13;

	static final int GET_MAPS				= 14;
	static final int MAS_FILE_NEW			= 15;
	static final int SO_MANY_NEW_SYMBOLS		= 16;
	static final int GET_SYNC_FILE			= 17;
	static final int GET_SYNC_PROPERTY		= 18;
	static final int DO_STATUS_POLL			= 19;
	static final int STATUS_UPDATE			= 20;

	static final int GET_MANAGEDOBJECT_PROP         = 21;
	static final int SET_MANAGEDOBJECT_PROP 	= 22;
	static final int MAS_START_APPLN		= 23;// starts an External App
	static final int MAS_GROUP_SIZE			= 24;
	static final int SET_MAP_OBJECT_PROP 		= 25; //this command is to notify the client that Prop has changed
	static final int DO_COLLECTIVE_STATUS_POLL	=26; // to do collective poll
	static final int DELETE_MAP					=27;
	static final int MAS_INVOKE_CLASS_FE 		=28; //this command will invoke the Invoker Class from the client side
	static final int MAS_INVOKE_CLASS_BE 		=29; //this command will invoke the Invoker Class from the Backend side
	static final int MAS_DELETE_OBJECT			=30; // delete object
	static final int ADD_NEW_MAP				=31; // add a new map 
	static final int MAS_DELETE_MAP_OBJECT 		=32; // delete mapobject 
	static final int UPDATE_MAP					=33; // update the map
	static final int MAS_BULK_DELETE            =34;
	/**
	 * The payload is an ArrayList of names to drop from the cache.
	 */
	static final int MAS_REMOVE_NAME_FROM_CACHE = 35; // removes ArrayList of name from the cache 
	static final int REFRESH_VIEWS =              36;// refreshes the SymbolView and ImageView 
	static final int GET_MAP_NAMES =			  37;// returns the Map Names 
	static final int GET_MAP_NAME =			  	  38; //returns the Map Name

}//end of interface
