/*
 * Derives display names and type labels for parts of the AM0021 and AM0031 chassis models from a
 * slot and port position. Each method decodes slots the same way per model: slot 0 is the chassis,
 * then come ranges for line cards, network cards, power on the AM0031 only, fan and relay input
 * card, with port 0 meaning the card itself. The string overload of transToModuleName builds a
 * name prefixed by the device name, getModuleType gives the matching label, and the alarm overload
 * does both by returning the name and writing the label into the alarm through setType. For any
 * other model the string overload returns an empty name, the alarm overload the plain device name
 * and getModuleType IPDSLAMDevice.
 */
package com.evderel.ems.ipdslam.clientserver.common.util;

import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

/**
 * Stateless static helpers; results depend only on the arguments, with the alarm overload also
 * writing into its alarm.
 */
public class IPDSLAMUtil{


    /**
     * Returns an empty string when the model is neither AM0021 nor AM0031 or the slot matches no
     * branch, such as AM0021 slots 15 to 20; no shelf is checked here.
     */
    public static String transToModuleName(String deviceName, int slotIndex, int portIndex, int deviceType){
        String moduleName = "";
        if (deviceType == IPDSLAMConstants.DeviceTypeConstants.AM0021) {
            if (slotIndex == 0)//chassis
            {
                moduleName = deviceName;

            } else if (slotIndex >= 1 && slotIndex <= 14) // LC
            {
                if (portIndex == 0) {
                    moduleName = deviceName+"_LC" + slotIndex;

                }
                else{
                    // For example deviceName D1, slot 3, port 7 gives D1_LC3_Port7.
                    moduleName = deviceName + "_LC" + slotIndex+"_Port"+portIndex;

                }
            } else if (slotIndex == 21 || slotIndex == 22) //NC
            {
                // Slots 21 and 22 become network cards 1 and 2 by subtracting 20, so slot 22 port
                // 1 gives D1_NC2_GE1.
                if (portIndex == 0)
                    moduleName = deviceName + "_NC"+(slotIndex-20);

                else{
                    //GE
                    moduleName = deviceName + "_NC"+(slotIndex-20)+"_GE"+portIndex;
                }
            } else if (slotIndex == 23) {
                //FAN
                moduleName = deviceName+"_Fan";

            } else if (slotIndex == 24) {
                // Port 0 names the card itself; any other port value, even a negative one, names a
                // relay input port.
                if(portIndex == 0)
                    moduleName = deviceName+"_RelayInputCard";
                else
                    moduleName = deviceName+"_RelayInputCard_RelayInputPort"+portIndex;
            }
        }else if (deviceType == IPDSLAMConstants.DeviceTypeConstants.AM0031) {
            if (slotIndex == 0)//chassis
            {
                moduleName = deviceName;

            } else if (slotIndex >= 1 && slotIndex <= 4) // LC
            {
                if (portIndex == 0) {
                    moduleName = deviceName+"_LC" + slotIndex;
                }
                else{
                    moduleName = deviceName + "_LC" + slotIndex+"_Port"+portIndex;

                }
            } else if (slotIndex == 5) //NC
            {
                // This model has a single network card, so no card number appears: slot 5 port 2
                // gives D1_NC_GE2.
                if (portIndex == 0)
                    moduleName = deviceName + "_NC";
                else{
                    //GE
                    moduleName = deviceName + "_NC"+"_GE"+portIndex;
                }
            } else if (slotIndex == 6 || slotIndex ==7) {
                // Slots 6 and 7 become Power1 and Power2 by subtracting 5; the AM0021 branch has
                // no power slot.
                moduleName = deviceName+"_Power"+(slotIndex-5);
            } else if (slotIndex == 8) {
                //FAN
                moduleName = deviceName+"_Fan";

            } else if (slotIndex == 9) {
                if(portIndex == 0)
                    moduleName = deviceName+"_RelayInputCard";
                else
                    moduleName = deviceName+"_RelayInputCard_RelayInputPort"+portIndex;
            }
        }
        return moduleName;
    }

    /**
     * Returns the label matching the name transToModuleName builds for the same position, and
     * falls back to IPDSLAMDevice for the chassis, an unlisted slot or an unknown model, so the
     * result cannot tell those cases apart.
     */
    public static String getModuleType(int slotIndex, int portIndex, int deviceType){
        if(deviceType == IPDSLAMConstants.DeviceTypeConstants.AM0021){
            if (slotIndex == 0)//chassis
            {
                return "IPDSLAMDevice";

            } else if (slotIndex >= 1 && slotIndex <= 14) // LC
            {
                if (portIndex == 0)
                    return "LC";
                else
                    return "LCPort";
            } else if (slotIndex == 21 || slotIndex == 22) //NC
            {
                if (portIndex == 0)
                    return "NC";
                else
                    return "GEPort";
            } else if (slotIndex == 23)
                return "Fan";
            else if (slotIndex == 24) {
                if (portIndex == 0)
                    return "RelayInputCard";
                else
                    return "RelayInputPort";
            } else
                return "IPDSLAMDevice";
        }else if(deviceType == IPDSLAMConstants.DeviceTypeConstants.AM0031){
            if (slotIndex == 0)//chassis
            {
                return "IPDSLAMDevice";
            } else if (slotIndex >= 1 && slotIndex <= 4) // LC
            {
                if (portIndex == 0)
                    return "LC";
                else
                    return "LCPort";
            } else if (slotIndex == 5) //NC
            {
                if (portIndex == 0)
                    return "NC";
                else
                    return "GEPort";
            } else if (slotIndex == 6 || slotIndex ==7)
                return "Power";
            else if (slotIndex == 8)
                return "Fan";
            else if (slotIndex == 9) {
                if (portIndex == 0)
                    return "RelayInputCard";
                else
                    return "RelayInputPort";
            } else
                return "IPDSLAMDevice";
        }


        return "IPDSLAMDevice";
    }

