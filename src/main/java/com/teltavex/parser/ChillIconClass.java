/*
 * Builds, once at class initialization, six integer-keyed lookup tables that map small consecutive
 * index numbers to Android string and drawable resource ids for page, switch, scene and dashboard
 * icons and for page backgrounds. The tables are public static SparseArrays shared by the whole
 * process. They are filled in one static block with keys counting up from 0, so any index stored
 * elsewhere only means something against this exact ordering. Each entry is one of four plain
 * holder classes whose public int fields carry the ids. Two static getters read the background
 * table and return one field of the found entry, assuming the key is present.
 */
package com.teltavex.parser;

import android.util.SparseArray;

import com.teltavex.R;

/**
 * All six tables and both getters are static, so their state is shared across the process rather
 * than held per instance, and nothing in this class creates a ChillIconClass object. The fields
 * are public and not final. Any code can replace a table, or put, remove or overwrite entries
 * after the static block has run, and every later reader, the two getters included, sees that
 * change. pagesIcon and switchesIcon are built to line up with an offset of one key, so an edit to
 * one usually has a counterpart in the other.
 */
public class ChillIconClass {

    /**
     * Keys 0 to 63, 64 entries. Key 0 is a default entry. Each key n from 1 upward holds the same
     * five ids as switchesIcon key n minus 1; for example, key 1 here and key 0 there both hold
     * str_turn_on_switch with the _0 drawables. The two tables hold separate IconItem objects, so
     * setting a field on one leaves the other unchanged, and an edit meant for both has to be made
     * twice.
     */
    public static SparseArray<IconItem> pagesIcon = new SparseArray<IconItem>();
    /**
     * Keys 0 to 62, 63 entries, with no default entry; key 0 already holds str_turn_on_switch. An
     * index taken from pagesIcon needs one subtracted before it is used here. pagesIcon key 0 has
     * no counterpart: subtracting one gives -1, and get returns null for it.
     */
    public static SparseArray<IconItem> switchesIcon = new SparseArray<IconItem>();
    /**
     * Keys 0 to 50, 51 entries of two drawable ids each. A key of 51 or above, or a negative key,
     * returns null from get, so a reader has to handle the null before touching a field.
     */
    public static SparseArray<SceneIconItem> zoneSceneIcon = new SparseArray<SceneIconItem>();
    /**
     * Keys 0 to 62, 63 entries, each a RotarySwitchIcon of five drawable ids. No method in this
     * class reads this table, so any handling of an absent key, such as 63 or -1, for which get
     * returns null, rests with the code that reads it.
     */
    public static SparseArray<RotarySwitchIcon> dashBoardIcon = new SparseArray<RotarySwitchIcon>();
    /**
     * Keys 0 to 49, 50 entries, in the same RotarySwitchIcon form as dashBoardIcon but with its
     * own key space. Key 5 here and key 30 in dashBoardIcon hold the same five drawables, so the
     * same images can sit under different numbers depending on which table is consulted.
     */
    public static SparseArray <RotarySwitchIcon> zoneSceneDashBoardIcon = new SparseArray<RotarySwitchIcon>();
    /**
     * Keys 0 to 26, 27 entries, each a thumbnail and full background pair. It is the only table
     * read by a method in this class. getPageBgThumbResourceId and getPageBgResourceId both look
     * up a key here and read one field of the result without checking for null.
     */
    public static SparseArray <PageBgItem> pageBackGroundImage = new SparseArray<PageBgItem>();

