package com.zentaro.mncp.sci.enums;

import com.zentaro.mncp.sci.interfaces.DALICommandSet;

/**
 * A class that includes enumerators for the Standard, Emergency, Special, EDALI,
 * Rotary Group and SCI3 commands.
 */
public class DALICommands {
    /**
     * Enumerator for the available Standard commands.
     */
    public enum Standard implements DALICommandSet {
        /**
         * The two direct-arc entries use -2 and -1 so they never collide with a command value,
         * which everywhere else lies in 0x00 through 0xFF.
         */
        CMD_DIRECT_ARC_FAST(-2, false, false),
        CMD_DIRECT_ARC(-1, false, false),
        CMD_OFF(0, false, false),
        CMD_UP(1, false, false),
        CMD_DOWN(2, false, false),
        CMD_STEP_UP(3, false, false),
        CMD_STEP_DOWN(4, false, false),
        CMD_RECALL_MAX(5, false, false),
        CMD_RECALL_MIN(6, false, false),
        CMD_STEP_DOWN_AND_OFF(7, false, false),
        CMD_ON_AND_STEP_UP(8, false, false),
        /**
         * Scene commands are 0x10 plus the scene number, so scene 10 is 0x1A; scenes 0 to 15 give
         * 0x10 through 0x1F.
         */
        GO_TO_SCENE_0(0x10, false, false),
        GO_TO_SCENE_1(0x11, false, false),
        GO_TO_SCENE_2(0x12, false, false),
        GO_TO_SCENE_3(0x13, false, false),
        GO_TO_SCENE_4(0x14, false, false),
        GO_TO_SCENE_5(0x15, false, false),
        GO_TO_SCENE_6(0x16, false, false),
        GO_TO_SCENE_7(0x17, false, false),
        GO_TO_SCENE_8(0x18, false, false),
        GO_TO_SCENE_9(0x19, false, false),
        GO_TO_SCENE_10(0x1A, false, false),
        GO_TO_SCENE_11(0x1B, false, false),
        GO_TO_SCENE_12(0x1C, false, false),
        GO_TO_SCENE_13(0x1D, false, false),
        GO_TO_SCENE_14(0x1E, false, false),
        GO_TO_SCENE_15(0x1F, false, false),
        /**
         * repeat_mode is true only for RESET, the STORE_THE_DTR_AS_* entries and the group
         * entries. data_requirement is true only for the STORE_THE_DTR_AS_* entries, which take
         * their value from the DTR. Values must stay unique within this set.
         */
        RESET(0x20, true, false),
        STORE_ACTUAL_LEVEL_IN_THE_DTR(0x21, false, false),
        STORE_THE_DTR_AS_MAX_LEVEL(0x2A, true, true),
        STORE_THE_DTR_AS_MIN_LEVEL(0x2B, true, true),
        STORE_THE_DTR_AS_SYSTEM_FAILURE_LEVEL(0x2C, true, true),
        STORE_THE_DTR_AS_POWER_ON_LEVEL(0x2D, true, true),
        STORE_THE_DTR_AS_FADE_TIME(0x2E, true, true),
        STORE_THE_DTR_AS_FADE_RATE(0x2F, true, true),
        /**
         * Storing a scene uses 0x40 plus the scene number, e.g. scene 12 is 0x4C.
         */
        STORE_THE_DTR_AS_SCENE_0(0x40, true, true),
        STORE_THE_DTR_AS_SCENE_1(0x41, true, true),
        STORE_THE_DTR_AS_SCENE_2(0x42, true, true),
        STORE_THE_DTR_AS_SCENE_3(0x43, true, true),
        STORE_THE_DTR_AS_SCENE_4(0x44, true, true),
        STORE_THE_DTR_AS_SCENE_5(0x45, true, true),
        STORE_THE_DTR_AS_SCENE_6(0x46, true, true),
        STORE_THE_DTR_AS_SCENE_7(0x47, true, true),
        STORE_THE_DTR_AS_SCENE_8(0x48, true, true),
        STORE_THE_DTR_AS_SCENE_9(0x49, true, true),
        STORE_THE_DTR_AS_SCENE_10(0x4A, true, true),
        STORE_THE_DTR_AS_SCENE_11(0x4B, true, true),
        STORE_THE_DTR_AS_SCENE_12(0x4C, true, true),
        STORE_THE_DTR_AS_SCENE_13(0x4D, true, true),
        STORE_THE_DTR_AS_SCENE_14(0x4E, true, true),
        STORE_THE_DTR_AS_SCENE_15(0x4F, true, true),
        /**
         * Group membership uses 0x60 plus the group number, e.g. group 9 is 0x69; only group 0 has
         * a matching remove entry, at 0x70.
         */
        ADD_TO_GROUP_0(0x60, true, false),
        ADD_TO_GROUP_1(0x61, true, false),
        ADD_TO_GROUP_2(0x62, true, false),
        ADD_TO_GROUP_3(0x63, true, false),
        ADD_TO_GROUP_4(0x64, true, false),
        ADD_TO_GROUP_5(0x65, true, false),
        ADD_TO_GROUP_6(0x66, true, false),
        ADD_TO_GROUP_7(0x67, true, false),
        ADD_TO_GROUP_8(0x68, true, false),
        ADD_TO_GROUP_9(0x69, true, false),
        ADD_TO_GROUP_10(0x6A, true, false),
        ADD_TO_GROUP_11(0x6B, true, false),
        ADD_TO_GROUP_12(0x6C, true, false),
        ADD_TO_GROUP_13(0x6D, true, false),
        ADD_TO_GROUP_14(0x6E, true, false),
        ADD_TO_GROUP_15(0x6F, true, false),
        REMOVE_FROM_GROUP_0(0x70, true, false),
        /**
         * Query values start at 0x90, and none of them sets repeat_mode or data_requirement.
         */
        QUERY_STATUS(0x90, false, false),
        QUERY_BALLAST(0x91, false, false),
        QUERY_RESET_STATE(0x95, false, false),
        QUERY_CONTENT_DTR(0x98, false, false),
        QUERY_DEVICE_TYPE(0x99, false, false),
        QUERY_PHYSICAL_MIN_LEVEL(0x9A, false, false),
        QUERY_ACTUAL_LEVEL(0xA0, false, false),
        QUERY_MAX_LEVEL(0xA1, false, false),
        QUERY_MIN_LEVEL(0xA2, false, false),
        QUERY_POWER_ON_LEVEL(0xA3, false, false),
        QUERY_SYSTEM_FAILURE_LEVEL(0xA4, false, false),
        QUERY_FADE_TIME_FADE_RATE(0xA5, false, false),
        /**
         * Scene levels are queried at 0xB0 plus the scene number, e.g. scene 5 is 0xB5, in step
         * with the 0x10 and 0x40 scene blocks.
         */
        QUERY_SCENE_LEVEL_0(0xB0, false, false),
        QUERY_SCENE_LEVEL_1(0xB1, false, false),
        QUERY_SCENE_LEVEL_2(0xB2, false, false),
        QUERY_SCENE_LEVEL_3(0xB3, false, false),
        QUERY_SCENE_LEVEL_4(0xB4, false, false),
        QUERY_SCENE_LEVEL_5(0xB5, false, false),
        QUERY_SCENE_LEVEL_6(0xB6, false, false),
        QUERY_SCENE_LEVEL_7(0xB7, false, false),
        QUERY_SCENE_LEVEL_8(0xB8, false, false),
        QUERY_SCENE_LEVEL_9(0xB9, false, false),
        QUERY_SCENE_LEVEL_10(0xBA, false, false),
        QUERY_SCENE_LEVEL_11(0xBB, false, false),
        QUERY_SCENE_LEVEL_12(0xBC, false, false),
        QUERY_SCENE_LEVEL_13(0xBD, false, false),
        QUERY_SCENE_LEVEL_14(0xBE, false, false),
        QUERY_SCENE_LEVEL_15(0xBF, false, false),
        /**
         * Group membership is read in two halves: groups 0 to 7 at 0xC0 and groups 8 to 15 at
         * 0xC1.
         */
        QUERY_GROUPS_0_TO_7(0xC0, false, false),
        QUERY_GROUPS_8_TO_15(0xC1, false, false),
        READ_MEMORY_LOCATION(0xC5, false, false),
        /**
         * 0xFF is also Emergency.QUERY_EXTENDED_VERSION_NUMBER, so a value alone does not identify
         * a command. GetCommandType and GetDeviceFamily tell the two sets apart.
         */
        QUERY_EXTENDED_VERSION_NUMBER(0xFF, false, false);

