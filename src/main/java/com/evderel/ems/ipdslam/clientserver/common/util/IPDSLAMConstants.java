/*
 * Holds shared IPDSLAM settings, alarm severity numbers and device-model tables, plus lookups that
 * translate between a model's integer code, its sysOID string, its display name and its DSL port
 * count. The DeviceTypeConstants lookups are separate if-else chains keyed on the same integer
 * codes, so a new model must be added to each chain and to the constants it returns.
 * ModuleConstants maps entity type numbers to display names through one index-shifted array. The
 * two physical-index builders list the entity indexes for the two chassis models in slot-then-port
 * order.
 */
package com.evderel.ems.ipdslam.clientserver.common.util;

/**
 * Defines the common IPDSLAM related constants
 */
public class IPDSLAMConstants{

    /**
     * Host name kept for the debug server; it always names the local machine.
     */
    public static final String debugServerIP = "localhost";

    /**
     * Mutable global flag; being non-final, it is read at its current value at run time rather
     * than inlined into callers.
     */
    public static boolean debug = true;
    /**
     * Evaluated once when the class is loaded, from the JVM working directory joined with a
     * backslash separator, so a working directory of C:\ems gives C:\ems\webnms; being non-final,
     * any code may replace it afterwards.
     */
    public static String dir = System.getProperty("user.dir") + "\\webnms";
    /**
     * Alarm severity levels, numbered from critical at 1 up to clear at 5; as compile-time
     * constants they are copied into callers when compiled, so changing a value here needs callers
     * rebuilt.
     */
    public static final int clear = 5;
    public static final int info = 4;
    public static final int minor = 3;
    public static final int major = 2;
    public static final int critical = 1;

    public static final String DEVICE_TYPE = "DEVICE_TYPE";
    public static final String IPDSLAM_DEVICE = "IPDSLAMDevice";
    public static final int DEBUG_DEVICE_TYPE = 5;

    /**
     * Integer codes, display names, alarm-label strings and sysOID strings for each model, with
     * lookups between them; the integer code is the common key of every lookup.
     */
    public static final class  DeviceTypeConstants
    {
        /**
         * Codes are not assigned in declaration order (AMA1021SD is 5, AMA1011SD_DC is 6) and jump
         * from 10 to 20, so code must compare against the named constants rather than walk a
         * range; 0 is what getDeviceType returns for an unknown sysOID.
         */
        public static final int UNSUPPORT           = 0;
        public static final int AM0021              = 1;
        public static final int AM0031              = 2;
        public static final int AMA1011             = 3;
        public static final int AMA1011SD           = 4;
        public static final int AMA1011SD_DC        = 6;
        public static final int AMA1021SD           = 5;
        public static final int AMA1031SD           = 7;
        public static final int AMA1031SD_DC        = 8;
        public static final int AMA1041SD           = 9;
        public static final int AMA1041SD_DC        = 10;
        public static final int AMV4011SD           = 20;

        /**
         * Suffixes appended with no separator to build the per-model labels below.
         */
        public static final String MISMATCH                 = "Mismatch";
        public static final String DISCONNECT               = "Disconnect";

        public static final String AMS_STRING                   = "IP DSLAM Manager";
        public static final String AM0021_STRING                = "DAS-4672";
        public static final String AM0031_STRING                = "DAS-4192";
        public static final String AMA1011_STRING               = "AMA1011";
        public static final String AMA1011SD_STRING             = "DAS-3248";
        public static final String AMA1011SD_DC_STRING          = "DAS-3248 DC";
        public static final String AMA1021SD_STRING             = "AMA1021SD";
        public static final String AMA1031SD_STRING             = "DAS-3224";
        public static final String AMA1041SD_STRING             = "DAS-3216";
        public static final String AMA1031SD_DC_STRING          = "DAS-3224 DC";
        public static final String AMA1041SD_DC_STRING          = "DAS-3216 DC";

        public static final String AMV4011SD_STRING             = "AMV4011SD";