    static {
        // The static block runs once, when the JVM first initializes ChillIconClass, and that
        // happens before outside code can read one of its static fields or call one of its static
        // methods, so the tables are full before any outside read. Keys are put in ascending
        // order, so each put lands at the end of SparseArray's sorted key array and no earlier
        // keys have to shift. A second put with a key already present replaces the earlier value
        // without any warning, so a repeated key in this block would silently drop the first
        // entry.
        dashBoardIcon.put(0, new RotarySwitchIcon(R.drawable.on_np, R.drawable.on_nw, R.drawable.on_inter, R.drawable.on_og, R.drawable.on_ow));
        // The RotarySwitchIcon constructor takes five ints in the order normalOn, normalOFF,
        // intermediate, organizeOn, organizeOff, and each row passes its _np, _nw, _inter, _og and
        // _ow drawables in that order. Key 1, for example, puts front_door_nw into mNormalOFF and
        // front_door_og into mOrganizeOn. Every argument is a plain int, so swapping two of them
        // still compiles and only shows up as the wrong picture at run time.
        dashBoardIcon.put(1, new RotarySwitchIcon(R.drawable.front_door_np, R.drawable.front_door_nw, R.drawable.front_door_inter, R.drawable.front_door_og, R.drawable.front_door_ow));
        dashBoardIcon.put(2, new RotarySwitchIcon(R.drawable.living_room_np, R.drawable.living_room_nw, R.drawable.living_room_inter, R.drawable.living_room_og, R.drawable.living_room_ow));
        dashBoardIcon.put(3, new RotarySwitchIcon(R.drawable.nursery_np, R.drawable.nursery_nw, R.drawable.nursery_inter, R.drawable.nursery_og, R.drawable.nursery_ow));
        dashBoardIcon.put(4, new RotarySwitchIcon(R.drawable.kitchen_np, R.drawable.kitchen_nw, R.drawable.kitchen_inter, R.drawable.kitchen_og, R.drawable.kitchen_ow));
        dashBoardIcon.put(5, new RotarySwitchIcon(R.drawable.bathroom_np, R.drawable.bathroom_nw, R.drawable.bathroom_inter, R.drawable.bathroom_og, R.drawable.bathroom_ow));
        dashBoardIcon.put(6, new RotarySwitchIcon(R.drawable.bedroom_np, R.drawable.bedroom_nw, R.drawable.bedroom_inter, R.drawable.bedroom_og, R.drawable.bedroom_ow));
        dashBoardIcon.put(7, new RotarySwitchIcon(R.drawable.family_np, R.drawable.family_nw, R.drawable.family_inter, R.drawable.family_og, R.drawable.family_ow));
        // Key 8 takes its first three drawables from the dining_room set and its last two,
        // dining_og and dining_ow, from the dining set. Key 38 uses the same dining_og and
        // dining_ow ids, so keys 8 and 38 show identical organize images and differ only in their
        // first three slots.
        dashBoardIcon.put(8, new RotarySwitchIcon(R.drawable.dining_room_np, R.drawable.dining_room_nw, R.drawable.dining_room_inter, R.drawable.dining_og, R.drawable.dining_ow));
        // Key 9 likewise pairs exercise_room images in its first three slots with exercise_og and
        // exercise_ow in its last two. No other row in this table uses those two ids, so replacing
        // them here affects only this entry.
        dashBoardIcon.put(9, new RotarySwitchIcon(R.drawable.exercise_room_np, R.drawable.exercise_room_nw, R.drawable.exercise_room_inter, R.drawable.exercise_og, R.drawable.exercise_ow));
        dashBoardIcon.put(10, new RotarySwitchIcon(R.drawable.rumpus_np, R.drawable.rumpus_nw, R.drawable.rumpus_inter, R.drawable.rumpus_og, R.drawable.rumpus_ow));
        dashBoardIcon.put(11, new RotarySwitchIcon(R.drawable.textile_np, R.drawable.textile_nw, R.drawable.textile_inter, R.drawable.textile_og, R.drawable.textile_ow));
        dashBoardIcon.put(12, new RotarySwitchIcon(R.drawable.garage_np, R.drawable.garage_nw, R.drawable.garage_inter, R.drawable.garage_og, R.drawable.garage_ow));
        dashBoardIcon.put(13, new RotarySwitchIcon(R.drawable.terrace_np, R.drawable.terrace_nw, R.drawable.terrace_inter, R.drawable.terrace_og, R.drawable.terrace_ow));
        dashBoardIcon.put(14, new RotarySwitchIcon(R.drawable.outside_np, R.drawable.outside_nw, R.drawable.outside_inter, R.drawable.outside_og, R.drawable.outside_ow));
        dashBoardIcon.put(15, new RotarySwitchIcon(R.drawable.garden_np, R.drawable.garden_nw, R.drawable.garden_inter, R.drawable.garden_og, R.drawable.garden_ow));
        dashBoardIcon.put(16, new RotarySwitchIcon(R.drawable.entry_np, R.drawable.entry_nw, R.drawable.entry_inter, R.drawable.entry_og, R.drawable.entry_ow));
        dashBoardIcon.put(17, new RotarySwitchIcon(R.drawable.bedroom1_np, R.drawable.bedroom1_nw, R.drawable.bedroom1_inter, R.drawable.bedroom1_og, R.drawable.bedroom1_ow));
        dashBoardIcon.put(18, new RotarySwitchIcon(R.drawable.lounge_np, R.drawable.lounge_nw, R.drawable.lounge_inter, R.drawable.lounge_og, R.drawable.lounge_ow));
        dashBoardIcon.put(19, new RotarySwitchIcon(R.drawable.stairs_np, R.drawable.stairs_nw, R.drawable.stairs_inter, R.drawable.stairs_og, R.drawable.stairs_ow));
        dashBoardIcon.put(20, new RotarySwitchIcon(R.drawable.corridor_np, R.drawable.corridor_nw, R.drawable.corridor_inter, R.drawable.corridor_og, R.drawable.corridor_ow));
        dashBoardIcon.put(21, new RotarySwitchIcon(R.drawable.shower_np, R.drawable.shower_nw, R.drawable.shower_inter, R.drawable.shower_og, R.drawable.shower_ow));
        dashBoardIcon.put(22, new RotarySwitchIcon(R.drawable.bathroom1_np, R.drawable.bathroom1_nw, R.drawable.bathroom1_inter, R.drawable.bathroom1_og, R.drawable.bathroom1_ow));
        dashBoardIcon.put(23, new RotarySwitchIcon(R.drawable.toilet_np, R.drawable.toilet_nw, R.drawable.toilet_inter, R.drawable.toilet_og, R.drawable.toilet_ow));
        dashBoardIcon.put(24, new RotarySwitchIcon(R.drawable.laundry_np, R.drawable.laundry_nw, R.drawable.laundry_inter, R.drawable.laundry_og, R.drawable.laundry_ow));
        dashBoardIcon.put(25, new RotarySwitchIcon(R.drawable.wardrobe_np, R.drawable.wardrobe_nw, R.drawable.wardrobe_inter, R.drawable.wardrobe_og, R.drawable.wardrobe_ow));
        dashBoardIcon.put(26, new RotarySwitchIcon(R.drawable.iron_np, R.drawable.iron_nw, R.drawable.iron_inter, R.drawable.iron_og, R.drawable.iron_ow));
        dashBoardIcon.put(27, new RotarySwitchIcon(R.drawable.household_np, R.drawable.household_nw, R.drawable.household_inter, R.drawable.household_og, R.drawable.household_ow));
        dashBoardIcon.put(28, new RotarySwitchIcon(R.drawable.swimming_npool_np, R.drawable.swimming_pool_nw, R.drawable.swimming_pool_inter, R.drawable.swimming_pool_og, R.drawable.swimming_pool_ow));
        dashBoardIcon.put(29, new RotarySwitchIcon(R.drawable.home_theater_np, R.drawable.home_theater_nw, R.drawable.home_theater_inter, R.drawable.home_theater_og, R.drawable.home_theater_ow));
        // Key 30's five tv drawables are also stored, as a separate object, under key 5 of
        // zoneSceneDashBoardIcon. Replacing one of the image resources therefore changes both
        // entries, while changing an id in this row changes only this table.
        dashBoardIcon.put(30, new RotarySwitchIcon(R.drawable.tv_np, R.drawable.tv_nw, R.drawable.tv_inter, R.drawable.tv_og, R.drawable.tv_ow));
        dashBoardIcon.put(31, new RotarySwitchIcon(R.drawable.entertaining_np, R.drawable.entertaining_nw, R.drawable.entertaining_inter, R.drawable.entertaining_og, R.drawable.entertaining_ow));
        // Key 32 (gaming) here, and key 34 (laptop) two rows further down, are two more rows whose
        // full drawable sets are repeated in zoneSceneDashBoardIcon, at keys 9 and 1 respectively.
        dashBoardIcon.put(32, new RotarySwitchIcon(R.drawable.gaming_np, R.drawable.gaming_nw, R.drawable.gaming_inter, R.drawable.gaming_og, R.drawable.gaming_ow));
        dashBoardIcon.put(33, new RotarySwitchIcon(R.drawable.pc_np, R.drawable.pc_nw, R.drawable.pc_inter, R.drawable.pc_og, R.drawable.pc_ow));
        dashBoardIcon.put(34, new RotarySwitchIcon(R.drawable.laptop_np, R.drawable.laptop_nw, R.drawable.laptop_inter, R.drawable.laptop_og, R.drawable.laptop_ow));
        dashBoardIcon.put(35, new RotarySwitchIcon(R.drawable.gym_np, R.drawable.gym_nw, R.drawable.gym_inter, R.drawable.gym_og, R.drawable.gym_ow));
        dashBoardIcon.put(36, new RotarySwitchIcon(R.drawable.kitchen_bench_np, R.drawable.kitchen_bench_nw, R.drawable.kitchen_bench_inter, R.drawable.kitchen_bench_og, R.drawable.kitchen_bench_ow));
        dashBoardIcon.put(37, new RotarySwitchIcon(R.drawable.stove_np, R.drawable.stove_nw, R.drawable.stove_inter, R.drawable.stove_og, R.drawable.stove_ow));
        dashBoardIcon.put(38, new RotarySwitchIcon(R.drawable.dining_np, R.drawable.dining_nw, R.drawable.dining_inter, R.drawable.dining_og, R.drawable.dining_ow));
        dashBoardIcon.put(39, new RotarySwitchIcon(R.drawable.cooking_np, R.drawable.cooking_nw, R.drawable.cooking_inter, R.drawable.cooking_og, R.drawable.cooking_ow));
        dashBoardIcon.put(40, new RotarySwitchIcon(R.drawable.bbq_np, R.drawable.bbq_nw, R.drawable.bbq_inter, R.drawable.bbq_og, R.drawable.bbq_ow));
        dashBoardIcon.put(41, new RotarySwitchIcon(R.drawable.car_np, R.drawable.car_nw, R.drawable.car_inter, R.drawable.car_og, R.drawable.car_ow));
        dashBoardIcon.put(42, new RotarySwitchIcon(R.drawable.mobile_device_np, R.drawable.mobile_device_nw, R.drawable.mobile_device_inter, R.drawable.mobile_device_og, R.drawable.mobile_device_ow));
        dashBoardIcon.put(43, new RotarySwitchIcon(R.drawable.smartphone_np, R.drawable.smartphone_nw, R.drawable.smartphone_inter, R.drawable.smartphone_og, R.drawable.smartphone_ow));
        dashBoardIcon.put(44, new RotarySwitchIcon(R.drawable.phone_np, R.drawable.phone_nw, R.drawable.phone_inter, R.drawable.phone_og, R.drawable.phone_ow));
        dashBoardIcon.put(45, new RotarySwitchIcon(R.drawable.ip_nphone_np, R.drawable.ip_phone_nw, R.drawable.ip_phone_inter, R.drawable.ip_phone_og, R.drawable.ip_phone_ow));
        dashBoardIcon.put(46, new RotarySwitchIcon(R.drawable.led_bulb_np, R.drawable.led_bulb_nw, R.drawable.led_bulb_inter, R.drawable.led_bulb_og, R.drawable.led_bulb_ow));
        dashBoardIcon.put(47, new RotarySwitchIcon(R.drawable.fluorescent_cfl_np, R.drawable.fluorescent_cfl_nw, R.drawable.fluorescent_cfl_inter, R.drawable.fluorescent_cfl_og, R.drawable.fluorescent_cfl_ow));
        dashBoardIcon.put(48, new RotarySwitchIcon(R.drawable.light_np, R.drawable.light_nw, R.drawable.light_inter, R.drawable.light_og, R.drawable.light_ow));
        dashBoardIcon.put(49, new RotarySwitchIcon(R.drawable.lighting_np, R.drawable.lighting_nw, R.drawable.lighting_inter, R.drawable.lighting_og, R.drawable.lighting_ow));
        dashBoardIcon.put(50, new RotarySwitchIcon(R.drawable.lamp_np, R.drawable.lamp_nw, R.drawable.lamp_inter, R.drawable.lamp_og, R.drawable.lamp_ow));
        dashBoardIcon.put(51, new RotarySwitchIcon(R.drawable.light_ceiling_np, R.drawable.light_ceiling_nw, R.drawable.light_ceiling_inter, R.drawable.light_ceiling_og, R.drawable.light_ceiling_ow));
        dashBoardIcon.put(52, new RotarySwitchIcon(R.drawable.air_conditioner_np, R.drawable.air_conditioner_nw, R.drawable.air_conditioner_inter, R.drawable.air_condition_og, R.drawable.air_condition_ow));
        dashBoardIcon.put(53, new RotarySwitchIcon(R.drawable.ceiling_fan_np, R.drawable.ceiling_fan, R.drawable.ceiling_fan_inter, R.drawable.ceiling_fan_og, R.drawable.ceiling_fan_ow));
        dashBoardIcon.put(54, new RotarySwitchIcon(R.drawable.hvac_np, R.drawable.hvac_nw, R.drawable.hvac_inter, R.drawable.hvac_og, R.drawable.hvac_ow));
        dashBoardIcon.put(55, new RotarySwitchIcon(R.drawable.heater_np, R.drawable.heater_nw, R.drawable.heater_inter, R.drawable.heater_og, R.drawable.heater_ow));
        dashBoardIcon.put(56, new RotarySwitchIcon(R.drawable.water_heater_np, R.drawable.water_heater_nw, R.drawable.water_heater_inter, R.drawable.water_heater_og, R.drawable.water_heater_ow));
        dashBoardIcon.put(57, new RotarySwitchIcon(R.drawable.sewing_np, R.drawable.sewing_nw, R.drawable.sewing_inter, R.drawable.sewing_og, R.drawable.sewing_ow));
        dashBoardIcon.put(58, new RotarySwitchIcon(R.drawable.microphone_np, R.drawable.microphone_nw, R.drawable.microphone_inter, R.drawable.microphone_og, R.drawable.microphone_ow));
        dashBoardIcon.put(59, new RotarySwitchIcon(R.drawable.printer_np, R.drawable.printer_nw, R.drawable.printer_inter, R.drawable.printer_og, R.drawable.printer_ow));
        // Keys 60 (alarm_clock) and 61 (radio_fm) are repeated in zoneSceneDashBoardIcon at keys
        // 20 and 10. Together with keys 30, 32 and 34, that makes five rows of this table that
        // reappear there drawable for drawable.
        dashBoardIcon.put(60, new RotarySwitchIcon(R.drawable.alarm_clock_np, R.drawable.alarm_clock_nw, R.drawable.alarm_clock_inter, R.drawable.alarm_clock_og, R.drawable.alarm_clock_ow));
        dashBoardIcon.put(61, new RotarySwitchIcon(R.drawable.radio_fm_np, R.drawable.radio_fm_nw, R.drawable.radio_fm_inter, R.drawable.radio_fm_og, R.drawable.radio_fm_ow));
        // Key 62 is the last entry of dashBoardIcon; get with 63 or above returns null.
        dashBoardIcon.put(62, new RotarySwitchIcon(R.drawable.automatic_watering_np, R.drawable.automatic_nwatering_nw, R.drawable.automatic_watering_inter, R.drawable.automatic_owashing_og, R.drawable.automatic_owashing_ow));

        // Key 0 starts zoneSceneDashBoardIcon. Here the mNormalOFF slot usually holds a
        // dashboard_nw drawable whose numeric suffix is the key plus 63: key 0 uses
        // dashboard_nw_63 and key 49 uses dashboard_nw_112. Keys 1, 5, 9, 10 and 20 instead reuse
        // a whole row from dashBoardIcon. Any R.drawable name written here must exist as a
        // resource; otherwise R has no such field and the build fails.
        zoneSceneDashBoardIcon.put(0, new RotarySwitchIcon(R.drawable.zonescene_np_zone, R.drawable.dashboard_nw_63, R.drawable.zonescene_inter_zone, R.drawable.zonescene_og_zone, R.drawable.zonescene_ow_zone));
        // Key 1 is a new RotarySwitchIcon built from exactly the ids of dashBoardIcon key 34. The
        // two entries look the same but are separate objects, so changing a field on one leaves
        // the other untouched.
        zoneSceneDashBoardIcon.put(1, new RotarySwitchIcon(R.drawable.laptop_np, R.drawable.laptop_nw, R.drawable.laptop_inter, R.drawable.laptop_og, R.drawable.laptop_ow));
        // Key 2 mixes sources. home_theater_np and home_theater_ow come from the set used by
        // dashBoardIcon key 29, and dashboard_nw_65, home_inter_zone and home_theater1_og_zone
        // fill the rest. home_inter_zone is also the intermediate image of key 37, so keys 2 and
        // 37 share that slot.
        zoneSceneDashBoardIcon.put(2, new RotarySwitchIcon(R.drawable.home_theater_np, R.drawable.dashboard_nw_65, R.drawable.home_inter_zone, R.drawable.home_theater1_og_zone, R.drawable.home_theater_ow));
        zoneSceneDashBoardIcon.put(3, new RotarySwitchIcon(R.drawable.camera_np_zone, R.drawable.dashboard_nw_66, R.drawable.camera_inter_zone, R.drawable.camera_og_zone, R.drawable.camera_ow_zone));
        zoneSceneDashBoardIcon.put(4, new RotarySwitchIcon(R.drawable.music_np_zone, R.drawable.dashboard_nw_67, R.drawable.music_inter_zone, R.drawable.music_og_zone, R.drawable.music_ow_zone));
        zoneSceneDashBoardIcon.put(5, new RotarySwitchIcon(R.drawable.tv_np, R.drawable.tv_nw, R.drawable.tv_inter, R.drawable.tv_og, R.drawable.tv_ow));
        zoneSceneDashBoardIcon.put(6, new RotarySwitchIcon(R.drawable.factory_np_zone, R.drawable.dashboard_nw_69, R.drawable.factory_inter_zone, R.drawable.factory_og_zone, R.drawable.factory_ow_zone));
        // Key 7 keeps microphone_np, microphone_inter, microphone_og and microphone_ow from
        // dashBoardIcon key 58 but takes dashboard_nw_70 for mNormalOFF, so only its normal-off
        // image differs from that row. Keys 14, 15, 22, 23 and 43 follow the same scheme with the
        // lounge, textile, kitchen_bench, cooking and iron sets.
        zoneSceneDashBoardIcon.put(7, new RotarySwitchIcon(R.drawable.microphone_np, R.drawable.dashboard_nw_70, R.drawable.microphone_inter, R.drawable.microphone_og, R.drawable.microphone_ow));
        zoneSceneDashBoardIcon.put(8, new RotarySwitchIcon(R.drawable.headphone_np_zone, R.drawable.dashboard_nw_71, R.drawable.headphone_inter_zone, R.drawable.headphone_og_zone, R.drawable.headphone_ow_zone));
        zoneSceneDashBoardIcon.put(9, new RotarySwitchIcon(R.drawable.gaming_np, R.drawable.gaming_nw, R.drawable.gaming_inter, R.drawable.gaming_og, R.drawable.gaming_ow));
        zoneSceneDashBoardIcon.put(10, new RotarySwitchIcon(R.drawable.radio_fm_np, R.drawable.radio_fm_nw, R.drawable.radio_fm_inter, R.drawable.radio_fm_og, R.drawable.radio_fm_ow));
        zoneSceneDashBoardIcon.put(11, new RotarySwitchIcon(R.drawable.gift_np_zone, R.drawable.dashboard_nw_74, R.drawable.gift_inter_zone, R.drawable.gift_og_zone, R.drawable.gift_ow_zone));
        zoneSceneDashBoardIcon.put(12, new RotarySwitchIcon(R.drawable.newspaper_np_zone, R.drawable.dashboard_nw_75, R.drawable.newspaper_inter_zone, R.drawable.newspaper_og_zone, R.drawable.newspaper_ow_zone));
        zoneSceneDashBoardIcon.put(13, new RotarySwitchIcon(R.drawable.cat_np_zone, R.drawable.dashboard_nw_76, R.drawable.cat_inter_zone, R.drawable.cat_og_zone, R.drawable.cat_ow_zone));
        zoneSceneDashBoardIcon.put(14, new RotarySwitchIcon(R.drawable.lounge_np, R.drawable.dashboard_nw_77, R.drawable.lounge_inter, R.drawable.lounge_og, R.drawable.lounge_ow));
        zoneSceneDashBoardIcon.put(15, new RotarySwitchIcon(R.drawable.textile_np, R.drawable.dashboard_nw_78, R.drawable.textile_inter, R.drawable.textile_og, R.drawable.textile_ow));
        zoneSceneDashBoardIcon.put(16, new RotarySwitchIcon(R.drawable.read_np_zone, R.drawable.dashboard_nw_79, R.drawable.read_inter_zone, R.drawable.read_og_zone, R.drawable.read_ow_zone));
        zoneSceneDashBoardIcon.put(17, new RotarySwitchIcon(R.drawable.book_np_zone, R.drawable.dashboard_nw_80, R.drawable.book_inter_zone, R.drawable.book_og_zone, R.drawable.book_ow_zone));
        zoneSceneDashBoardIcon.put(18, new RotarySwitchIcon(R.drawable.pen_np_zone, R.drawable.dashboard_nw_81, R.drawable.pen_inter, R.drawable.pen_og_zone, R.drawable.pen_ow_zone));
        zoneSceneDashBoardIcon.put(19, new RotarySwitchIcon(R.drawable.pencil_np_zone, R.drawable.dashboard_nw_82, R.drawable.pencil_inter_zone, R.drawable.pencil_og_zone, R.drawable.pencil_ow_zone));
        zoneSceneDashBoardIcon.put(20, new RotarySwitchIcon(R.drawable.alarm_clock_np, R.drawable.alarm_clock_nw, R.drawable.alarm_clock_inter, R.drawable.alarm_clock_og, R.drawable.alarm_clock_ow));
        zoneSceneDashBoardIcon.put(21, new RotarySwitchIcon(R.drawable.coffee_np_zone, R.drawable.dashboard_nw_84, R.drawable.coffee_inter_zone, R.drawable.coffee_og_zone, R.drawable.coffee_ow_zone));
        zoneSceneDashBoardIcon.put(22, new RotarySwitchIcon(R.drawable.kitchen_bench_np, R.drawable.dashboard_nw_85, R.drawable.kitchen_bench_inter, R.drawable.kitchen_bench_og, R.drawable.kitchen_bench_ow));
        zoneSceneDashBoardIcon.put(23, new RotarySwitchIcon(R.drawable.cooking_np, R.drawable.dashboard_nw_86, R.drawable.cooking_inter, R.drawable.cooking_og, R.drawable.cooking_ow));
        zoneSceneDashBoardIcon.put(24, new RotarySwitchIcon(R.drawable.cusine_np_zone, R.drawable.dashboard_nw_87, R.drawable.cusine_inter_zone, R.drawable.cusine_og_zone, R.drawable.cusine_ow_zone));
        zoneSceneDashBoardIcon.put(25, new RotarySwitchIcon(R.drawable.serve_np_zone, R.drawable.dashboard_nw_88, R.drawable.serve_inter_zone, R.drawable.serve_og_zone, R.drawable.serve_ow_zone));
        zoneSceneDashBoardIcon.put(26, new RotarySwitchIcon(R.drawable.drink_np_zone, R.drawable.dashboard_nw_89, R.drawable.drink_inter_zone, R.drawable.drink_og_zone, R.drawable.drink_ow_zone));
        zoneSceneDashBoardIcon.put(27, new RotarySwitchIcon(R.drawable.pub_np_zone, R.drawable.dashboard_nw_90, R.drawable.pub_inter_zone, R.drawable.pub_og_zone, R.drawable.pub_ow_zone));
        zoneSceneDashBoardIcon.put(28, new RotarySwitchIcon(R.drawable.flower_np_zone, R.drawable.dashboard_nw_91, R.drawable.flower_inter_zone, R.drawable.flower_og_zone, R.drawable.flower_ow_zone));
        zoneSceneDashBoardIcon.put(29, new RotarySwitchIcon(R.drawable.sleep_np_zone, R.drawable.dashboard_nw_92, R.drawable.sleep_inter_zone, R.drawable.sleep_og_zone, R.drawable.sleep_ow_zone));
        zoneSceneDashBoardIcon.put(30, new RotarySwitchIcon(R.drawable.moon_np_zone, R.drawable.dashboard_nw_93, R.drawable.moon_inter_zone, R.drawable.moon_og_zone, R.drawable.moon_ow_zone));
        zoneSceneDashBoardIcon.put(31, new RotarySwitchIcon(R.drawable.star_np_zone, R.drawable.dashboard_nw_94, R.drawable.star_inter_zone, R.drawable.star_og_zone, R.drawable.star_ow_zone));
        zoneSceneDashBoardIcon.put(32, new RotarySwitchIcon(R.drawable.sky_np_zone, R.drawable.dashboard_nw_95, R.drawable.sky_inter_zone, R.drawable.sky_og_zone, R.drawable.sky_ow_zone));
        zoneSceneDashBoardIcon.put(33, new RotarySwitchIcon(R.drawable.sunrise_np_zone, R.drawable.dashboard_nw_96, R.drawable.sunrise_inter_zone, R.drawable.sunrise_og_zone, R.drawable.sunrise_ow_zone));
        zoneSceneDashBoardIcon.put(34, new RotarySwitchIcon(R.drawable.sunset_np_zone, R.drawable.dashboard_nw_97, R.drawable.sunset_inter_zone, R.drawable.sunset_og_zone, R.drawable.sunset_ow_zone));
        zoneSceneDashBoardIcon.put(35, new RotarySwitchIcon(R.drawable.morning_np_zone, R.drawable.dashboard_nw_98, R.drawable.morning_inter_zone, R.drawable.morning_og_zone, R.drawable.morning_ow_zone));
        zoneSceneDashBoardIcon.put(36, new RotarySwitchIcon(R.drawable.evening_np_zone, R.drawable.dashboard_nw_99, R.drawable.evening_inter_zone, R.drawable.evening_og_zone, R.drawable.evening_ow_zone));
        zoneSceneDashBoardIcon.put(37, new RotarySwitchIcon(R.drawable.home_np_zone, R.drawable.dashboard_nw_100, R.drawable.home_inter_zone, R.drawable.home_og_zone, R.drawable.home_ow_zone));
        // Key 38 uses the family_*_zone drawables rather than the family_* ones of dashBoardIcon
        // key 7, so the two family entries have no ids in common and can be restyled
        // independently.
        zoneSceneDashBoardIcon.put(38, new RotarySwitchIcon(R.drawable.family_np_zone, R.drawable.dashboard_nw_101, R.drawable.family_inter_zone, R.drawable.family_og_zone, R.drawable.family_ow_zone));
        zoneSceneDashBoardIcon.put(39, new RotarySwitchIcon(R.drawable.house_np_zone, R.drawable.dashboard_nw_102, R.drawable.house_inter, R.drawable.house_og_zone, R.drawable.house_ow_zone));
        zoneSceneDashBoardIcon.put(40, new RotarySwitchIcon(R.drawable.doctor_np_zone, R.drawable.dashboard_nw_103, R.drawable.doctor_inter_zone, R.drawable.doctor_og_zone, R.drawable.doctor_ow_zone));
        zoneSceneDashBoardIcon.put(41, new RotarySwitchIcon(R.drawable.game_np_zone, R.drawable.dashboard_nw_104, R.drawable.game_inter_zone, R.drawable.game_og_zone, R.drawable.game_ow_zone));
        zoneSceneDashBoardIcon.put(42, new RotarySwitchIcon(R.drawable.scholar_np_zone, R.drawable.dashboard_nw_105, R.drawable.scholar_inter_zone, R.drawable.scholar_og_zone, R.drawable.scholar_ow_zone));
        zoneSceneDashBoardIcon.put(43, new RotarySwitchIcon(R.drawable.iron_np, R.drawable.dashboard_nw_106, R.drawable.iron_inter, R.drawable.iron_og, R.drawable.iron_ow));
        zoneSceneDashBoardIcon.put(44, new RotarySwitchIcon(R.drawable.mountain_np_zone, R.drawable.dashboard_nw_107, R.drawable.mountain_inter_zone, R.drawable.mountain_og_zone, R.drawable.mountain_ow_zone));
        zoneSceneDashBoardIcon.put(45, new RotarySwitchIcon(R.drawable.swim_np_zone, R.drawable.dashboard_nw_108, R.drawable.swim_inter_zone, R.drawable.swim_og_zone, R.drawable.swim_ow_zone));
        zoneSceneDashBoardIcon.put(46, new RotarySwitchIcon(R.drawable.nursery1_np_zone, R.drawable.dashboard_nw_109, R.drawable.nursery1_inter, R.drawable.nursery1_og, R.drawable.nursery1_ow_zone));
        zoneSceneDashBoardIcon.put(47, new RotarySwitchIcon(R.drawable.horror_np_zone, R.drawable.dashboard_nw_110, R.drawable.horror_inter_zone, R.drawable.horror_og_zone, R.drawable.horror_ow_zone));
        zoneSceneDashBoardIcon.put(48, new RotarySwitchIcon(R.drawable.dance_np_zone, R.drawable.dashboard_nw_111, R.drawable.dance_inter_zone, R.drawable.dance_og_zone, R.drawable.dance_ow_zone));
        // Key 49 is the last entry, and get with 50 or above returns null. This table therefore
        // has one key fewer than zoneSceneIcon, whose last key is 50.
        zoneSceneDashBoardIcon.put(49, new RotarySwitchIcon(R.drawable.dance_room_np_zone, R.drawable.dashboard_nw_112, R.drawable.dance_room_inter_zone, R.drawable.dance_room_og_zone, R.drawable.dance_room_ow_zone));

        // Key 0 stores page_bg_default in both slots, so its thumbnail and full background are the
        // same drawable. getPageBgThumbResourceId(0) and getPageBgResourceId(0) therefore return
        // the same id.
        pageBackGroundImage.put(0, new PageBgItem(R.drawable.page_bg_default, R.drawable.page_bg_default));
        // From key 1 to key 26 the numeric suffix of both drawables equals the key, with the
        // thumbnail first and the full image second, matching the PageBgItem constructor order.
        // Key 12, for example, gives page_thumb_12 and page_bg_12. Passing the two in the other
        // order would still compile and would swap what the two getters return.
        pageBackGroundImage.put(1, new PageBgItem(R.drawable.page_thumb_1, R.drawable.page_bg_1));
        pageBackGroundImage.put(2, new PageBgItem(R.drawable.page_thumb_2, R.drawable.page_bg_2));
        pageBackGroundImage.put(3, new PageBgItem(R.drawable.page_thumb_3, R.drawable.page_bg_3));
        pageBackGroundImage.put(4, new PageBgItem(R.drawable.page_thumb_4, R.drawable.page_bg_4));
        pageBackGroundImage.put(5, new PageBgItem(R.drawable.page_thumb_5, R.drawable.page_bg_5));
        pageBackGroundImage.put(6, new PageBgItem(R.drawable.page_thumb_6, R.drawable.page_bg_6));
        pageBackGroundImage.put(7, new PageBgItem(R.drawable.page_thumb_7, R.drawable.page_bg_7));
        pageBackGroundImage.put(8, new PageBgItem(R.drawable.page_thumb_8, R.drawable.page_bg_8));
        pageBackGroundImage.put(9, new PageBgItem(R.drawable.page_thumb_9, R.drawable.page_bg_9));
        pageBackGroundImage.put(10, new PageBgItem(R.drawable.page_thumb_10, R.drawable.page_bg_10));
        pageBackGroundImage.put(11, new PageBgItem(R.drawable.page_thumb_11, R.drawable.page_bg_11));
        pageBackGroundImage.put(12, new PageBgItem(R.drawable.page_thumb_12, R.drawable.page_bg_12));
        pageBackGroundImage.put(13, new PageBgItem(R.drawable.page_thumb_13, R.drawable.page_bg_13));
        pageBackGroundImage.put(14, new PageBgItem(R.drawable.page_thumb_14, R.drawable.page_bg_14));
        pageBackGroundImage.put(15, new PageBgItem(R.drawable.page_thumb_15, R.drawable.page_bg_15));
        pageBackGroundImage.put(16, new PageBgItem(R.drawable.page_thumb_16, R.drawable.page_bg_16));
        pageBackGroundImage.put(17, new PageBgItem(R.drawable.page_thumb_17, R.drawable.page_bg_17));
        pageBackGroundImage.put(18, new PageBgItem(R.drawable.page_thumb_18, R.drawable.page_bg_18));
        pageBackGroundImage.put(19, new PageBgItem(R.drawable.page_thumb_19, R.drawable.page_bg_19));
        pageBackGroundImage.put(20, new PageBgItem(R.drawable.page_thumb_20, R.drawable.page_bg_20));
        pageBackGroundImage.put(21, new PageBgItem(R.drawable.page_thumb_21, R.drawable.page_bg_21));
        pageBackGroundImage.put(22, new PageBgItem(R.drawable.page_thumb_22, R.drawable.page_bg_22));
        pageBackGroundImage.put(23, new PageBgItem(R.drawable.page_thumb_23, R.drawable.page_bg_23));
        pageBackGroundImage.put(24, new PageBgItem(R.drawable.page_thumb_24, R.drawable.page_bg_24));
        pageBackGroundImage.put(25, new PageBgItem(R.drawable.page_thumb_25, R.drawable.page_bg_25));
        // Key 26 is the last background. A key of 27 or above, or a negative key, is absent, and
        // both getters then throw NullPointerException because they read a field of the null
        // result.
        pageBackGroundImage.put(26, new PageBgItem(R.drawable.page_thumb_26, R.drawable.page_bg_26));

        // Key 0 of pagesIcon is the only entry in either IconItem table that uses
        // str_default_item_icon and the default drawables, and switchesIcon has no entry like it.
        // The first argument of every IconItem built in this block is an R.string id, and the
        // other four are R.drawable ids.
        pagesIcon.put(0, new IconItem(R.string.str_default_item_icon, R.drawable.ic_page_default, R.drawable.ic_page_default_unselected, R.drawable.ic_switch_default, R.drawable.ic_switch_default_unselected));
        // Keys 1 to 33 use drawables whose numeric suffix is the key minus one. Key 1 uses
        // ic_page_selected_0 and ic_switch_unselected_0, and key 33 uses the _32 set.
        pagesIcon.put(1, new IconItem(R.string.str_turn_on_switch, R.drawable.ic_page_selected_0, R.drawable.ic_page_unselected_0, R.drawable.ic_switch_selected_0, R.drawable.ic_switch_unselected_0));
        pagesIcon.put(2, new IconItem(R.string.str_switch_front_door, R.drawable.ic_page_selected_1, R.drawable.ic_page_unselected_1, R.drawable.ic_switch_selected_1, R.drawable.ic_switch_unselected_1));
        pagesIcon.put(3, new IconItem(R.string.str_switch_living_room, R.drawable.ic_page_selected_2, R.drawable.ic_page_unselected_2, R.drawable.ic_switch_selected_2, R.drawable.ic_switch_unselected_2));
        pagesIcon.put(4, new IconItem(R.string.str_switch_nursery, R.drawable.ic_page_selected_3, R.drawable.ic_page_unselected_3, R.drawable.ic_switch_selected_3, R.drawable.ic_switch_unselected_3));
        pagesIcon.put(5, new IconItem(R.string.str_switch_kitchen, R.drawable.ic_page_selected_4, R.drawable.ic_page_unselected_4, R.drawable.ic_switch_selected_4, R.drawable.ic_switch_unselected_4));
        pagesIcon.put(6, new IconItem(R.string.str_switch_bathroom1, R.drawable.ic_page_selected_5, R.drawable.ic_page_unselected_5, R.drawable.ic_switch_selected_5, R.drawable.ic_switch_unselected_5));
        pagesIcon.put(7, new IconItem(R.string.str_switch_bed_room1, R.drawable.ic_page_selected_6, R.drawable.ic_page_unselected_6, R.drawable.ic_switch_selected_6, R.drawable.ic_switch_unselected_6));
        pagesIcon.put(8, new IconItem(R.string.str_switch_family, R.drawable.ic_page_selected_7, R.drawable.ic_page_unselected_7, R.drawable.ic_switch_selected_7, R.drawable.ic_switch_unselected_7));
        pagesIcon.put(9, new IconItem(R.string.str_switch_dining_room, R.drawable.ic_page_selected_8, R.drawable.ic_page_unselected_8, R.drawable.ic_switch_selected_8, R.drawable.ic_switch_unselected_8));
        pagesIcon.put(10, new IconItem(R.string.str_switch_exercise_room, R.drawable.ic_page_selected_9, R.drawable.ic_page_unselected_9, R.drawable.ic_switch_selected_9, R.drawable.ic_switch_unselected_9));
        pagesIcon.put(11, new IconItem(R.string.str_switch_rumpus, R.drawable.ic_page_selected_10, R.drawable.ic_page_unselected_10, R.drawable.ic_switch_selected_10, R.drawable.ic_switch_unselected_10));
        pagesIcon.put(12, new IconItem(R.string.str_switch_sewing, R.drawable.ic_page_selected_11, R.drawable.ic_page_unselected_11, R.drawable.ic_switch_selected_11, R.drawable.ic_switch_unselected_11));
        pagesIcon.put(13, new IconItem(R.string.str_switch_garage, R.drawable.ic_page_selected_12, R.drawable.ic_page_unselected_12, R.drawable.ic_switch_selected_12, R.drawable.ic_switch_unselected_12));
        pagesIcon.put(14, new IconItem(R.string.str_switch_terrace, R.drawable.ic_page_selected_13, R.drawable.ic_page_unselected_13, R.drawable.ic_switch_selected_13, R.drawable.ic_switch_unselected_13));
        pagesIcon.put(15, new IconItem(R.string.str_switch_out_side, R.drawable.ic_page_selected_14, R.drawable.ic_page_unselected_14, R.drawable.ic_switch_selected_14, R.drawable.ic_switch_unselected_14));
        pagesIcon.put(16, new IconItem(R.string.str_switch_garden, R.drawable.ic_page_selected_15, R.drawable.ic_page_unselected_15, R.drawable.ic_switch_selected_15, R.drawable.ic_switch_unselected_15));
        pagesIcon.put(17, new IconItem(R.string.str_switch_entry, R.drawable.ic_page_selected_16, R.drawable.ic_page_unselected_16, R.drawable.ic_switch_selected_16, R.drawable.ic_switch_unselected_16));
        pagesIcon.put(18, new IconItem(R.string.str_switch_bed_room2, R.drawable.ic_page_selected_17, R.drawable.ic_page_unselected_17, R.drawable.ic_switch_selected_17, R.drawable.ic_switch_unselected_17));
        pagesIcon.put(19, new IconItem(R.string.str_switch_lounge, R.drawable.ic_page_selected_18, R.drawable.ic_page_unselected_18, R.drawable.ic_switch_selected_18, R.drawable.ic_switch_unselected_18));
        pagesIcon.put(20, new IconItem(R.string.str_switch_stairs, R.drawable.ic_page_selected_19, R.drawable.ic_page_unselected_19, R.drawable.ic_switch_selected_19, R.drawable.ic_switch_unselected_19));
        pagesIcon.put(21, new IconItem(R.string.str_switch_corridor, R.drawable.ic_page_selected_20, R.drawable.ic_page_unselected_20, R.drawable.ic_switch_selected_20, R.drawable.ic_switch_unselected_20));
        pagesIcon.put(22, new IconItem(R.string.str_switch_shower, R.drawable.ic_page_selected_21, R.drawable.ic_page_unselected_21, R.drawable.ic_switch_selected_21, R.drawable.ic_switch_unselected_21));
        pagesIcon.put(23, new IconItem(R.string.str_switch_bathroom2, R.drawable.ic_page_selected_22, R.drawable.ic_page_unselected_22, R.drawable.ic_switch_selected_22, R.drawable.ic_switch_unselected_22));
        pagesIcon.put(24, new IconItem(R.string.str_switch_toilet, R.drawable.ic_page_selected_23, R.drawable.ic_page_unselected_23, R.drawable.ic_switch_selected_23, R.drawable.ic_switch_unselected_23));
        pagesIcon.put(25, new IconItem(R.string.str_switch_laundry, R.drawable.ic_page_selected_24, R.drawable.ic_page_unselected_24, R.drawable.ic_switch_selected_24, R.drawable.ic_switch_unselected_24));
        pagesIcon.put(26, new IconItem(R.string.str_switch_wardrobe_dressing, R.drawable.ic_page_selected_25, R.drawable.ic_page_unselected_25, R.drawable.ic_switch_selected_25, R.drawable.ic_switch_unselected_25));
        pagesIcon.put(27, new IconItem(R.string.str_switch_iron, R.drawable.ic_page_selected_26, R.drawable.ic_page_unselected_26, R.drawable.ic_switch_selected_26, R.drawable.ic_switch_unselected_26));
        pagesIcon.put(28, new IconItem(R.string.str_switch_house_hold, R.drawable.ic_page_selected_27, R.drawable.ic_page_unselected_27, R.drawable.ic_switch_selected_27, R.drawable.ic_switch_unselected_27));
        pagesIcon.put(29, new IconItem(R.string.str_switch_swimming_pool, R.drawable.ic_page_selected_28, R.drawable.ic_page_unselected_28, R.drawable.ic_switch_selected_28, R.drawable.ic_switch_unselected_28));
        pagesIcon.put(30, new IconItem(R.string.str_switch_home_theater, R.drawable.ic_page_selected_29, R.drawable.ic_page_unselected_29, R.drawable.ic_switch_selected_29, R.drawable.ic_switch_unselected_29));
        pagesIcon.put(31, new IconItem(R.string.str_switch_tv, R.drawable.ic_page_selected_30, R.drawable.ic_page_unselected_30, R.drawable.ic_switch_selected_30, R.drawable.ic_switch_unselected_30));
        pagesIcon.put(32, new IconItem(R.string.str_switch_entertaining, R.drawable.ic_page_selected_31, R.drawable.ic_page_unselected_31, R.drawable.ic_switch_selected_31, R.drawable.ic_switch_unselected_31));
        pagesIcon.put(33, new IconItem(R.string.str_switch_gaming, R.drawable.ic_page_selected_32, R.drawable.ic_page_unselected_32, R.drawable.ic_switch_selected_32, R.drawable.ic_switch_unselected_32));
        // The suffix pattern breaks here. Key 34 uses the _41 set, and keys 35 to 42 use the key
        // minus two: key 35 uses _33 and key 42 uses _40. Keys 43 to 63 go back to the key minus
        // one, ending with _62. A drawable id therefore cannot be worked out from the key by
        // arithmetic; it has to be read from this table.
        pagesIcon.put(34, new IconItem(R.string.str_switch_pc, R.drawable.ic_page_selected_41, R.drawable.ic_page_unselected_41, R.drawable.ic_switch_selected_41, R.drawable.ic_switch_unselected_41));
        pagesIcon.put(35, new IconItem(R.string.str_switch_laptop, R.drawable.ic_page_selected_33, R.drawable.ic_page_unselected_33, R.drawable.ic_switch_selected_33, R.drawable.ic_switch_unselected_33));
        pagesIcon.put(36, new IconItem(R.string.str_switch_gym_exercise, R.drawable.ic_page_selected_34, R.drawable.ic_page_unselected_34, R.drawable.ic_switch_selected_34, R.drawable.ic_switch_unselected_34));
        pagesIcon.put(37, new IconItem(R.string.str_switch_kitchen_bench, R.drawable.ic_page_selected_35, R.drawable.ic_page_unselected_35, R.drawable.ic_switch_selected_35, R.drawable.ic_switch_unselected_35));
        pagesIcon.put(38, new IconItem(R.string.str_switch_stove, R.drawable.ic_page_selected_36, R.drawable.ic_page_unselected_36, R.drawable.ic_switch_selected_36, R.drawable.ic_switch_unselected_36));
        pagesIcon.put(39, new IconItem(R.string.str_switch_dinning, R.drawable.ic_page_selected_37, R.drawable.ic_page_unselected_37, R.drawable.ic_switch_selected_37, R.drawable.ic_switch_unselected_37));
        pagesIcon.put(40, new IconItem(R.string.str_switch_cooking, R.drawable.ic_page_selected_38, R.drawable.ic_page_unselected_38, R.drawable.ic_switch_selected_38, R.drawable.ic_switch_unselected_38));
        pagesIcon.put(41, new IconItem(R.string.str_switch_bbq, R.drawable.ic_page_selected_39, R.drawable.ic_page_unselected_39, R.drawable.ic_switch_selected_39, R.drawable.ic_switch_unselected_39));
        pagesIcon.put(42, new IconItem(R.string.str_switch_car, R.drawable.ic_page_selected_40, R.drawable.ic_page_unselected_40, R.drawable.ic_switch_selected_40, R.drawable.ic_switch_unselected_40));
        pagesIcon.put(43, new IconItem(R.string.str_switch_mobile_device, R.drawable.ic_page_selected_42, R.drawable.ic_page_unselected_42, R.drawable.ic_switch_selected_42, R.drawable.ic_switch_unselected_42));
        pagesIcon.put(44, new IconItem(R.string.str_switch_smart_phone, R.drawable.ic_page_selected_43, R.drawable.ic_page_unselected_43, R.drawable.ic_switch_selected_43, R.drawable.ic_switch_unselected_43));
        pagesIcon.put(45, new IconItem(R.string.str_switch_phone, R.drawable.ic_page_selected_44, R.drawable.ic_page_unselected_44, R.drawable.ic_switch_selected_44, R.drawable.ic_switch_unselected_44));
        pagesIcon.put(46, new IconItem(R.string.str_switch_ip_phone, R.drawable.ic_page_selected_45, R.drawable.ic_page_unselected_45, R.drawable.ic_switch_selected_45, R.drawable.ic_switch_unselected_45));
        pagesIcon.put(47, new IconItem(R.string.str_switch_led_bulb, R.drawable.ic_page_selected_46, R.drawable.ic_page_unselected_46, R.drawable.ic_switch_selected_46, R.drawable.ic_switch_unselected_46));
        pagesIcon.put(48, new IconItem(R.string.str_switch_fluorescen, R.drawable.ic_page_selected_47, R.drawable.ic_page_unselected_47, R.drawable.ic_switch_selected_47, R.drawable.ic_switch_unselected_47));
        pagesIcon.put(49, new IconItem(R.string.str_switch_light, R.drawable.ic_page_selected_48, R.drawable.ic_page_unselected_48, R.drawable.ic_switch_selected_48, R.drawable.ic_switch_unselected_48));
        pagesIcon.put(50, new IconItem(R.string.str_switch_lighting, R.drawable.ic_page_selected_49, R.drawable.ic_page_unselected_49, R.drawable.ic_switch_selected_49, R.drawable.ic_switch_unselected_49));
        pagesIcon.put(51, new IconItem(R.string.str_switch_lamp, R.drawable.ic_page_selected_50, R.drawable.ic_page_unselected_50, R.drawable.ic_switch_selected_50, R.drawable.ic_switch_unselected_50));
        pagesIcon.put(52, new IconItem(R.string.str_switch_light_ceiling, R.drawable.ic_page_selected_51, R.drawable.ic_page_unselected_51, R.drawable.ic_switch_selected_51, R.drawable.ic_switch_unselected_51));
        pagesIcon.put(53, new IconItem(R.string.str_switch_air_conditioner, R.drawable.ic_page_selected_52, R.drawable.ic_page_unselected_52, R.drawable.ic_switch_selected_52, R.drawable.ic_switch_unselected_52));
        pagesIcon.put(54, new IconItem(R.string.str_switch_ceiling_fan, R.drawable.ic_page_selected_53, R.drawable.ic_page_unselected_53, R.drawable.ic_switch_selected_53, R.drawable.ic_switch_unselected_53));
        pagesIcon.put(55, new IconItem(R.string.str_switch_hvac_mode, R.drawable.ic_page_selected_54, R.drawable.ic_page_unselected_54, R.drawable.ic_switch_selected_54, R.drawable.ic_switch_unselected_54));
        pagesIcon.put(56, new IconItem(R.string.str_switch_heater, R.drawable.ic_page_selected_55, R.drawable.ic_page_unselected_55, R.drawable.ic_switch_selected_55, R.drawable.ic_switch_unselected_55));
        pagesIcon.put(57, new IconItem(R.string.str_switch_water_heater, R.drawable.ic_page_selected_56, R.drawable.ic_page_unselected_56, R.drawable.ic_switch_selected_56, R.drawable.ic_switch_unselected_56));
        pagesIcon.put(58, new IconItem(R.string.str_switch_textile_sewing, R.drawable.ic_page_selected_57, R.drawable.ic_page_unselected_57, R.drawable.ic_switch_selected_57, R.drawable.ic_switch_unselected_57));
        pagesIcon.put(59, new IconItem(R.string.str_switch_microphone, R.drawable.ic_page_selected_58, R.drawable.ic_page_unselected_58, R.drawable.ic_switch_selected_58, R.drawable.ic_switch_unselected_58));
        pagesIcon.put(60, new IconItem(R.string.str_switch_printer, R.drawable.ic_page_selected_59, R.drawable.ic_page_unselected_59, R.drawable.ic_switch_selected_59, R.drawable.ic_switch_unselected_59));
        pagesIcon.put(61, new IconItem(R.string.str_switch_alarm_clock, R.drawable.ic_page_selected_60, R.drawable.ic_page_unselected_60, R.drawable.ic_switch_selected_60, R.drawable.ic_switch_unselected_60));
        pagesIcon.put(62, new IconItem(R.string.str_switch_radio_fm, R.drawable.ic_page_selected_61, R.drawable.ic_page_unselected_61, R.drawable.ic_switch_selected_61, R.drawable.ic_switch_unselected_61));
        // Key 63 is the last page entry, one past switchesIcon's last key of 62; the extra default
        // entry at key 0 accounts for the difference.
        pagesIcon.put(63, new IconItem(R.string.str_switch_automatic_watering, R.drawable.ic_page_selected_62, R.drawable.ic_page_unselected_62, R.drawable.ic_switch_selected_62, R.drawable.ic_switch_unselected_62));


        // switchesIcon starts directly with str_turn_on_switch at key 0. For keys 0 to 32 the
        // drawable suffix equals the key, so key 12 holds str_switch_garage with the _12
        // drawables.
        switchesIcon.put(0, new IconItem(R.string.str_turn_on_switch, R.drawable.ic_page_selected_0, R.drawable.ic_page_unselected_0, R.drawable.ic_switch_selected_0, R.drawable.ic_switch_unselected_0));
        switchesIcon.put(1, new IconItem(R.string.str_switch_front_door, R.drawable.ic_page_selected_1, R.drawable.ic_page_unselected_1, R.drawable.ic_switch_selected_1, R.drawable.ic_switch_unselected_1));
        switchesIcon.put(2, new IconItem(R.string.str_switch_living_room, R.drawable.ic_page_selected_2, R.drawable.ic_page_unselected_2, R.drawable.ic_switch_selected_2, R.drawable.ic_switch_unselected_2));
        switchesIcon.put(3, new IconItem(R.string.str_switch_nursery, R.drawable.ic_page_selected_3, R.drawable.ic_page_unselected_3, R.drawable.ic_switch_selected_3, R.drawable.ic_switch_unselected_3));
        switchesIcon.put(4, new IconItem(R.string.str_switch_kitchen, R.drawable.ic_page_selected_4, R.drawable.ic_page_unselected_4, R.drawable.ic_switch_selected_4, R.drawable.ic_switch_unselected_4));
        switchesIcon.put(5, new IconItem(R.string.str_switch_bathroom1, R.drawable.ic_page_selected_5, R.drawable.ic_page_unselected_5, R.drawable.ic_switch_selected_5, R.drawable.ic_switch_unselected_5));
        switchesIcon.put(6, new IconItem(R.string.str_switch_bed_room1, R.drawable.ic_page_selected_6, R.drawable.ic_page_unselected_6, R.drawable.ic_switch_selected_6, R.drawable.ic_switch_unselected_6));
        switchesIcon.put(7, new IconItem(R.string.str_switch_family, R.drawable.ic_page_selected_7, R.drawable.ic_page_unselected_7, R.drawable.ic_switch_selected_7, R.drawable.ic_switch_unselected_7));
        switchesIcon.put(8, new IconItem(R.string.str_switch_dining_room, R.drawable.ic_page_selected_8, R.drawable.ic_page_unselected_8, R.drawable.ic_switch_selected_8, R.drawable.ic_switch_unselected_8));
        switchesIcon.put(9, new IconItem(R.string.str_switch_exercise_room, R.drawable.ic_page_selected_9, R.drawable.ic_page_unselected_9, R.drawable.ic_switch_selected_9, R.drawable.ic_switch_unselected_9));
        switchesIcon.put(10, new IconItem(R.string.str_switch_rumpus, R.drawable.ic_page_selected_10, R.drawable.ic_page_unselected_10, R.drawable.ic_switch_selected_10, R.drawable.ic_switch_unselected_10));
        switchesIcon.put(11, new IconItem(R.string.str_switch_sewing, R.drawable.ic_page_selected_11, R.drawable.ic_page_unselected_11, R.drawable.ic_switch_selected_11, R.drawable.ic_switch_unselected_11));
        switchesIcon.put(12, new IconItem(R.string.str_switch_garage, R.drawable.ic_page_selected_12, R.drawable.ic_page_unselected_12, R.drawable.ic_switch_selected_12, R.drawable.ic_switch_unselected_12));
        switchesIcon.put(13, new IconItem(R.string.str_switch_terrace, R.drawable.ic_page_selected_13, R.drawable.ic_page_unselected_13, R.drawable.ic_switch_selected_13, R.drawable.ic_switch_unselected_13));
        switchesIcon.put(14, new IconItem(R.string.str_switch_out_side, R.drawable.ic_page_selected_14, R.drawable.ic_page_unselected_14, R.drawable.ic_switch_selected_14, R.drawable.ic_switch_unselected_14));
        switchesIcon.put(15, new IconItem(R.string.str_switch_garden, R.drawable.ic_page_selected_15, R.drawable.ic_page_unselected_15, R.drawable.ic_switch_selected_15, R.drawable.ic_switch_unselected_15));
        switchesIcon.put(16, new IconItem(R.string.str_switch_entry, R.drawable.ic_page_selected_16, R.drawable.ic_page_unselected_16, R.drawable.ic_switch_selected_16, R.drawable.ic_switch_unselected_16));
        switchesIcon.put(17, new IconItem(R.string.str_switch_bed_room2, R.drawable.ic_page_selected_17, R.drawable.ic_page_unselected_17, R.drawable.ic_switch_selected_17, R.drawable.ic_switch_unselected_17));
        switchesIcon.put(18, new IconItem(R.string.str_switch_lounge, R.drawable.ic_page_selected_18, R.drawable.ic_page_unselected_18, R.drawable.ic_switch_selected_18, R.drawable.ic_switch_unselected_18));
        switchesIcon.put(19, new IconItem(R.string.str_switch_stairs, R.drawable.ic_page_selected_19, R.drawable.ic_page_unselected_19, R.drawable.ic_switch_selected_19, R.drawable.ic_switch_unselected_19));
        switchesIcon.put(20, new IconItem(R.string.str_switch_corridor, R.drawable.ic_page_selected_20, R.drawable.ic_page_unselected_20, R.drawable.ic_switch_selected_20, R.drawable.ic_switch_unselected_20));
        switchesIcon.put(21, new IconItem(R.string.str_switch_shower, R.drawable.ic_page_selected_21, R.drawable.ic_page_unselected_21, R.drawable.ic_switch_selected_21, R.drawable.ic_switch_unselected_21));
        switchesIcon.put(22, new IconItem(R.string.str_switch_bathroom2, R.drawable.ic_page_selected_22, R.drawable.ic_page_unselected_22, R.drawable.ic_switch_selected_22, R.drawable.ic_switch_unselected_22));
        switchesIcon.put(23, new IconItem(R.string.str_switch_toilet, R.drawable.ic_page_selected_23, R.drawable.ic_page_unselected_23, R.drawable.ic_switch_selected_23, R.drawable.ic_switch_unselected_23));
        switchesIcon.put(24, new IconItem(R.string.str_switch_laundry, R.drawable.ic_page_selected_24, R.drawable.ic_page_unselected_24, R.drawable.ic_switch_selected_24, R.drawable.ic_switch_unselected_24));
        switchesIcon.put(25, new IconItem(R.string.str_switch_wardrobe_dressing, R.drawable.ic_page_selected_25, R.drawable.ic_page_unselected_25, R.drawable.ic_switch_selected_25, R.drawable.ic_switch_unselected_25));
        switchesIcon.put(26, new IconItem(R.string.str_switch_iron, R.drawable.ic_page_selected_26, R.drawable.ic_page_unselected_26, R.drawable.ic_switch_selected_26, R.drawable.ic_switch_unselected_26));
        switchesIcon.put(27, new IconItem(R.string.str_switch_house_hold, R.drawable.ic_page_selected_27, R.drawable.ic_page_unselected_27, R.drawable.ic_switch_selected_27, R.drawable.ic_switch_unselected_27));
        switchesIcon.put(28, new IconItem(R.string.str_switch_swimming_pool, R.drawable.ic_page_selected_28, R.drawable.ic_page_unselected_28, R.drawable.ic_switch_selected_28, R.drawable.ic_switch_unselected_28));
        switchesIcon.put(29, new IconItem(R.string.str_switch_home_theater, R.drawable.ic_page_selected_29, R.drawable.ic_page_unselected_29, R.drawable.ic_switch_selected_29, R.drawable.ic_switch_unselected_29));
        switchesIcon.put(30, new IconItem(R.string.str_switch_tv, R.drawable.ic_page_selected_30, R.drawable.ic_page_unselected_30, R.drawable.ic_switch_selected_30, R.drawable.ic_switch_unselected_30));
        switchesIcon.put(31, new IconItem(R.string.str_switch_entertaining, R.drawable.ic_page_selected_31, R.drawable.ic_page_unselected_31, R.drawable.ic_switch_selected_31, R.drawable.ic_switch_unselected_31));
        switchesIcon.put(32, new IconItem(R.string.str_switch_gaming, R.drawable.ic_page_selected_32, R.drawable.ic_page_unselected_32, R.drawable.ic_switch_selected_32, R.drawable.ic_switch_unselected_32));
        // Key 33 uses the _41 drawables. Keys 34 to 41 then use the key minus one (key 34 gets
        // _33, key 41 gets _40), and keys 42 to 62 return to a suffix equal to the key. This is
        // the same break as in pagesIcon, one key lower.
        switchesIcon.put(33, new IconItem(R.string.str_switch_pc, R.drawable.ic_page_selected_41, R.drawable.ic_page_unselected_41, R.drawable.ic_switch_selected_41, R.drawable.ic_switch_unselected_41));
        switchesIcon.put(34, new IconItem(R.string.str_switch_laptop, R.drawable.ic_page_selected_33, R.drawable.ic_page_unselected_33, R.drawable.ic_switch_selected_33, R.drawable.ic_switch_unselected_33));
        switchesIcon.put(35, new IconItem(R.string.str_switch_gym_exercise, R.drawable.ic_page_selected_34, R.drawable.ic_page_unselected_34, R.drawable.ic_switch_selected_34, R.drawable.ic_switch_unselected_34));
        switchesIcon.put(36, new IconItem(R.string.str_switch_kitchen_bench, R.drawable.ic_page_selected_35, R.drawable.ic_page_unselected_35, R.drawable.ic_switch_selected_35, R.drawable.ic_switch_unselected_35));
        switchesIcon.put(37, new IconItem(R.string.str_switch_stove, R.drawable.ic_page_selected_36, R.drawable.ic_page_unselected_36, R.drawable.ic_switch_selected_36, R.drawable.ic_switch_unselected_36));
        switchesIcon.put(38, new IconItem(R.string.str_switch_dinning, R.drawable.ic_page_selected_37, R.drawable.ic_page_unselected_37, R.drawable.ic_switch_selected_37, R.drawable.ic_switch_unselected_37));
        switchesIcon.put(39, new IconItem(R.string.str_switch_cooking, R.drawable.ic_page_selected_38, R.drawable.ic_page_unselected_38, R.drawable.ic_switch_selected_38, R.drawable.ic_switch_unselected_38));
        switchesIcon.put(40, new IconItem(R.string.str_switch_bbq, R.drawable.ic_page_selected_39, R.drawable.ic_page_unselected_39, R.drawable.ic_switch_selected_39, R.drawable.ic_switch_unselected_39));
        switchesIcon.put(41, new IconItem(R.string.str_switch_car, R.drawable.ic_page_selected_40, R.drawable.ic_page_unselected_40, R.drawable.ic_switch_selected_40, R.drawable.ic_switch_unselected_40));
        switchesIcon.put(42, new IconItem(R.string.str_switch_mobile_device, R.drawable.ic_page_selected_42, R.drawable.ic_page_unselected_42, R.drawable.ic_switch_selected_42, R.drawable.ic_switch_unselected_42));
        switchesIcon.put(43, new IconItem(R.string.str_switch_smart_phone, R.drawable.ic_page_selected_43, R.drawable.ic_page_unselected_43, R.drawable.ic_switch_selected_43, R.drawable.ic_switch_unselected_43));
        switchesIcon.put(44, new IconItem(R.string.str_switch_phone, R.drawable.ic_page_selected_44, R.drawable.ic_page_unselected_44, R.drawable.ic_switch_selected_44, R.drawable.ic_switch_unselected_44));
        switchesIcon.put(45, new IconItem(R.string.str_switch_ip_phone, R.drawable.ic_page_selected_45, R.drawable.ic_page_unselected_45, R.drawable.ic_switch_selected_45, R.drawable.ic_switch_unselected_45));
        switchesIcon.put(46, new IconItem(R.string.str_switch_led_bulb, R.drawable.ic_page_selected_46, R.drawable.ic_page_unselected_46, R.drawable.ic_switch_selected_46, R.drawable.ic_switch_unselected_46));
        switchesIcon.put(47, new IconItem(R.string.str_switch_fluorescen, R.drawable.ic_page_selected_47, R.drawable.ic_page_unselected_47, R.drawable.ic_switch_selected_47, R.drawable.ic_switch_unselected_47));
        switchesIcon.put(48, new IconItem(R.string.str_switch_light, R.drawable.ic_page_selected_48, R.drawable.ic_page_unselected_48, R.drawable.ic_switch_selected_48, R.drawable.ic_switch_unselected_48));
        switchesIcon.put(49, new IconItem(R.string.str_switch_lighting, R.drawable.ic_page_selected_49, R.drawable.ic_page_unselected_49, R.drawable.ic_switch_selected_49, R.drawable.ic_switch_unselected_49));
        switchesIcon.put(50, new IconItem(R.string.str_switch_lamp, R.drawable.ic_page_selected_50, R.drawable.ic_page_unselected_50, R.drawable.ic_switch_selected_50, R.drawable.ic_switch_unselected_50));
        switchesIcon.put(51, new IconItem(R.string.str_switch_light_ceiling, R.drawable.ic_page_selected_51, R.drawable.ic_page_unselected_51, R.drawable.ic_switch_selected_51, R.drawable.ic_switch_unselected_51));
        switchesIcon.put(52, new IconItem(R.string.str_switch_air_conditioner, R.drawable.ic_page_selected_52, R.drawable.ic_page_unselected_52, R.drawable.ic_switch_selected_52, R.drawable.ic_switch_unselected_52));
        switchesIcon.put(53, new IconItem(R.string.str_switch_ceiling_fan, R.drawable.ic_page_selected_53, R.drawable.ic_page_unselected_53, R.drawable.ic_switch_selected_53, R.drawable.ic_switch_unselected_53));
        switchesIcon.put(54, new IconItem(R.string.str_switch_hvac_mode, R.drawable.ic_page_selected_54, R.drawable.ic_page_unselected_54, R.drawable.ic_switch_selected_54, R.drawable.ic_switch_unselected_54));
        switchesIcon.put(55, new IconItem(R.string.str_switch_heater, R.drawable.ic_page_selected_55, R.drawable.ic_page_unselected_55, R.drawable.ic_switch_selected_55, R.drawable.ic_switch_unselected_55));
        switchesIcon.put(56, new IconItem(R.string.str_switch_water_heater, R.drawable.ic_page_selected_56, R.drawable.ic_page_unselected_56, R.drawable.ic_switch_selected_56, R.drawable.ic_switch_unselected_56));
        switchesIcon.put(57, new IconItem(R.string.str_switch_textile_sewing, R.drawable.ic_page_selected_57, R.drawable.ic_page_unselected_57, R.drawable.ic_switch_selected_57, R.drawable.ic_switch_unselected_57));
        switchesIcon.put(58, new IconItem(R.string.str_switch_microphone, R.drawable.ic_page_selected_58, R.drawable.ic_page_unselected_58, R.drawable.ic_switch_selected_58, R.drawable.ic_switch_unselected_58));
        switchesIcon.put(59, new IconItem(R.string.str_switch_printer, R.drawable.ic_page_selected_59, R.drawable.ic_page_unselected_59, R.drawable.ic_switch_selected_59, R.drawable.ic_switch_unselected_59));
        switchesIcon.put(60, new IconItem(R.string.str_switch_alarm_clock, R.drawable.ic_page_selected_60, R.drawable.ic_page_unselected_60, R.drawable.ic_switch_selected_60, R.drawable.ic_switch_unselected_60));
        switchesIcon.put(61, new IconItem(R.string.str_switch_radio_fm, R.drawable.ic_page_selected_61, R.drawable.ic_page_unselected_61, R.drawable.ic_switch_selected_61, R.drawable.ic_switch_unselected_61));
        // Key 62 is the last switch entry. For every k from 0 to 62, switchesIcon.get(k) and
        // pagesIcon.get(k + 1) carry the same five ids, so a change to a row in one table belongs
        // in the other at a key that differs by one.
        switchesIcon.put(62, new IconItem(R.string.str_switch_automatic_watering, R.drawable.ic_page_selected_62, R.drawable.ic_page_unselected_62, R.drawable.ic_switch_selected_62, R.drawable.ic_switch_unselected_62));

        // zoneSceneIcon fills keys 0 to 49 with ic_scene_selected_k as the selected image and
        // ic_scene_unselected_k as the unselected one, the suffix always equal to the key.
        // SceneIconItem takes the selected id first.
        zoneSceneIcon.put(0, new SceneIconItem(R.drawable.ic_scene_selected_0, R.drawable.ic_scene_unselected_0));
        zoneSceneIcon.put(1, new SceneIconItem(R.drawable.ic_scene_selected_1, R.drawable.ic_scene_unselected_1));
        zoneSceneIcon.put(2, new SceneIconItem(R.drawable.ic_scene_selected_2, R.drawable.ic_scene_unselected_2));
        zoneSceneIcon.put(3, new SceneIconItem(R.drawable.ic_scene_selected_3, R.drawable.ic_scene_unselected_3));
        zoneSceneIcon.put(4, new SceneIconItem(R.drawable.ic_scene_selected_4, R.drawable.ic_scene_unselected_4));
        zoneSceneIcon.put(5, new SceneIconItem(R.drawable.ic_scene_selected_5, R.drawable.ic_scene_unselected_5));
        zoneSceneIcon.put(6, new SceneIconItem(R.drawable.ic_scene_selected_6, R.drawable.ic_scene_unselected_6));
        zoneSceneIcon.put(7, new SceneIconItem(R.drawable.ic_scene_selected_7, R.drawable.ic_scene_unselected_7));
        zoneSceneIcon.put(8, new SceneIconItem(R.drawable.ic_scene_selected_8, R.drawable.ic_scene_unselected_8));
        zoneSceneIcon.put(9, new SceneIconItem(R.drawable.ic_scene_selected_9, R.drawable.ic_scene_unselected_9));
        zoneSceneIcon.put(10, new SceneIconItem(R.drawable.ic_scene_selected_10, R.drawable.ic_scene_unselected_10));
        zoneSceneIcon.put(11, new SceneIconItem(R.drawable.ic_scene_selected_11, R.drawable.ic_scene_unselected_11));
        zoneSceneIcon.put(12, new SceneIconItem(R.drawable.ic_scene_selected_12, R.drawable.ic_scene_unselected_12));
        zoneSceneIcon.put(13, new SceneIconItem(R.drawable.ic_scene_selected_13, R.drawable.ic_scene_unselected_13));
        zoneSceneIcon.put(14, new SceneIconItem(R.drawable.ic_scene_selected_14, R.drawable.ic_scene_unselected_14));
        zoneSceneIcon.put(15, new SceneIconItem(R.drawable.ic_scene_selected_15, R.drawable.ic_scene_unselected_15));
        zoneSceneIcon.put(16, new SceneIconItem(R.drawable.ic_scene_selected_16, R.drawable.ic_scene_unselected_16));
        zoneSceneIcon.put(17, new SceneIconItem(R.drawable.ic_scene_selected_17, R.drawable.ic_scene_unselected_17));
        zoneSceneIcon.put(18, new SceneIconItem(R.drawable.ic_scene_selected_18, R.drawable.ic_scene_unselected_18));
        zoneSceneIcon.put(19, new SceneIconItem(R.drawable.ic_scene_selected_19, R.drawable.ic_scene_unselected_19));
        zoneSceneIcon.put(20, new SceneIconItem(R.drawable.ic_scene_selected_20, R.drawable.ic_scene_unselected_20));
        zoneSceneIcon.put(21, new SceneIconItem(R.drawable.ic_scene_selected_21, R.drawable.ic_scene_unselected_21));
        zoneSceneIcon.put(22, new SceneIconItem(R.drawable.ic_scene_selected_22, R.drawable.ic_scene_unselected_22));
        zoneSceneIcon.put(23, new SceneIconItem(R.drawable.ic_scene_selected_23, R.drawable.ic_scene_unselected_23));
        zoneSceneIcon.put(24, new SceneIconItem(R.drawable.ic_scene_selected_24, R.drawable.ic_scene_unselected_24));
        zoneSceneIcon.put(25, new SceneIconItem(R.drawable.ic_scene_selected_25, R.drawable.ic_scene_unselected_25));
        zoneSceneIcon.put(26, new SceneIconItem(R.drawable.ic_scene_selected_26, R.drawable.ic_scene_unselected_26));
        zoneSceneIcon.put(27, new SceneIconItem(R.drawable.ic_scene_selected_27, R.drawable.ic_scene_unselected_27));
        zoneSceneIcon.put(28, new SceneIconItem(R.drawable.ic_scene_selected_28, R.drawable.ic_scene_unselected_28));
        zoneSceneIcon.put(29, new SceneIconItem(R.drawable.ic_scene_selected_29, R.drawable.ic_scene_unselected_29));
        zoneSceneIcon.put(30, new SceneIconItem(R.drawable.ic_scene_selected_30, R.drawable.ic_scene_unselected_30));
        zoneSceneIcon.put(31, new SceneIconItem(R.drawable.ic_scene_selected_31, R.drawable.ic_scene_unselected_31));
        zoneSceneIcon.put(32, new SceneIconItem(R.drawable.ic_scene_selected_32, R.drawable.ic_scene_unselected_32));
        zoneSceneIcon.put(33, new SceneIconItem(R.drawable.ic_scene_selected_33, R.drawable.ic_scene_unselected_33));
        zoneSceneIcon.put(34, new SceneIconItem(R.drawable.ic_scene_selected_34, R.drawable.ic_scene_unselected_34));
        zoneSceneIcon.put(35, new SceneIconItem(R.drawable.ic_scene_selected_35, R.drawable.ic_scene_unselected_35));
        zoneSceneIcon.put(36, new SceneIconItem(R.drawable.ic_scene_selected_36, R.drawable.ic_scene_unselected_36));
        zoneSceneIcon.put(37, new SceneIconItem(R.drawable.ic_scene_selected_37, R.drawable.ic_scene_unselected_37));
        zoneSceneIcon.put(38, new SceneIconItem(R.drawable.ic_scene_selected_38, R.drawable.ic_scene_unselected_38));
        zoneSceneIcon.put(39, new SceneIconItem(R.drawable.ic_scene_selected_39, R.drawable.ic_scene_unselected_39));
        zoneSceneIcon.put(40, new SceneIconItem(R.drawable.ic_scene_selected_40, R.drawable.ic_scene_unselected_40));
        zoneSceneIcon.put(41, new SceneIconItem(R.drawable.ic_scene_selected_41, R.drawable.ic_scene_unselected_41));
        zoneSceneIcon.put(42, new SceneIconItem(R.drawable.ic_scene_selected_42, R.drawable.ic_scene_unselected_42));
        zoneSceneIcon.put(43, new SceneIconItem(R.drawable.ic_scene_selected_43, R.drawable.ic_scene_unselected_43));
        zoneSceneIcon.put(44, new SceneIconItem(R.drawable.ic_scene_selected_44, R.drawable.ic_scene_unselected_44));
        zoneSceneIcon.put(45, new SceneIconItem(R.drawable.ic_scene_selected_45, R.drawable.ic_scene_unselected_45));
        zoneSceneIcon.put(46, new SceneIconItem(R.drawable.ic_scene_selected_46, R.drawable.ic_scene_unselected_46));
        zoneSceneIcon.put(47, new SceneIconItem(R.drawable.ic_scene_selected_47, R.drawable.ic_scene_unselected_47));
        zoneSceneIcon.put(48, new SceneIconItem(R.drawable.ic_scene_selected_48, R.drawable.ic_scene_unselected_48));
        zoneSceneIcon.put(49, new SceneIconItem(R.drawable.ic_scene_selected_49, R.drawable.ic_scene_unselected_49));
        // Key 50 uses the plus drawable in both states, so code that switches between the two
        // fields shows no visual change for this key. It is also the only entry in this table
        // outside the ic_scene naming.
        zoneSceneIcon.put(50, new SceneIconItem(R.drawable.plus, R.drawable.plus));
    }