        /**
         * Constructor for the enumerator.
         *
         * @param value
         * @param repeat_mode
         * @param data_requirement
         */
        Standard(final int value, final boolean repeat_mode, final boolean data_requirement){
            this.value = value;
            this.repeat_mode = repeat_mode;
            this.data_requirement = data_requirement;
        }

        public int value;
        public boolean repeat_mode;
        public boolean data_requirement;

        /**
         * Indicates the type of the command.
         *
         * @return DALICommandValues.DALI
         */
        @Override
        public final DALICommandValues GetCommandType(){
            // Every Standard entry reports DALI, with device family 0 and start byte 0.
            return DALICommandValues.DALI;
        }

        /**
         * Indicates if a command needs a repeat mode.
         *
         * @return boolean
         */
        @Override
        public final boolean GetRepeatMode(){
            return repeat_mode;
        }

        /**
         * Indicates if a command needs a data requirement.
         *
         * @return boolean
         */
        @Override
        public final boolean GetDataRequirement(){
            return data_requirement;
        }

        /**
         * Gets the actual value of the command.
         *
         * @return int
         */
        @Override
        public final int GetValue(){
            return value;
        }

        /**
         * Indicates to which device family the command belongs.
         *
         * @return int
         */
        @Override
        public final int GetDeviceFamily(){
            // Device family 0 is shared with Special, EDALI, RotaryGroup and SCI3; only Emergency
            // returns anything else.
            return 0;
        }