    /**
     * Reads shelf, slot and port from the alarm and the model from the device, returns the module
     * name and, as a side effect, sets the alarm's type to the label getModuleType would give.
     * Only shelf 1 is decoded; any other shelf, an unknown model or an unlisted slot returns the
     * plain device name and leaves the alarm type as it was.
     */
    public static String transToModuleName(DslamAlarm alarm, IPDSLAMDevice one){
        // Read before the try, so a null device throws out of the method instead of being caught;
        // this value is also the result whenever no branch below replaces it.
        String moduleName = one.getName();
        // Any exception inside, a null alarm included, is printed and the name assigned so far is
        // returned, which is the device name unless the failure came after a branch assigned one.
        try
        {
            int deviceType = one.getDeviceType();
            if(deviceType == IPDSLAMConstants.DeviceTypeConstants.AM0021)
            {
                if(alarm.getShelfIndex()==1){
                    // The chassis keeps the device name and, unlike the other slots, does not call
                    // setType, so the alarm keeps whatever type it already had.
                    if(alarm.getSlotIndex()==0)//chassis
                    {
                        moduleName = one.getName();
                    }else if(alarm.getSlotIndex() >=1 && alarm.getSlotIndex() <= 14 ) // LC
                    {
                        if(alarm.getPortIndex()==0){
                            moduleName = one.getName()+"_LC" + alarm.getSlotIndex();
                            alarm.setType("LC");
                        }
                        else {
                            moduleName = one.getName()+"_LC" + alarm.getSlotIndex() +"_Port"+alarm.getPortIndex();
                            alarm.setType("LCPort");
                        }
                    }
                    else if(alarm.getSlotIndex() == 21|| alarm.getSlotIndex() == 22 ) //NC
                    {
                        if(alarm.getPortIndex()==0) {
                            // Slot 21 becomes NC1 and slot 22 NC2; port 3 on slot 21 gives the
                            // device name plus _NC1_GE3 with type GEPort.
                            moduleName = one.getName() + "_NC" + (alarm.getSlotIndex()-20);
                            alarm.setType("NC");
                        }
                        else{
                            moduleName =  one.getName()+"_NC" + (alarm.getSlotIndex()-20) +"_GE"+alarm.getPortIndex();
                            alarm.setType("GEPort");
                        }
                    }
                    else if(alarm.getSlotIndex()==23){
                        moduleName = one.getName() +"_Fan";
                        alarm.setType("Fan");
                    }
                    else if(alarm.getSlotIndex()==24){
                        if(alarm.getPortIndex()==0) {
                            moduleName = one.getName() +"_RelayInputCard";
                            alarm.setType("RelayInputCard");
                        }
                        else {//RELAY
                            moduleName = one.getName() +"_RelayInputCard_RelayInputPort"+alarm.getPortIndex();
                            alarm.setType("RelayInputPort");
                        }
                    }
                }
            }else if(deviceType == IPDSLAMConstants.DeviceTypeConstants.AM0031)
            {
                if(alarm.getShelfIndex()==1){
                    if(alarm.getSlotIndex()==0)//chassis
                    {
                        moduleName = one.getName();
                    }else if(alarm.getSlotIndex() >=1 && alarm.getSlotIndex() <= 4 ) // LC
                    {
                        if(alarm.getPortIndex()==0) {
                            moduleName = one.getName()+"_LC" + alarm.getSlotIndex();
                            alarm.setType("LC");
                        }
                        else {
                            moduleName = one.getName() + "_LC" + alarm.getSlotIndex() +"_Port"+alarm.getPortIndex();
                            alarm.setType("LCPort");
                        }
                    }
                    else if(alarm.getSlotIndex() == 5) //NC
                    {
                        if(alarm.getPortIndex()==0){
                            moduleName = one.getName()+"_NC";
                            alarm.setType("NC");
                        }
                        else {
                            // The name joins NC and GE with no card number, matching the string
                            // overload for this model.
                            moduleName =  one.getName() +"_NC_GE"+alarm.getPortIndex();
                            alarm.setType("GEPort");
                        }

                    }
                    else if(alarm.getSlotIndex()== 6 || alarm.getSlotIndex()== 7){
                        // Slot 6 gives the device name plus _Power1 and slot 7 _Power2, both with
                        // type Power.
                        moduleName = one.getName() +"_Power"+(alarm.getSlotIndex()-5);
                        alarm.setType("Power");
                    }
                    else if(alarm.getSlotIndex()==8){
                        moduleName = one.getName()+"_Fan";
                        alarm.setType("Fan");
                    }
                    else if(alarm.getSlotIndex()==9){
                        if(alarm.getPortIndex()==0) {
                            moduleName = one.getName()+"_RelayInputCard";
                            alarm.setType("RelayInputCard");
                        }
                        else {//RELAY
                            moduleName = one.getName() +"_RelayInputCard_RelayInputPort"+alarm.getPortIndex();
                            alarm.setType("RelayInputPort");
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return moduleName;
    }
}