    /**
     * Looks up _indexKey in pageBackGroundImage and returns that entry's thumbnail drawable id.
     * Key 7 returns R.drawable.page_thumb_7, and key 0 returns R.drawable.page_bg_default. The
     * keys present are 0 to 26, unless other code has changed the shared table.
     */
    public static int getPageBgThumbResourceId(int _indexKey) {
        // SparseArray.get returns null for a key with no mapping, and the next line reads a field
        // from the result without a check. An absent key, including any negative one, therefore
        // ends in a NullPointerException rather than a fallback id.
        PageBgItem pageBgItem = pageBackGroundImage.get(_indexKey);
        return pageBgItem.mBgThumbImage;
    }

    /**
     * Same lookup as getPageBgThumbResourceId, but returns the entry's full image id, mBgImage.
     * Key 7 gives R.drawable.page_bg_7, and key 0 gives R.drawable.page_bg_default, the same id
     * the thumbnail getter returns for key 0.
     */
    public static int getPageBgResourceId(int _indexKey) {
        // An absent key makes get return null here as well. Callers that may pass a key outside
        // the filled range need to check for the key, for example with
        // pageBackGroundImage.indexOfKey, before calling.
        PageBgItem pageBgItem = pageBackGroundImage.get(_indexKey);
        return pageBgItem.mBgImage;
    }