        /**
         * Is the command used to query anything?
         *
         * @return boolean
         */
        @Override
        public final boolean IsQuery(){
            return false;
        }

        /**
         * Gets the actual start byte of a command.
         *
         * @return 0
         */
        @Override
        public final int GetStartByte(){
            return 0;
        }
    }

    /**
     * Enumerator for the available Emergency commands.
     */
    public enum Emergency implements DALICommandSet {
        //Commands
        START_FUNCTION_TEST(0xE3,false,false,false),
        START_DURATION_TEST(0xE4,false,false,false),
        STOP_TEST(0xE5,false,false,false),
        /**
         * The STORE entries set both repeat_mode and data_requirement. The test delay time is
         * split into a high entry at 0xEA and a low entry at 0xEB.
         */
        STORE_TEST_DELAY_TIME_HIGH(0xEA,true,true,false),
        STORE_TEST_DELAY_TIME_LOW(0xEB,true,true,false),
        STORE_FUNCTION_TEST_INTERVAL(0xEC,true,true,false),
        STORE_DURATION_TEST_INTERVAL(0xED,true,true,false),
        STORE_TEST_EXECUTION_TIMEOUT(0xEE,true,true,false),
        STORE_PROLONG_TIME(0xEF,true,true,false),
        IDENTIFY(0xF0,false,false,false),
        //Queries
        QUERY_TEST_TIMING(0xF2,false,true, true),
        QUERY_EMERGENCY_MODE(0xFA,false,false, true),
        QUERY_FEATURES(0xFB,false,false, true),
        QUERY_FAILURE_STATUS(0xFC,false,false, true),
        QUERY_EMERGENCY_STATUS(0xFD,false,false, true),
        QUERY_EXTENDED_VERSION_NUMBER(0xFF,false,false, true);

        /**
         * Constructor of the enumerator.
         *
         * @param value
         * @param repeat_mode
         * @param data_requirement
         * @param is_query
         */
        Emergency(final int value, final boolean repeat_mode, final boolean data_requirement,
                  final boolean is_query){
            this.value = value;
            this.repeat_mode = repeat_mode;
            this.data_requirement = data_requirement;
            this.is_query = is_query;
        }

        public final int value;
        public final boolean repeat_mode;
        public final boolean data_requirement;
        public final boolean is_query;

        /**
         * Indicates the type of the command.
         *
         * @return DALICommandValues.DEVICE_FAMILY
         */
        @Override
        public final DALICommandValues GetCommandType(){
            // Emergency is the only set typed DEVICE_FAMILY, and it pairs that type with device
            // family 1 below.
            return DALICommandValues.DEVICE_FAMILY;
        }