        /**
         * Each label is the display name followed directly by the suffix, for example DAS-4672
         * plus Mismatch gives DAS-4672Mismatch.
         */
        public static final String AM0021_MISMATCH_STRING               = AM0021_STRING + MISMATCH;
        public static final String AM0031_MISMATCH_STRING               = AM0031_STRING + MISMATCH;
        public static final String AMA1011_MISMATCH_STRING              = AMA1011_STRING + MISMATCH;
        public static final String AMA1011SD_MISMATCH_STRING            = AMA1011SD_STRING + MISMATCH;
        public static final String AMA1011SD_DC_MISMATCH_STRING         = AMA1011SD_DC_STRING + MISMATCH;
        public static final String AMA1021SD_MISMATCH_STRING            = AMA1021SD_STRING + MISMATCH;
        public static final String AMA1031SD_MISMATCH_STRING            = AMA1031SD_STRING + MISMATCH;
        public static final String AMA1041SD_MISMATCH_STRING            = AMA1041SD_STRING + MISMATCH;
        public static final String AMA1031SD_DC_MISMATCH_STRING         = AMA1031SD_DC_STRING + MISMATCH;
        public static final String AMA1041SD_DC_MISMATCH_STRING         = AMA1041SD_DC_STRING + MISMATCH;
        public static final String AMV4011SD_MISMATCH_STRING            = AMV4011SD_STRING + MISMATCH;

        public static final String AM0021_DISCONNECT_STRING             = AM0021_STRING + DISCONNECT;
        public static final String AM0031_DISCONNECT_STRING             = AM0031_STRING + DISCONNECT;
        public static final String AMA1011_DISCONNECT_STRING            = AMA1011_STRING + DISCONNECT;
        public static final String AMA1011SD_DISCONNECT_STRING          = AMA1011SD_STRING + DISCONNECT;
        public static final String AMA1011SD_DC_DISCONNECT_STRING       = AMA1011SD_DC_STRING + DISCONNECT;
        public static final String AMA1021SD_DISCONNECT_STRING          = AMA1021SD_STRING + DISCONNECT;
        public static final String AMA1031SD_DISCONNECT_STRING          = AMA1031SD_STRING + DISCONNECT;
        public static final String AMA1041SD_DISCONNECT_STRING          = AMA1041SD_STRING + DISCONNECT;
        public static final String AMA1031SD_DC_DISCONNECT_STRING       = AMA1031SD_DC_STRING + DISCONNECT;
        public static final String AMA1041SD_DC_DISCONNECT_STRING       = AMA1041SD_DC_STRING + DISCONNECT;
        public static final String AMV4011SD_DISCONNECT_STRING          = AMV4011SD_STRING + DISCONNECT;

        /**
         * One sysOID string per model code; getDeviceType matches these by exact string equality,
         * so the leading dot is part of the value and an identifier written without it does not
         * match.
         */
        public static final String AM0021_SYSOID            = ".1.3.6.1.4.1.3646.1300.300.7";
        public static final String AM0031_SYSOID            = ".1.3.6.1.4.1.3646.1300.300.6";
        public static final String AMA1011_SYSOID           = ".1.3.6.1.4.1.3646.1300.300.8";
        public static final String AMA1011SD_SYSOID         = ".1.3.6.1.4.1.3646.1300.300.12";
        public static final String AMA1011SD_DC_SYSOID      = ".1.3.6.1.4.1.3646.1300.300.11";
        public static final String AMA1021SD_SYSOID         = ".1.3.6.1.4.1.3646.1300.300.10";
        public static final String AMA1031SD_SYSOID         = ".1.3.6.1.4.1.3646.1300.300.14";
        public static final String AMA1031SD_DC_SYSOID      = ".1.3.6.1.4.1.3646.1300.300.13";
        public static final String AMA1041SD_SYSOID         = ".1.3.6.1.4.1.3646.1300.300.16";
        public static final String AMA1041SD_DC_SYSOID      = ".1.3.6.1.4.1.3646.1300.300.15";

        public static final String AMV4011SD_SYSOID         = ".1.3.6.1.4.1.3646.1300.300.20";