    /**
     * Plain holder with five public ints and no behaviour, used for the entries of pagesIcon and
     * switchesIcon. The fields are not final, so code that changes one changes the shared table
     * entry that every other reader sees.
     */
    static public class IconItem {
        /**
         * Set from an R.string id in every entry built in this class, for example
         * R.string.str_switch_tv, unlike the four drawable fields below.
         */
        public int mIconName;
        /**
         * Receives each row's ic_page_selected drawable; mUnSelectedPageIcon on the next line
         * receives the matching ic_page_unselected one with the same suffix.
         */
        public int mSelectedPageIcon;
        public int mUnSelectedPageIcon;
        /**
         * Every row built here puts an ic_switch_selected drawable into this field and the
         * ic_switch_unselected drawable with the same suffix into mUnSelectedPageDialogIcon.
         */
        public int mSelectedPageDialogIcon;
        public int mUnSelectedPageDialogIcon;

        /**
         * Copies the five arguments into the fields in declaration order. That order is the only
         * thing tying each id to its role, because the compiler sees five ints and cannot tell
         * them apart.
         */
        public IconItem(int iconName, int selectedPageIcon, int unSelectedPageIcon,
                        int selectedPageDialogIcon, int unSelectedPageDialogIcon) {
            mIconName = iconName;
            mSelectedPageIcon = selectedPageIcon;
            mUnSelectedPageIcon = unSelectedPageIcon;
            mSelectedPageDialogIcon = selectedPageDialogIcon;
            mUnSelectedPageDialogIcon = unSelectedPageDialogIcon;
        }
    }