        /**
         * Indicates if a command needs a repeat mode.
         *
         * @return boolean
         */
        @Override
        public final boolean GetRepeatMode(){
            return repeat_mode;
        }

        /**
         * Indicates if a command needs a data requirement.
         *
         * @return boolean
         */
        @Override
        public final boolean GetDataRequirement(){
            return data_requirement;
        }

        /**
         * Gets the actual value of the command.
         *
         * @return int
         */
        @Override
        public final int GetValue(){
            return value;
        }

        /**
         * Indicates to which device family the command belongs.
         *
         * @return int, 1 for Emergency
         */
        @Override
        public final int GetDeviceFamily(){
            // 1 separates Emergency from every other set, which all return 0, since values such as
            // 0xFF repeat across sets.
            return 1;
        }

        /**
         * Is the command used to query anything?
         *
         * @return boolean
         */
        @Override
        public final boolean IsQuery(){
            return is_query;
        }

        /**
         * Gets the actual start byte of a command.
         *
         * @return 0
         */
        @Override
        public final int GetStartByte(){
            return 0;
        }
    }

    /**
     * Enumerator for the available Special commands.
     */
    public enum Special implements DALICommandSet {
        /**
         * DTR at 0xA3 shares its value with Standard.QUERY_POWER_ON_LEVEL and
         * RotaryGroup.ROTARY_GROUP_IS_SELECTED, so the SPECIAL command type is what marks it.
         */
        DTR(0xA3,false,false),
        DTR1(0xC3,false,false);

        /**
         * Constructor for the enumerator.
         *
         * @param value
         * @param repeat_mode
         * @param data_requirement
         */
        Special(final int value, final boolean repeat_mode, final boolean data_requirement){
            // Both flags end up false for every Special entry, so neither DTR nor DTR1 reports
            // repeat or data.
            this.value = value;
            this.repeat_mode = false;
            this.data_requirement = false;
        }

        public int value;
        public boolean repeat_mode;
        public boolean data_requirement;

        /**
         * Indicates the type of the command.
         *
         * @return DALICommandValues.SPECIAL
         */
        @Override
        public final DALICommandValues GetCommandType(){
            return DALICommandValues.SPECIAL;
        }

        /**
         * Indicates if a command needs a repeat mode.
         *
         * @return boolean
         */
        @Override
        public final boolean GetRepeatMode(){
            return repeat_mode;
        }

        /**
         * Indicates if a command needs a data requirement.
         *
         * @return boolean
         */
        @Override
        public final boolean GetDataRequirement(){
            return data_requirement;
        }

        /**
         * Gets the actual value of the command.
         *
         * @return int
         */
        @Override
        public final int GetValue(){
            return value;
        }

        /**
         * Indicates to which device family the command belongs.
         *
         * @return int, 0 for Special
         */
        @Override
        public final int GetDeviceFamily(){
            return 0;
        }

        /**
         * Is the command used to query anything?
         *
         * @return boolean
         */
        @Override
        public final boolean IsQuery(){
            return false;
        }

        /**
         * Gets the actual start byte of a command.
         *
         * @return 0
         */
        @Override
        public final int GetStartByte(){
            return 0;
        }
    }

    /**
     * Enumerator for the available EDALI commands.
     */
    public enum EDALI implements DALICommandSet {
        /**
         * IDENTIFY is the only entry; it reports value 0, start byte 0 and no flags.
         */
        IDENTIFY(0x00, 0,false,false);

        /**
         * Constructor for the enumerator.
         *
         * @param value
         * @param start_byte
         * @param repeat_mode
         * @param data_requirement
         */
        EDALI(final int value, final int start_byte, final boolean repeat_mode,
              final boolean data_requirement){
            // The field initializer at the declaration runs before this body, so value ends as 0
            // either way.
            this.value = 0;
            this.repeat_mode = false;
            this.data_requirement = false;
        }

        public int value = 0x00;
        public boolean repeat_mode;
        public boolean data_requirement;

        /**
         * Indicates the type of the command.
         *
         * @return DALICommandValues.EDALI
         */
        @Override
        public final DALICommandValues GetCommandType(){
            // EDALI shares this command type with RotaryGroup, so the two sets are told apart by
            // start byte: 0 here, 0xB8 or 0xB9 there.
            return DALICommandValues.EDALI;
        }