        /**
         * Returned by getSysOID and getDeviceTypeString for any code they do not recognise, so a
         * getSysOID caller receives this text, not an identifier, for an unsupported model.
         */
        public static final String UNSUPPORT_DESCRIPTION    = "Not Supported Device";

        /**
         * Maps a model code to its sysOID, for example AMA1031SD (7) to AMA1031SD_SYSOID; any
         * other code, UNSUPPORT included, returns UNSUPPORT_DESCRIPTION.
         */
        public static String getSysOID(int deviceType)
        {
            if(deviceType==AM0021)
                return AM0021_SYSOID;
            else if(deviceType==AM0031)
                return AM0031_SYSOID;
            else if(deviceType==AMA1011)
                return AMA1011_SYSOID;
            else if(deviceType==AMA1011SD)
                return AMA1011SD_SYSOID;
            else if(deviceType==AMA1021SD)
                return AMA1021SD_SYSOID;
            else if(deviceType==AMA1031SD)
                return AMA1031SD_SYSOID;
            else if(deviceType==AMA1041SD)
                return AMA1041SD_SYSOID;
            else if(deviceType==AMA1011SD_DC)
                return AMA1011SD_DC_SYSOID;
            else if(deviceType==AMA1031SD_DC)
                return AMA1031SD_DC_SYSOID;
            else if(deviceType==AMA1041SD_DC)
                return AMA1041SD_DC_SYSOID;
            else if(deviceType==AMV4011SD)
                return AMV4011SD_SYSOID;
            else
                return UNSUPPORT_DESCRIPTION;
        }

        /**
         * Reverse of getSysOID: compares the argument with each sysOID through equals and returns
         * the first matching code, or UNSUPPORT (0) when none matches. A null argument throws
         * NullPointerException at the first comparison; passing UNSUPPORT_DESCRIPTION back in
         * yields UNSUPPORT, so the two lookups round-trip for unknown models as well.
         */
        public static int getDeviceType(String sysOID)
        {
            if(sysOID.equals(AM0021_SYSOID))
                return AM0021;
            else if(sysOID.equals(AM0031_SYSOID))
                return AM0031;
            else if(sysOID.equals(AMA1011_SYSOID))
                return AMA1011;
            else if(sysOID.equals(AMA1011SD_SYSOID))
                return AMA1011SD;
            else if(sysOID.equals(AMA1021SD_SYSOID))
                return AMA1021SD;
            else if(sysOID.equals(AMA1031SD_SYSOID))
                return AMA1031SD;
            else if(sysOID.equals(AMA1041SD_SYSOID))
                return AMA1041SD;

            else if(sysOID.equals(AMA1011SD_DC_SYSOID))
                return AMA1011SD_DC;
            else if(sysOID.equals(AMA1031SD_DC_SYSOID))
                return AMA1031SD_DC;
            else if(sysOID.equals(AMA1041SD_DC_SYSOID))
                return AMA1041SD_DC;
            else if(sysOID.equals(AMV4011SD_SYSOID))
                return AMV4011SD;
            else
                return UNSUPPORT;
        }

        /**
         * Maps a model code to the name shown to users, which often differs from the constant's
         * own name, as AM0021 shows DAS-4672; unknown codes fall back to UNSUPPORT_DESCRIPTION.
         */
        public static String getDeviceTypeString(int deviceType)
        {
            if(deviceType==AM0021)
                return AM0021_STRING;
            else if(deviceType==AM0031)
                return AM0031_STRING;
            else if(deviceType==AMA1011)
                return AMA1011_STRING;
            else if(deviceType==AMA1011SD)
                return AMA1011SD_STRING;
            else if(deviceType==AMA1021SD)
                return AMA1021SD_STRING;
            else if(deviceType==AMA1031SD)
                return AMA1031SD_STRING;
            else if(deviceType==AMA1041SD)
                return AMA1041SD_STRING;
            else if(deviceType==AMA1011SD_DC)
                return AMA1011SD_DC_STRING;
            else if(deviceType==AMA1031SD_DC)
                return AMA1031SD_DC_STRING;
            else if(deviceType==AMA1041SD_DC)
                return AMA1041SD_DC_STRING;
            else if(deviceType==AMV4011SD)
                return AMV4011SD_STRING;
            else
                return UNSUPPORT_DESCRIPTION;
        }