    /**
     * Two-id holder for zoneSceneIcon entries, one id for the selected image and one for the
     * unselected image. Like the other holders, its fields are public and not final, so they can
     * be changed after the static block runs.
     */
    static public class SceneIconItem {
        public int mSelectedPageDialogIcon;
        public int mUnSelectedPageDialogIcon;

        /**
         * Stores the selected id first and the unselected id second, matching the argument order
         * of every zoneSceneIcon row.
         */
        public SceneIconItem(int selectedPageDialogIcon, int unSelectedPageDialogIcon) {
            mSelectedPageDialogIcon = selectedPageDialogIcon;
            mUnSelectedPageDialogIcon = unSelectedPageDialogIcon;
        }
    }

    /**
     * Five-id holder for the entries of dashBoardIcon and zoneSceneDashBoardIcon, with no logic of
     * its own. Whichever code draws an entry chooses which of the five fields to use.
     */
    static public class RotarySwitchIcon {
        /**
         * Every row built here fills this field with an _np drawable, with the np_zone form in
         * many zoneSceneDashBoardIcon rows.
         */
        public int mNormalOn;
        /**
         * Gets the _nw drawable in dashBoardIcon rows. Most zoneSceneDashBoardIcon rows put a
         * dashboard_nw drawable here instead.
         */
        public int mNormalOFF;
        /**
         * Gets an _inter drawable in every row of both tables.
         */
        public int mIntermediate;
        /**
         * mOrganizeOn gets the row's _og drawable and mOrganizeOff the _ow drawable; many
         * zoneSceneDashBoardIcon rows use forms with a _zone suffix.
         */
        public int mOrganizeOn;
        public int mOrganizeOff;

        /**
         * Assigns the arguments in declaration order, normalOn first and organizeOff last. As with
         * the other holders, a swapped pair of arguments in the static block is not caught at
         * compile time.
         */
        public RotarySwitchIcon(int normalOn, int normalOFF, int intermediate, int organizeOn, int organizeOff) {
            mNormalOn = normalOn;
            mNormalOFF = normalOFF;
            mIntermediate = intermediate;
            mOrganizeOn = organizeOn;
            mOrganizeOff = organizeOff;
        }
    }

    /**
     * Pair of drawable ids for one page background, the thumbnail id and the full background id,
     * read through the two static getters of the outer class.
     */
    static public class PageBgItem {
        /**
         * Returned by getPageBgThumbResourceId, for example page_thumb_3 for key 3.
         */
        public int mBgThumbImage;
        /**
         * Returned by getPageBgResourceId, for example page_bg_3 for key 3.
         */
        public int mBgImage;

        /**
         * Takes the thumbnail first and the full image second. In every row of the static block
         * the first argument is a page_thumb or default drawable and the second a page_bg
         * drawable.
         */
        public PageBgItem(int bgThumbImage, int bgImage) {
            mBgThumbImage = bgThumbImage;
            mBgImage = bgImage;
        }
    }

}