        /**
         * Indicates if a command needs a repeat mode.
         *
         * @return boolean
         */
        @Override
        public final boolean GetRepeatMode(){
            return repeat_mode;
        }

        /**
         * Indicates if a command needs a data requirement.
         *
         * @return boolean
         */
        @Override
        public final boolean GetDataRequirement(){
            return data_requirement;
        }

        /**
         * Gets the actual value of the command.
         *
         * @return int
         */
        @Override
        public final int GetValue(){
            return value;
        }

        /**
         * Indicates to which device family the command belongs.
         *
         * @return int, 0 for EDALI
         */
        @Override
        public final int GetDeviceFamily(){
            return 0;
        }

        /**
         * Is the command used to query anything?
         *
         * @return boolean
         */
        @Override
        public final boolean IsQuery(){
            return false;
        }

        /**
         * Gets the actual start byte of a command.
         *
         * @return 0
         */
        @Override
        public final int GetStartByte(){
            return 0;
        }
    }

    /**
     * Enumerator for the available Rotary Group commands.
     */
    public enum RotaryGroup implements DALICommandSet {
        /**
         * Start byte 0xB8 marks entries that reuse Standard names and values; 0xB9 marks the
         * rotary-group entries. Each value is unique within its start byte.
         */
        CMD_DIRECT_ARC_FAST(-2, false,false, 0xB8),
        CMD_DIRECT_ARC(-1, false,false, 0xB8),
        CMD_OFF(0x00, false,false, 0xB8),
        CMD_UP(0x01, false,false, 0xB8),
        CMD_DOWN(0x02,false,false, 0xB8),
        CMD_STEP_UP(0x03,false,false, 0xB8),
        CMD_STEP_DOWN(0x04,false,false, 0xB8),
        CMD_RECALL_MAX(0x05,false,false, 0xB8),
        CMD_RECALL_MIN(0x06,false,false, 0xB8),
        CMD_STEP_DOWN_AND_OFF(0x07,false,false, 0xB8),
        CMD_ON_AND_STEP_UP(0x08,false,false, 0xB8),
        STORE_ACTUAL_LEVEL_IN_THE_DTR(0x21,false,false, 0xB8),
        /**
         * Under 0xB8 the DTR store entries set both flags, as their Standard counterparts do.
         */
        STORE_THE_DTR_AS_MAX_LEVEL(0x2A,true,true, 0xB8),
        STORE_THE_DTR_AS_FADE_TIME(0x2E,true,true, 0xB8),
        STORE_THE_DTR_AS_FADE_RATE(0x2F,true,true, 0xB8),
        ADD_TO_GROUP_0(0x60,true,false, 0xB8),
        REMOVE_FROM_GROUP_0(0x70,true,false, 0xB8),
        QUERY_BALLAST(0x91,false,false, 0xB8),
        QUERY_DEVICE_TYPE(0x99,false,false, 0xB8),
        QUERY_ACTUAL_LEVEL(0xA0,false,false, 0xB8),
        READ_MEMORY_LOCATION(0xC5,false,false, 0xB8),
        /**
         * 0xA2 and 0xA3 are also Standard values, so only the pair of start byte and value picks
         * the command.
         */
        ROTARY_GROUP_IDENTIFY(0xA2,false,false, 0xB9),
        ROTARY_GROUP_IS_SELECTED(0xA3,false,false, 0xB9),
        ROTARY_GROUP_CLEAR_SELECTED(0xA4,false,false, 0xB9),
        QUERY_SA_TRIGGER_PERIOD(0xA6,false,false, 0xB9),
        QUERY_GATEWAY_REBOOT_TRIGGER(0xA7,false,false, 0xB9),
        QUERY_IDENTIFY_TRIGGER(0xA8,false,false, 0xB9),
        GATEWAY_REBOOT(0xF0,false,false, 0xB9),
        /**
         * These three store entries set repeat_mode but not data_requirement, unlike the 0xB8 DTR
         * stores.
         */
        STORE_DTR_AS_SA_TRIGGER_PERIOD(0xFD,true,false, 0xB9),
        STORE_DTR_AS_GATEWAY_REBOOT_TRIGGER(0xFE,true,false, 0xB9),
        STORE_DTR_AS_IDENTIFY_TRIGGER(0xFF,true,false, 0xB9);