        /**
         * Returns the DSL port count of a model: the first two return products, 12*48 = 576 and
         * 4*48 = 192, the rest 48, 24 or 16. Unknown codes return -1, which callers must check
         * before sizing arrays or loops with the result.
         */
        public static int getDslPortNumber(int deviceType)
        {
            if(deviceType==AM0021)
                return 12*48;
            else if(deviceType==AM0031)
                return 4*48;
            else if(deviceType==AMA1011)
                return 48;
            else if(deviceType==AMA1011SD)
                return 48;
            else if(deviceType==AMA1021SD)
                return 48;
            else if(deviceType==AMA1031SD)
                return 24;
            else if(deviceType==AMA1041SD)
                return 16;

            else if(deviceType==AMA1011SD_DC)
                return 48;
            else if(deviceType==AMA1031SD_DC)
                return 24;
            else if(deviceType==AMA1041SD_DC)
                return 16;

            else if(deviceType==AMV4011SD)
                return 48;
            else
                return -1;
        }
    }

    /**
     * Entity type numbers for chassis parts and ports, with a lookup that turns a number into a
     * display name.
     */
    public static final class ModuleConstants
    {

        /**
         * Types 1 to 21 are contiguous and map by position to the first 21 names in
         * moduleToString; adding a number here means adding its name at the matching position in
         * that array.
         */
        public static final int noEntity                = 1;
        public static final int other                   = 2;
        public static final int am0031Chassis           = 3;
        public static final int am0031BackPlane         = 4;
        public static final int genericEmptySlot        = 5;
        public static final int cpuSlot                 = 6;
        public static final int lineCardSlot            = 7;
        public static final int powerSlot               = 8;
        public static final int fanSlot                 = 9;
        public static final int am0031CpuModule         = 10;
        public static final int am0031AdslModule        = 11;
        public static final int am0031PowerModule       = 12;
        public static final int am0031FanModule         = 13;
        public static final int genericAdslPort         = 14;
        public static final int bcm6430fAdslPort        = 15;
        public static final int gePort                  = 16;
        public static final int alarmRelayModule        = 17;
        public static final int alarmRelayPort          = 18;
        public static final int am0031VdslModule        = 19;
        public static final int am0031ShdslModule       = 20;
        public static final int am0031ShdslPort         = 21;
        /**
         * The second group runs from 458762 to 458773 with no constant on 458766, and 458774 sits
         * outside that run; moduleToString only names the run, so 458774 comes back as Unknown
         * Module.
         */
        public static final int am0021CpuModule         = 458762;
        public static final int am00214GECpuModule      = 458774;
        public static final int am0021AdslModule        = 458763;

        public static final int am0021PowerModule       = 458764;
        public static final int am0021FanModule         = 458765;
        public static final int am0021AdslPort          = 458767;
        public static final int am0021GePort            = 458768;
        public static final int am0021AlarmRelayModule  = 458769;
        public static final int am0021AlarmRelayPort    = 458770;
        public static final int am0021VdslModule        = 458771;
        public static final int am0021ShdslModule       = 458772;
        public static final int am0021ShdslPort       = 458773;


