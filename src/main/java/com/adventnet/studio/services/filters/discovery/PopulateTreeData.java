/*
 * Builds fixed data for a discovery tree, one getter per level: root, shelf, slot and card. Each
 * getter returns a new Vector holding one entry. Root, shelf and slot use SingleTypeData with a
 * managed resource name; shelf and slot also get an index identifier name and a MIB XML URL. The
 * card level uses MultipleTypeData, whose type identifier picks among five class-name and
 * type-value pairs. The methods share no state, so they can be called in any order.
 */
package com.adventnet.studio.services.filters.discovery;

import java.util.Vector;

public class PopulateTreeData
{
	//Root Object
	public Vector getRootData()
	{
		// The capacity is 1 because each getter adds exactly one entry.
		Vector rootTypeData = new Vector(1);

		// Switch Object 
		SingleTypeData sTypeData = new SingleTypeData();
		// Unlike shelf and slot, the root entry gets no index identifier name or URL.
		sTypeData.setManagedResource("SwitchObject");
		rootTypeData.add(sTypeData);

		return rootTypeData;
	}

	//Shelf Object
	public Vector getShelfData()
	{
		Vector shelfTypeData = new Vector(1);

		//Shelf Object
		SingleTypeData sTypeData = new SingleTypeData();
		sTypeData.setManagedResource("ShelfObject");
		sTypeData.setIndexIdentifierUrl("./mibs/ADVENTNET-LAN-CHASSIS.mib.xml#%ADVENTNET-LAN-CHASSIS%org%dod%internet%private%enterprises%adventnet%advLanChassis%advChassisCardTable%shelfIndex");
		sTypeData.setIndexIdentifierName("shelfIndex");
		shelfTypeData.add(sTypeData);

		return shelfTypeData;
	}


	//Slot Object
	public Vector getSlotData()
	{
		Vector slotTypeData = new Vector(1);

		//Slot Object
		SingleTypeData sTypeData = new SingleTypeData();
		sTypeData.setManagedResource("SlotObject");
		sTypeData.setIndexIdentifierName("slotIndex");
		sTypeData.setIndexIdentifierUrl("./mibs/ADVENTNET-LAN-CHASSIS.mib.xml#%ADVENTNET-LAN-CHASSIS%org%dod%internet%private%enterprises%adventnet%advLanChassis%advChassisCardTable%slotIndex");
		slotTypeData.add(sTypeData);

		return slotTypeData;
	}

	//Card Object
	public Vector getCardData()
	{
		Vector cardTypeData = new Vector(1);

		//Card Object
		MultipleTypeData mTypeData = new MultipleTypeData();
		mTypeData.setTypeIdentifierName("advConfiguredCardtype");
		mTypeData.setTypeIdentifierUrl("./mibs/ADVENTNET-LAN-CHASSIS.mib.xml#%ADVENTNET-LAN-CHASSIS%org%dod%internet%private%enterprises%adventnet%advLanChassis%advChassisCardTable%advConfiguredCardtype");

		//Card Name Value Vector

		Vector nameValueVector = new Vector(5);

		//Line Card
		Object[] oNameValue1 = new Object[2];
		// Each pair is a two-element Object array, with the class name at index 0 and the type
		// value at index 1. The type value is kept as a String, for example "2" for the first
		// pair.
		String className1 = "LineCardObject";
		String typeValue1 = "2";
		oNameValue1[0] = className1;
		oNameValue1[1] = typeValue1;
		nameValueVector.add(oNameValue1);

		//Switch Card
		Object[] oNameValue2 = new Object[2];
		String className2 = "SwitchCardObject";
		String typeValue2 = "4";
		oNameValue2[0] = className2;
		oNameValue2[1] = typeValue2;
		nameValueVector.add(oNameValue2);

		//NP Card
		Object[] oNameValue3 = new Object[2];
		String className3 = "NpCardObject";
		String typeValue3 = "6";
		oNameValue3[0] = className3;
		oNameValue3[1] = typeValue3;
		nameValueVector.add(oNameValue3);


		//trunk Card
		Object[] oNameValue4 = new Object[2];
		String className4 = "TrunkCardObject";
		String typeValue4 = "8";
		oNameValue4[0] = className4;
		oNameValue4[1] = typeValue4;
		nameValueVector.add(oNameValue4);


		//Access Card
		Object[] oNameValue5 = new Object[2];
		String className5 = "AccessCardObject";
		String typeValue5 = "10";
		oNameValue5[0] = className5;
		oNameValue5[1] = typeValue5;
		nameValueVector.add(oNameValue5);

		//Card End

		mTypeData.setManagedResource_ValueVector(nameValueVector);

		// The five pairs reach the result only through the value vector set just above.
		cardTypeData.add(mTypeData);

		return cardTypeData;
	}
}