        /**
         * Constructor for the enumerator.
         *
         * @param value
         * @param repeat_mode
         * @param data_requirement
         * @param start_byte
         */
        RotaryGroup(final int value, final boolean repeat_mode, final boolean data_requirement,
                    int start_byte){
            // start_byte is kept per entry here, the only set whose GetStartByte is not fixed at
            // 0.
            this.value = value;
            this.repeat_mode = repeat_mode;
            this.data_requirement = data_requirement;
            this.start_byte = start_byte;
        }

        public int value;
        public boolean repeat_mode;
        public boolean data_requirement;
        public int start_byte;

        /**
         * Indicates the type of the command.
         *
         * @return DALICommandValues.EDALI
         */
        @Override
        public final DALICommandValues GetCommandType(){
            // DALICommandValues has no rotary type, so this set reports EDALI.
            return DALICommandValues.EDALI;
        }

        /**
         * Indicates if a command needs a repeat mode.
         *
         * @return boolean
         */
        @Override
        public final boolean GetRepeatMode(){
            return repeat_mode;
        }

        /**
         * Indicates if a command needs a data requirement.
         *
         * @return boolean
         */
        @Override
        public final boolean GetDataRequirement(){
            return data_requirement;
        }

        /**
         * Gets the actual value of the command.
         *
         * @return int
         */
        @Override
        public final int GetValue(){
            return value;
        }

        /**
         * Indicates to which device family the command belongs.
         *
         * @return int, 0 for Rotary Group.
         */
        @Override
        public final int GetDeviceFamily(){
            return 0;
        }

        /**
         * Is the command used to query anything?
         *
         * @return boolean
         */
        @Override
        public final boolean IsQuery(){
            return false;
        }

        /**
         * Gets the actual start byte of a command.
         *
         * @return int
         */
        @Override
        public final int GetStartByte(){
            return start_byte;
        }
    }

    /**
     * Enumerator for the available SCI3 commands.
     */
    public enum SCI3 implements DALICommandSet {
        /**
         * The only entry reports value 0x04, start byte 0 and no flags.
         */
        INTEGRITY_CHECK_ALL(0x0, 4, false, false);

        /**
         * Constructor for the enumerator.
         *
         * @param value
         * @param start_byte
         * @param repeat_mode
         * @param data_requirement
         */
        SCI3(final int value, final int start_byte, final boolean repeat_mode,
             final boolean data_requirement) {
            // value is set to 0x04 both here and at its declaration, so every SCI3 entry reports
            // 0x04.
            this.value = 0x04;
            this.repeat_mode = false;
            this.data_requirement = false;
        }

        public int value = 0x04;
        public boolean repeat_mode;
        public boolean data_requirement;

        /**
         * Indicates the type of the command.
         *
         * @return DALICommandValues.SCI3_CONFIUGRATION
         */
        @Override
        public final DALICommandValues GetCommandType() {
            // This is the only set typed SCI3_CONFIUGRATION.
            return DALICommandValues.SCI3_CONFIUGRATION;
        }

        /**
         * Indicates if a command needs a repeat mode.
         *
         * @return boolean
         */
        @Override
        public final boolean GetRepeatMode() {
            return repeat_mode;
        }

        /**
         * Indicates if a command needs a data requirement.
         *
         * @return boolean
         */
        @Override
        public final boolean GetDataRequirement() {
            return data_requirement;
        }

        /**
         * Gets the actual value of the command.
         *
         * @return int
         */
        @Override
        public final int GetValue() {
            return value;
        }

        /**
         * Indicates to which device family the command belongs.
         *
         * @return int, 0.
         */
        @Override
        public final int GetDeviceFamily() {
            return 0;
        }

        /**
         * Is the command used to query anything?
         *
         * @return boolean
         */
        @Override
        public final boolean IsQuery() {
            return false;
        }

        /**
         * Gets the actual start byte of a command.
         *
         * @return 0
         */
        @Override
        public final int GetStartByte() {
            return 0;
        }
    }
}