        /**
         * Builds the name table on every call and indexes it by subtracting a fixed offset from
         * the id.
         */
        public static String moduleToString(int moduleId){
            // Positions 0 to 20 hold names for ids 1 to 21 and positions 21 to 32 hold names for
            // ids 458762 to 458773, so entry order must match the numbering exactly.
            String[] moduleName = {
                "No Entity",
                "Other",
                "DAS-4192 Chassis",
                "DAS-4192 BackPlane",
                "Generic EmptySlot",
                "Cpu Slot",
                "Line Card Slot",
                "Power Slot",
                "Fan Slot",
                "DAS-4192 Network Board",
                "DAS-4192 ADSLx48 Board",
                "DAS-4192 Power Module",
                "DAS-4192 Fan Module",
                "Generic Adsl Port",
                "Bcm6430f Adsl Port",
                "GePort",
                "Alarm Relay Module",
                "Alarm RelayIn Port",
                "DAS-4192 VDSL Module",
                "DAS-4192 SHDSLx48 Board",
                "DAS-4192 SHDSL Port",
                "DAS-4672 Network Board",
                "DAS-4672 ADSLx48 Board",
                "DAS-4672 Power Module",
                "DAS-4672 Fan Module",
                "",
                "DAS-4672 Adsl Port",
                "GePort",
                "Alarm Relay Module",
                "Alarm RelayIn Port",
                "DAS-4672 VDSL Module",
                "DAS-4672 SHDSLx48 Board",
                "DAS-4672 SHDSL Port"
            };

            // Ids 1 to 21 shift down by one, so cpuSlot (6) reads position 5, Cpu Slot.
            if(moduleId >= 1 && moduleId <= 21)
                return moduleName[moduleId - 1];
            else if(moduleId >= 458762 && moduleId <=458773 && moduleId!=458766){
                // Subtracting 458741 maps 458762 to position 21, DAS-4672 Network Board, and
                // 458773 to position 32, the last entry; 458766 is excluded and, like zero,
                // negatives and every other id, returns Unknown Module.
                return moduleName[moduleId - 458741];
            }else
                return "Unknown Module";
        }
    }

    /**
     * Lists AM0031 entity indexes as 10000 plus slot times 100 plus port and fills exactly 208
     * entries: 1 chassis, 4 slots of 49 ports (0 to 48) for 196, 3 from 10500, then 10600, 10700,
     * 10800 and 5 from 10900, so 1+196+3+3+5 = 208. An extra entry without enlarging the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] getAM0031PhysicalIndex()
    {
        int[] temArray = new int[208];
        int counter = 0;

        temArray[counter++] = 10000; // chassis

        // Slot steps by 100, so slot 2 port 5 gives 10205; ports start at 0, so each slot
        // contributes 49 values.
        for (int slot = 1 * 100; slot <= 4 * 100; slot = slot + 100) {
            for(int port = 0;port <= 48; port++) {
                temArray[counter] = (10000 + slot + port);
                counter++;
            }
        }

        for(int i = 0 ;i <= 2 ;i ++) {
            temArray[counter] =(10500 + i);
            counter++;
        }

        temArray[counter] = 10600;
        counter++;
        temArray[counter] = 10700;
        counter++;

        temArray[counter] = 10800;
        counter++;

        for(int i = 0 ;i <= 4 ;i ++) {
            temArray[counter] =(10900 + i);
            counter++;
        }

        return temArray;
    }

    /**
     * Same scheme for AM0021 with 14 slots: chassis plus 14*49 gives 687 entries, then 3 from
     * 12100, 3 from 12200, 12300 and 5 from 12400, totalling 699, the exact array size.
     */
    public static final int[] getAM0021PhysicalIndex()
    {
        int[] temArray = new int[699];
        int i;
        int slot = 0;
        int counter = 0;

        temArray[counter++] = 10000; // chassis

        // The last slot value is 1400, so the highest slot entry is 11448 for slot 14 port 48.
        for (slot = 1 * 100; slot <= 14 * 100; slot = slot + 100) {
            for(int port = 0;port <= 48; port++) {
                temArray[counter] = (10000 + slot + port);
                counter++;
            }

        }

        for (i = 0; i <= 2; i++) {
            temArray[counter] = (12100 + i);
            counter++;
        }
        for (i = 0; i <= 2; i++) {
            temArray[counter] = (12200 + i);
            counter++;
        }

        temArray[counter] = 12300;
        counter++;

        for(i=0;i <= 4; i++) {
            temArray[counter] = (12400+i);
            counter++;
        }

        return temArray;
    }

}
