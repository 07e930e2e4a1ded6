/*
 * Gathers static helpers shared across the app: reading the Wi-Fi address and subnet mask as
 * dotted strings, pinning and releasing screen rotation on tablets, converting between a 0 to 100
 * slider scale and a 0 to 254 level scale through two lookup tables, and mapping fade slider
 * positions to stored codes. Much of the code works on the selected gateway's groups, which come
 * in two kinds, rotary group items and plain group items. The Object-taking helpers branch on that
 * type, and plain group IDs are shifted by OFFSET_VIRTUAL_SWITCH so both kinds share one switch ID
 * space. One device validity test, based on the LED status and three error kinds, is reused by the
 * group, device and status helpers. The status helpers read and rewrite the maps held by the
 * SwitchStatus instance.
 */
package com.teltavex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.core.NetworkHandler;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.gateway.WifiScanner;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.parser.Switch;
import com.teltavex.provider.devicedata.DevicesDataSelection;
import com.teltavex.provider.pagesdata.PagesDataSelection;
import com.teltavex.provider.switchesdata.SwitchesDataSelection;
import com.teltavex.switches.provider.allswitches.AllSwitchesSelection;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.enums.DeviceError;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.scene.SceneItem;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class ChillUtil used for IPAdress,SubnetManks etc..
 */
public class ChillUtil {
    /**
     * Plain group IDs are shifted by this amount to form switch IDs: GetGroupId adds it and
     * getAllGroupItemsOfPage subtracts it, so plain group 3 becomes switch 1003 and back again.
     */
    public final static int OFFSET_VIRTUAL_SWITCH=1000;
    /**
     * Fallback mask that GetSubnetMask and AddressPrefixToIP return whenever the mask cannot be
     * read or the prefix length is out of range.
     */
    private final static String subnetMask = "0.0.0.0";
	private final static String TAG = ChillUtil.class.getSimpleName();
	/**
	 * Current-level status value that makes a device count as not valid in isValidDevice,
	 * getValidDevice and isValidGroup, whatever its error set holds.
	 */
	public static final int LED = 6;
    public static final int SCHEDULE_TIME = 2000;
    /**
     * Prefix that the SSID check further down tests network names against; it is public and not
     * final, so any code can change what matches.
     */
    public static String APMODE_CHILL_IDENTIFIER = "Clipsal SILC";
    /**
     * Slider position (0 to 100) to level value (0 to 254), filled once by the static block and
     * read by getArcValueForSlider.
     */
    public static  SparseArray<Integer> sliderValueTOArc =new SparseArray<Integer>();
    /**
     * Level value back to slider position, filled once by the static block and read by
     * getLagrathmicValueForSlider.
     */
    public static  SparseArray<Integer> arcToSliderValue =new SparseArray<Integer>();

    static {
        // The forward table rises steeply at first and flattens near the top: slider 1 already
        // gives 86 and slider 10 gives 170, while the ten steps from 90 to 100 only cover 250 to
        // 254. Several neighbouring slider values share one level, for example 42 and 43 both give
        // 223.
        sliderValueTOArc.put(0,0);
        sliderValueTOArc.put(1,86);
        sliderValueTOArc.put(2,111);
        sliderValueTOArc.put(3,126);
        sliderValueTOArc.put(4,137);
        sliderValueTOArc.put(5,145);
        sliderValueTOArc.put(6,151);
        sliderValueTOArc.put(7,157);
        sliderValueTOArc.put(8,162);
        sliderValueTOArc.put(9,166);
        sliderValueTOArc.put(10,170);
        sliderValueTOArc.put(11,174);
        sliderValueTOArc.put(12,177);
        sliderValueTOArc.put(13,180);
        sliderValueTOArc.put(14,182);
        sliderValueTOArc.put(15,185);
        sliderValueTOArc.put(16,187);
        sliderValueTOArc.put(17,190);
        sliderValueTOArc.put(18,192);
        sliderValueTOArc.put(19,194);
        sliderValueTOArc.put(20,196);
        sliderValueTOArc.put(21,197);
        sliderValueTOArc.put(22,199);
        sliderValueTOArc.put(23,201);
        sliderValueTOArc.put(24,202);
        sliderValueTOArc.put(25,204);
        sliderValueTOArc.put(26, 205);
        sliderValueTOArc.put(27, 207);
        sliderValueTOArc.put(28, 208);
        sliderValueTOArc.put(29, 209);
        sliderValueTOArc.put(30, 210);
        sliderValueTOArc.put(31, 212);
        sliderValueTOArc.put(32, 213);
        sliderValueTOArc.put(33, 214);
        sliderValueTOArc.put(34, 215);
        sliderValueTOArc.put(35, 216);
        sliderValueTOArc.put(36,217);
        sliderValueTOArc.put(37,218);
        sliderValueTOArc.put(38,219);
        sliderValueTOArc.put(39,220);
        sliderValueTOArc.put(40,221);
        sliderValueTOArc.put(41,222);
        sliderValueTOArc.put(42,223);
        sliderValueTOArc.put(43,223);
        sliderValueTOArc.put(44,224);
        sliderValueTOArc.put(45,225);
        sliderValueTOArc.put(46,226);
        sliderValueTOArc.put(47,227);
        sliderValueTOArc.put(48,227);
        sliderValueTOArc.put(49,228);
        sliderValueTOArc.put(50,229);
        sliderValueTOArc.put(51,229);
        sliderValueTOArc.put(52,230);
        sliderValueTOArc.put(53,231);
        sliderValueTOArc.put(54,232);
        sliderValueTOArc.put(55,232);
        sliderValueTOArc.put(56,233);
        sliderValueTOArc.put(57,233);
        sliderValueTOArc.put(58,234);
        sliderValueTOArc.put(59,235);
        sliderValueTOArc.put(60,235);
        sliderValueTOArc.put(61,236);
        sliderValueTOArc.put(62,237);
        sliderValueTOArc.put(63,237);
        sliderValueTOArc.put(64,238);
        sliderValueTOArc.put(65,238);
        sliderValueTOArc.put(66,239);
        sliderValueTOArc.put(67,239);
        sliderValueTOArc.put(68,240);
        sliderValueTOArc.put(69,240);
        sliderValueTOArc.put(70,241);
        sliderValueTOArc.put(71,241);
        sliderValueTOArc.put(72,242);
        sliderValueTOArc.put(73,242);
        sliderValueTOArc.put(74,243);
        sliderValueTOArc.put(75,243);
        sliderValueTOArc.put(76,244);
        sliderValueTOArc.put(77,244);
        sliderValueTOArc.put(78,245);
        sliderValueTOArc.put(79,245);
        sliderValueTOArc.put(80,246);
        sliderValueTOArc.put(81,246);
        sliderValueTOArc.put(82,247);
        sliderValueTOArc.put(83,247);
        sliderValueTOArc.put(84,248);
        sliderValueTOArc.put(85,248);
        sliderValueTOArc.put(86,248);
        sliderValueTOArc.put(87, 249);
        sliderValueTOArc.put(88, 249);
        sliderValueTOArc.put(89, 250);
        sliderValueTOArc.put(90, 250);
        sliderValueTOArc.put(91, 250);
        sliderValueTOArc.put(92, 251);
        sliderValueTOArc.put(93, 251);
        sliderValueTOArc.put(94, 252);
        sliderValueTOArc.put(95, 252);
        sliderValueTOArc.put(96, 252);
        sliderValueTOArc.put(97, 253);
        sliderValueTOArc.put(98, 253);
        sliderValueTOArc.put(99, 253);
        sliderValueTOArc.put(100, 254);

        // Level 0 maps to slider 0, and there are no entries for levels 1 to 84, so a lookup there
        // returns null and getLagrathmicValueForSlider falls back to 0.
        arcToSliderValue.put(0,0);
        arcToSliderValue.put(85,1);
        arcToSliderValue.put(86,1);
        // Each loop fills the levels between two anchor values with the lower slider position, so
        // level 100 reads as 1 and level 120 reads as 2.
        for (int i=87 ; i < 111 ; i++){
            arcToSliderValue.put(i,1);
        }
        arcToSliderValue.put(111,2);
        for (int i=112 ; i < 126 ; i++){
            arcToSliderValue.put(i,2);
        }
        arcToSliderValue.put(126,3);
        for (int i=127 ; i < 137 ; i++){
            arcToSliderValue.put(i,3);
        }
        arcToSliderValue.put(137,4);
        for (int i=138 ; i < 145 ; i++){
            arcToSliderValue.put(i,4);
        }
        arcToSliderValue.put(145,5);
        for (int i=146 ; i < 151 ; i++){
            arcToSliderValue.put(i, 5);
        }
        // From 151 upward each level is listed on its own line; every level from 85 up to 211 has
        // an entry, for example 153 gives 6, 165 gives 8 and 200 gives 23.
        arcToSliderValue.put(151,6);
        arcToSliderValue.put(152,6);
        arcToSliderValue.put(153,6);
        arcToSliderValue.put(154,6);
        arcToSliderValue.put(155,6);
        arcToSliderValue.put(156,6);

        arcToSliderValue.put(157,7);
        arcToSliderValue.put(158,7);
        arcToSliderValue.put(159,7);
        arcToSliderValue.put(160,7);
        arcToSliderValue.put(161,7);

        arcToSliderValue.put(162,8);
        arcToSliderValue.put(163,8);
        arcToSliderValue.put(164,8);
        arcToSliderValue.put(165,8);
        arcToSliderValue.put(166,9);
        arcToSliderValue.put(167,9);
        arcToSliderValue.put(168,9);
        arcToSliderValue.put(169,9);

        arcToSliderValue.put(170,10);
        arcToSliderValue.put(171,10);
        arcToSliderValue.put(172,10);
        arcToSliderValue.put(173,10);
        arcToSliderValue.put(174, 11);
        arcToSliderValue.put(175, 11);
        arcToSliderValue.put(176, 11);
        arcToSliderValue.put(177, 12);
        arcToSliderValue.put(178, 12);
        arcToSliderValue.put(179, 12);
        arcToSliderValue.put(180,13);
        arcToSliderValue.put(181,13);

        arcToSliderValue.put(182,14);
        arcToSliderValue.put(183,14);
        arcToSliderValue.put(184,14);
        arcToSliderValue.put(185,15);
        arcToSliderValue.put(186,15);
        arcToSliderValue.put(187,16);
        arcToSliderValue.put(188,16);
        arcToSliderValue.put(189,16);

        arcToSliderValue.put(190,17);
        arcToSliderValue.put(191,18);
        arcToSliderValue.put(192,18);
        arcToSliderValue.put(193,18);
        arcToSliderValue.put(194,19);
        arcToSliderValue.put(195,19);
        arcToSliderValue.put(196,20);

        arcToSliderValue.put(197,21);
        arcToSliderValue.put(198,21);
        arcToSliderValue.put(199,22);
        arcToSliderValue.put(200, 23);
        arcToSliderValue.put(201,23);
        arcToSliderValue.put(202,24);
        arcToSliderValue.put(203,24);

        arcToSliderValue.put(204,25);
        arcToSliderValue.put(205, 26);
        arcToSliderValue.put(206, 26);
        arcToSliderValue.put(207, 27);
        arcToSliderValue.put(208, 28);
        arcToSliderValue.put(209, 29);
        arcToSliderValue.put(210, 30);
        arcToSliderValue.put(211, 30);

        // Where a level appears on more than one line below, SparseArray.put replaces the earlier
        // value for that key, so the value on the last such line is the one lookups return.
        arcToSliderValue.put(212,31);
        arcToSliderValue.put(213,32);
        arcToSliderValue.put(214,33);
        arcToSliderValue.put(215,34);
        arcToSliderValue.put(216,35);
        arcToSliderValue.put(217,36);
        arcToSliderValue.put(218,37);
        arcToSliderValue.put(219,38);
        arcToSliderValue.put(220,39);
        arcToSliderValue.put(221,40);
        arcToSliderValue.put(222,41);
        arcToSliderValue.put(223,42);
        arcToSliderValue.put(223,43);
        arcToSliderValue.put(224,44);
        arcToSliderValue.put(225,45);

        arcToSliderValue.put(226,46);
        arcToSliderValue.put(227,47);
        arcToSliderValue.put(227,48);
        arcToSliderValue.put(228,49);
        arcToSliderValue.put(229,50);
        arcToSliderValue.put(229,51);
        arcToSliderValue.put(230,52);
        arcToSliderValue.put(231,53);
        arcToSliderValue.put(232,54);
        arcToSliderValue.put(232,55);
        arcToSliderValue.put(233,56);
        arcToSliderValue.put(233,57);
        arcToSliderValue.put(234,58);
        arcToSliderValue.put(235,59);
        arcToSliderValue.put(235,60);
        arcToSliderValue.put(236,61);
        arcToSliderValue.put(237,62);
        arcToSliderValue.put(237,63);
        arcToSliderValue.put(238,64);
        arcToSliderValue.put(238,65);
        arcToSliderValue.put(239,66);
        arcToSliderValue.put(239,67);
        arcToSliderValue.put(240,68);
        arcToSliderValue.put(240,69);
        arcToSliderValue.put(241,70);
        arcToSliderValue.put(241,71);
        arcToSliderValue.put(242,72);
        arcToSliderValue.put(242,73);
        arcToSliderValue.put(243,74);
        arcToSliderValue.put(243,75);
        arcToSliderValue.put(244,76);
        arcToSliderValue.put(244,77);
        arcToSliderValue.put(245,78);
        arcToSliderValue.put(245,79);
        arcToSliderValue.put(246,80);
        arcToSliderValue.put(246,81);
        arcToSliderValue.put(247,82);
        arcToSliderValue.put(247,83);
        arcToSliderValue.put(248,84);
        arcToSliderValue.put(248,85);
        arcToSliderValue.put(248,86);
        arcToSliderValue.put(249,87);
        arcToSliderValue.put(249,88);
        arcToSliderValue.put(250,89);
        arcToSliderValue.put(250,90);
        arcToSliderValue.put(250,91);
        arcToSliderValue.put(251,92);
        arcToSliderValue.put(251,93);
        arcToSliderValue.put(252,94);
        arcToSliderValue.put(252,95);
        arcToSliderValue.put(252,96);
        arcToSliderValue.put(253,97);
        arcToSliderValue.put(253,98);
        arcToSliderValue.put(253,99);
        // The top level 254 maps to 100; 255 has no entry and is handled before the lookup in
        // getLagrathmicValueForSlider.
        arcToSliderValue.put(254,100);

    }


    /**
     * Gets the IP address.
     *
     * @param context the context
     * @return the String
     */
    public static String GetIpAddress(Context context) {
        // Reads the address of the current Wi-Fi connection and returns it as a dotted-decimal
        // string.
        String ip_address;
        WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip_address_as_int = wifi_manager.getConnectionInfo().getIpAddress();

        // Reversing gives 0xC0A8010A, moving the first octet into the high byte that
        // WiFiIntToString prints first; with a big-endian native order the int is passed on
        // unchanged.
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)){
            ip_address_as_int = Integer.reverseBytes(ip_address_as_int);
        }
        ip_address = WiFiIntToString(ip_address_as_int);

        return ip_address;
    }
    private static String WiFiIntToString(int network_int){


        byte[] ipByteArray = new byte[4];
        ipByteArray[0] = (byte) ((network_int >> 24) & 0xFF);
        ipByteArray[1] = (byte) ((network_int >> 16) & 0xFF);
        ipByteArray[2] = (byte) ((network_int >> 8) & 0xFF);
        ipByteArray[3] = (byte) (network_int & 0xFF);

        String network_ip_address = "";
        network_ip_address = network_ip_address.concat(Integer.toString(ipByteArray[0] & 0xFF) + ".");
        network_ip_address = network_ip_address.concat(Integer.toString(ipByteArray[1] & 0xFF) + ".");
        network_ip_address = network_ip_address.concat(Integer.toString(ipByteArray[2] & 0xFF) + ".");
        network_ip_address = network_ip_address.concat(Integer.toString(ipByteArray[3] & 0xFF));
        return  network_ip_address;
    }


    public static String GetSubnetMask (Context context){

        String subnet_mask_as_string=subnetMask;
        WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if(Build.VERSION.SDK_INT>=21){

            // The raw int is passed without reversing because IntToInetAddress itself takes the
            // lowest byte as the first octet.
            int local_ip_address = wifi_manager.getConnectionInfo().getIpAddress();
            InetAddress local_inet = IntToInetAddress(local_ip_address);

            NetworkInterface networkInterface = null;
            try {
                // getByInetAddress can return null when no interface owns the address; the next
                // call then throws NullPointerException, and the second catch turns that into the
                // fallback mask.
                networkInterface = NetworkInterface.getByInetAddress(local_inet);
                List<InterfaceAddress> interfaceAddressList = networkInterface.getInterfaceAddresses();
                Iterator<InterfaceAddress> interfaceAddressIterator = interfaceAddressList.iterator();
                // Only the interface entry whose address equals the Wi-Fi address supplies the
                // prefix; if none matches, the fallback mask is kept.
                while (interfaceAddressIterator.hasNext())
                {
                    InterfaceAddress netaddress = interfaceAddressIterator.next();
                    if(netaddress.getAddress().equals(local_inet))
                    {
                        short address_prefix_length = netaddress.getNetworkPrefixLength();
                        subnet_mask_as_string = AddressPrefixToIP(address_prefix_length);
                        break;
                    }
                }

            } catch (SocketException e) {

                subnet_mask_as_string = subnetMask;
                e.printStackTrace();
            }catch (NullPointerException EX){
                subnet_mask_as_string = subnetMask;
                EX.printStackTrace();
            }

        }else{
            // The DHCP netmask uses the same low-byte-first packing as the IP address, so it gets
            // the same reversal before printing.
            int subnet_mask_as_int = wifi_manager.getDhcpInfo().netmask;
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)){
                subnet_mask_as_int = Integer.reverseBytes(subnet_mask_as_int);
            }
            subnet_mask_as_string = WiFiIntToString(subnet_mask_as_int);
        }

        return subnet_mask_as_string;
    }



    /**
     * Pins an activity to the orientation it currently shows, and only on devices whose
     * is_tablet_device resource is true; other devices are left alone. unlockScreenRotation
     * releases the pin.
     */
    public static void lockScreenRotation(Activity activity){
        if(isTabletDevice(activity.getApplicationContext())) {
            int buildVersionSDK = Build.VERSION.SDK_INT;
            WindowManager windowmanager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            Display display = windowmanager.getDefaultDisplay();
            int rotation = 0;
            // Display.getRotation is read only from API level 8; below that the configuration
            // orientation decides instead.
            if(buildVersionSDK >= 8){
                rotation = display.getRotation();
            }
            if(buildVersionSDK < 8){
                switch(activity.getResources().getConfiguration().orientation)
                {
                    case Configuration.ORIENTATION_PORTRAIT:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
            else if(buildVersionSDK > 7 && !activity.getResources().getBoolean(R.bool.is_tablet_device)){
                switch(rotation){
                    case Surface.ROTATION_0:
                        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                        break;
                    case Surface.ROTATION_90:
                        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                        break;
                    case Surface.ROTATION_180:
                        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                        break;
                    case Surface.ROTATION_270:
                        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
                        break;
                }
            }else{
                // Swapping width and height for rotations 90 and 270 turns the current display
                // size back into the size at rotation 0, so width greater than height means the
                // device's natural orientation is landscape. Example: a 1280x800 tablet held at
                // rotation 90 reports 800x1280, which is swapped back to 1280x800.
                int width = 0;
                int height = 0;
                switch(rotation){
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                    {
                        width = display.getWidth();
                        height = display.getHeight();
                    }
                    break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                    {
                        width = display.getHeight();
                        height = display.getWidth();
                    }
                    break;
                }
                // On a landscape-natural device each rotation sits a quarter turn further round
                // than on a portrait one: 0 is landscape, 90 reverse portrait, 180 reverse
                // landscape and 270 portrait. So the 1280x800 tablet at rotation 90 is pinned to
                // reverse portrait.
                if(width > height){
                    switch(rotation){
                        case Surface.ROTATION_0:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_90:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case Surface.ROTATION_180:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        case Surface.ROTATION_270:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                    }
                }else{
                    // On a portrait-natural device rotation 0 is portrait, 90 landscape, 180
                    // reverse portrait and 270 reverse landscape.
                    switch(rotation){
                        case Surface.ROTATION_0:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case Surface.ROTATION_90:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_180:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case Surface.ROTATION_270:
                            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Releases the pin set by lockScreenRotation by going back to the unspecified orientation,
     * again only on tablet devices.
     */
    public static void unlockScreenRotation(Activity activity){
        if(isTabletDevice(activity.getApplicationContext())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }


    /**
     * Builds an InetAddress taking the lowest byte as the first octet, matching the Wi-Fi
     * manager's packing, so 0x0A01A8C0 becomes 192.168.1.10. If getByAddress throws
     * UnknownHostException the method returns null.
     */
    private static InetAddress IntToInetAddress( int hostAddress )
    {
        byte[] addressBytes = { (byte)(0xff & hostAddress),
                (byte)(0xff & (hostAddress >> 8)),
                (byte)(0xff & (hostAddress >> 16)),
                (byte)(0xff & (hostAddress >> 24)) };

        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) { }

        return inetAddress;
    }


    private static String AddressPrefixToIP(short address_prefix_length)
    {
        String assumed_ip_address = "";

        if(address_prefix_length > 32)
        {
            assumed_ip_address = subnetMask;
        }
        else
        {
            Integer ip_as_int = 0;
            for (int i = 0; i < address_prefix_length; ++i)
            {
                // Shifting the sign bit right is an arithmetic shift that copies it down, so step
                // i sets bits 31 down to 31 - i; OR-ing all steps for length 24 leaves the top 24
                // bits set, giving 0xFFFFFF00.
                ip_as_int = ip_as_int | (0x80000000 >> i);
            }

            // ByteBuffer writes big-endian by default, so the highest byte comes first and
            // 0xFFFFFF00 prints as 255.255.255.0.
            byte[] ip_as_byte_array = ByteBuffer.allocate(4).putInt(ip_as_int).array();
            for (byte address_byte : ip_as_byte_array)
            {
                assumed_ip_address = assumed_ip_address.concat((address_byte & 0xFF) + ".");
            }

            // Drops the trailing dot that the loop leaves after the last octet.
            assumed_ip_address = assumed_ip_address.substring(0, assumed_ip_address.length() - 1);
        }

        return assumed_ip_address;
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest for non-negative input by
     * adding 0.5 before the int cast truncates. At density 1.5, 3 dp gives 4.5 + 0.5 = 5 px and 10
     * dp gives 15.5, truncated to 15 px.
     */
    public static int convertDpToPixel(int dp, Context context){
        Resources resources = context.getResources();
        int padding_in_dp = dp;
        final float scale = resources.getDisplayMetrics().density;
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        return padding_in_px;
    }
    /**
     * Converts a level value to a slider position through arcToSliderValue. 255 and -1 give 0
     * before any lookup. Levels with no entry (1 to 84, above 255, or negatives other than -1)
     * make get return null; unboxing that throws NullPointerException, which is caught, so the
     * result stays 0. Example: 200 gives 23.
     */
    public static int getLagrathmicValueForSlider(int value){
        int mValue = 0;
        try {
            if (value == 255 || value == -1){
                return  mValue;
            }
            mValue = arcToSliderValue.get(value);
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
        return mValue;
    }

    /**
     * Converts a slider position to a level through sliderValueTOArc, for example 50 gives 229 and
     * 100 gives 254. Positions outside 0 to 100 have no entry; the null unboxing throws, is
     * caught, and the result is 0.
     */
    public static int getArcValueForSlider(int value){
        int mValue = 0;
        try {
            mValue = sliderValueTOArc.get(value);
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
        return mValue;
    }

    /**
     * Maps the fade time slider position to the stored fade time value: 0 gives 0, 1 gives 5, and
     * every other position gives 7. getPreviousFadeTimeValue maps back.
     */
    public static int getNearestFadeTimeValue(int sliderValue){

        if (sliderValue == 0){
            return 0;
        }else if (sliderValue == 1){
            return 5;
        }
        return 7;
    }

    /**
     * Reverses getNearestFadeTimeValue: 0 gives 0, 5 gives 1, and any other value, including 7,
     * gives slider position 2.
     */
    public static int getPreviousFadeTimeValue(int fadeTime){
        if (fadeTime == 0){
            return 0;
        }else if (fadeTime == 5){
            return 1;
        }
        return 2;
    }

    /**
     * Maps the fade rate slider the opposite way round: 0 gives 8, 1 gives 7, and any other
     * position gives 6. getPreviousFadeRateValue maps back.
     */
    public static int getNearestFadeRateValue(int sliderValue){

        if (sliderValue == 0){
            return 8;
        }else if (sliderValue == 1){
            return 7;
        }
        return 6;
    }
    /**
     * Reverses getNearestFadeRateValue: 8 gives 0, 7 gives 1, and any other value, including 6,
     * gives 2.
     */
    public static int getPreviousFadeRateValue(int fadeRate){
        if (fadeRate == 8){
            return 0;
        }else if (fadeRate == 7){
            return 1;
        }
        return 2;
    }

    /**
     * Returns null when the application has no building or the building's gateway list is null or
     * empty; otherwise the gateway is looked up by the ID stored in GatewayPreferences and that
     * lookup's result is returned as it is.
     */
    public static Gateway safeGetGateway(Context context){
        return (ChillApplication.Building() == null || ChillApplication.Building().Gateway() == null || ChillApplication.Building().Gateway().size() <= 0 ) ? null :ChillApplication.Building().GetGateway(GatewayPreferences.getInstance(context).getGatewayID());
    }

    public static RotaryGroupItem getRotaryGroupItemWithId(Context context, int groupId){
        final Gateway gateway = safeGetGateway(context);
        final RotaryGroup mRotaryGroup =  gateway.Line().ByID(0).RotaryGroup();
        RotaryGroupItem rotaryGroupItem = mRotaryGroup.ByID(groupId);
        return rotaryGroupItem;
    }

    /**
     * Same lookup as getRotaryGroupItemWithId for a plain group; groupId goes straight to ByID
     * without OFFSET_VIRTUAL_SWITCH being removed.
     */
    public static GroupItem getGroupItemById(Context context, int groupId){
        final Gateway gateway = safeGetGateway(context);
        final Group mGroup = gateway.Line().ByID(0).Group();
        GroupItem groupItem = mGroup.ByID(groupId);
        return groupItem;
    }

    /**
     * Turns stored switches into live group objects, in the switches' order and at most one per
     * switch. Each switch ID is first matched against rotary groups; only if no valid rotary group
     * matches does it try plain groups with OFFSET_VIRTUAL_SWITCH removed. Switches that match
     * nothing valid are dropped, and a null list gives an empty result. It needs a gateway, like
     * getRotaryGroupItemWithId.
     */
    public static List<Object> getAllGroupItemsOfPage(Context context, List<Switch> allDevicesFromDB){
        final Gateway gateway = safeGetGateway(context);
        final RotaryGroup mRotaryGroup = gateway.Line().ByID(0).RotaryGroup();
        final Group mGroup = gateway.Line().ByID(0).Group();
        List<Object> currentPageGroupItems = new ArrayList<Object>();
            /* Each switch item will match witch its respective device/group item. */
        if (allDevicesFromDB != null) {
            for (Switch device : allDevicesFromDB) {
                boolean found = false;
                Iterator<RotaryGroupItem> rotaryGroupItems = mRotaryGroup.iterator();
                while (rotaryGroupItems.hasNext()) {
                    RotaryGroupItem rotaryGroupItem = rotaryGroupItems.next();
                    boolean deviceIsOfCurrentPage = false;
                    if (rotaryGroupItem.GetID() == device.switch_id) {
                        deviceIsOfCurrentPage = true;
                    }

                    // isValidGroup with false needs at least one valid device; a matching rotary
                    // group without one lets the scan go on and can fall through to the plain
                    // groups.
                    if (deviceIsOfCurrentPage && ChillUtil.isValidGroup(rotaryGroupItem, false)) {
                        currentPageGroupItems.add(rotaryGroupItem);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    boolean deviceIsOfCurrentPage;
                    Iterator<GroupItem> groupItems = mGroup.iterator();
                    while (groupItems.hasNext()) {
                        GroupItem groupItem = groupItems.next();
                        deviceIsOfCurrentPage = false;
                        // For example switch 1003 is compared with plain group ID 3.
                        if (groupItem.GetID() == (device.switch_id - ChillUtil.OFFSET_VIRTUAL_SWITCH)) {
                            deviceIsOfCurrentPage = true;
                        }
                        if (deviceIsOfCurrentPage && ChillUtil.isValidGroup(groupItem, false)) {
                            currentPageGroupItems.add(groupItem);
                            break;
                        }
                    }
                }
            }
        }


        return currentPageGroupItems;
    }

    /**
     * Reads the is_tablet_device boolean resource, so the answer comes from whichever resource
     * variant the device configuration selects.
     */
    public static boolean isTabletDevice(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_device);
    }
    /**
     * Returns the incoming isActive unless some device present in both maps has a different level
     * in each, in which case it returns false. Devices only in currentSceneList are skipped,
     * devices only in selectedSceneList are never looked at, and passing false always returns
     * false.
     */
    public static boolean compareLevel( Map<DeviceItem, Level> selectedSceneList, Map<DeviceItem, Level> currentSceneList , boolean isActive) {
        for (Map.Entry<DeviceItem, Level> entry : currentSceneList.entrySet()) {
            if (selectedSceneList.containsKey(entry.getKey())){
                if( selectedSceneList.get(entry.getKey()).GetLevel()!=entry.getValue().GetLevel()){
                    isActive = false;
                    break;
                }
            }
        }
        return isActive;
    }

    /**
     * Returns a new array with the bytes in reverse order and leaves the input unchanged: {1, 2,
     * 3} gives {3, 2, 1}, and an empty array gives an empty array.
     */
    public static byte[] reverseByte(byte[] byteArray) {
        int length = byteArray.length - 1;
        byte[] tempByteArray = new byte[byteArray.length];
        for (int i = length; i >= 0; i--) {
            // Slot i takes the byte mirrored across the array; with last index 2, slot 2 takes
            // byte 0 and slot 0 takes byte 2.
            tempByteArray[i] = byteArray[length - i];
        }
        return tempByteArray;
    }


    /**
     * Picks the dashboard drawable for an icon type from ChillIconClass.dashBoardIcon. Outside
     * edit mode OFF and UNKNOWN use the off image, MIXED the intermediate image and any other
     * status the on image. In edit mode there is no intermediate image, so MIXED shows the
     * organize-on image. iconType must be a key of dashBoardIcon.
     */
    public static Drawable getThumbGroupIcon(Context context, int iconType,int status,boolean inEditMode) {
        Drawable mThumb;
        if (!inEditMode) {
            if (status == LevelStatusValues.OFF.GetStatusValue()
                    || status == LevelStatusValues.UNKNOWN.GetStatusValue()) {
                mThumb = context.getResources().getDrawable(ChillIconClass.dashBoardIcon.get(iconType).mNormalOFF);
            } else {
                if (status == LevelStatusValues.MIXED.GetStatusValue()) {
                    mThumb = context.getResources().getDrawable(ChillIconClass.dashBoardIcon.get(iconType).mIntermediate);
                } else {
                    mThumb = context.getResources().getDrawable(ChillIconClass.dashBoardIcon.get(iconType).mNormalOn);
                }

            }
        } else {
            if (status == LevelStatusValues.OFF.GetStatusValue()
                    || status == LevelStatusValues.UNKNOWN.GetStatusValue()) {
                mThumb = context.getResources().getDrawable(ChillIconClass.dashBoardIcon.get(iconType).mOrganizeOff);
            } else {
                mThumb = context.getResources().getDrawable(ChillIconClass.dashBoardIcon.get(iconType).mOrganizeOn);

            }
        }

        return mThumb;
    }


    /**
     * Divides width by height as floats and returns true only when the quotient equals the float
     * constant below exactly; any other ratio, however close, returns false.
     */
    public static boolean is4isto3(DisplayMetrics metrics) {
        final float width = metrics.widthPixels;
        final float height = metrics.heightPixels;
        Float ratio =  width/height;
        if (ratio.equals(1.4222223f)){ //4:3 card ratio is 1.4222223f
            return  true;
        }
        return false;
    }


    /**
     * True when the SSID starts with APMODE_CHILL_IDENTIFIER; null gives false. The match is
     * case-sensitive and ignores whatever follows the prefix.
     */
    public static boolean isClipsalSSID(String ssid) {
        return (ssid != null && ssid.startsWith(APMODE_CHILL_IDENTIFIER));

    }

    /**
     * True when GatewayPreferences holds a configured network name; only a null name counts as
     * absent.
     */
    public static boolean previousWifiNetworkDetailsAvailable(Context context) {
        String previousNetworkSSID = GatewayPreferences.getInstance(context).getConfiguredNetwork();
        return (previousNetworkSSID != null);
    }

    /**
     * Same presence check for the latest gateway network name stored in GatewayPreferences.
     */
    public static boolean latestNetworkAvailable(Context context) {
        String latestGatewayNetwork = GatewayPreferences.getInstance(context).getLatestGatewayNetwork();

        if (latestGatewayNetwork != null) {
            return true;
        }
        return false;
    }

    /**
     * Needs an Activity as context, since it casts to reach the Application. Returns false when
     * NetworkHandler reports no connection; otherwise true only if the current SSID equals the
     * latest gateway network stored in preferences, so a null stored name gives false.
     */
    public static boolean isWifiConnected(Context context) {

        //Check whether mobile data or wifi is connected
        if (!NetworkHandler.IsConnected(((Activity) context).getApplication())) {
            return false;
        } else {
            //Getting previously added gateway SSID Name
            String networkSSId = GatewayPreferences.getInstance(context).getLatestGatewayNetwork();


            //Return  current connected SSID is equal to  Previous added SSID
            return (WifiScanner.getCurrentSsid(context).equals(networkSSId));

        }
    }

    /**
     * True when every device in the scene has level 0, and also for a scene with no devices; the
     * first non-zero level returns false at once.
     */
    public static boolean isOffScene(SceneItem sceneitem) {
        Map<DeviceItem, Level> mDeviceLevel = sceneitem.GetDeviceSceneLevel();
        for (Map.Entry<DeviceItem, Level> entry : mDeviceLevel
                .entrySet()) {
            if (entry.getValue().GetLevel() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes the drawable and returns a copy with its leftmost 5 pixel columns cut off, so the
     * image must be wider than 5 pixels.
     */
    public static Bitmap resizeBitmap(Context context,int drawable) {

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawable);
        Bitmap bmpResize = Bitmap.createBitmap(bmp, 5, 0, bmp.getWidth() -5, bmp.getHeight());
        return bmpResize;
    }
    /**
     * Returns the decoded width, minus 5 when resize is true to match the crop in resizeBitmap; a
     * 40-pixel-wide image reports 35. Each call decodes the resource again.
     */
    public static int bitmapSize(Context context,int drawable , boolean resize) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawable);
        return  (resize)?bmp.getWidth() -5:bmp.getWidth();
    }

    /**
     * && binds tighter than ||, so a device is invalid when its current status is LED, or when its
     * error set is non-null, non-empty and holds a comms, invalid-value or unexpected-device
     * error. Any other error, or none, leaves a non-LED device valid.
     */
    public static boolean isValidDevice(DeviceItem deviceItem) {
        Set<DeviceError> errors = deviceItem.GetStatus();
        return ! (deviceItem.GetCurrentLevel().GetStatus() == ChillUtil.LED || errors != null && errors.size() > 0
                && ( errors.contains(DeviceError.COMMS_ERROR) ||
                errors.contains(DeviceError.INVALID_VALUE) ||
                errors.contains(DeviceError.UNEXPECTED_DEVICE)
        ) );
    }

    /**
     * Returns the valid device nearest the end of the group's device array, scanning backwards
     * with the same test as isValidDevice; null when none is valid or the array is empty.
     */
    public static DeviceItem getValidDevice(RotaryGroupItem rotaryGroupItem){
        List<DeviceItem> deviceItemsList = Arrays.asList(rotaryGroupItem.GetDeviceList());
        int deviceItemsListLength = deviceItemsList.size();
        for (int i = deviceItemsListLength - 1; i > -1; i--) {
            DeviceItem deviceItem = deviceItemsList.get(i);
            int status = deviceItem.GetCurrentLevel().GetStatus();
            Set<DeviceError> errors = deviceItemsList.get(i).GetStatus();
            boolean isValid = !(status == LED || errors != null && errors.size() > 0
                    && (errors.contains(DeviceError.COMMS_ERROR) ||
                    errors.contains(DeviceError.INVALID_VALUE) ||
                    errors.contains(DeviceError.UNEXPECTED_DEVICE)
            ));

            if (isValid) return deviceItem;

        }

        return null;
    }

    /**
     * Counts valid devices with the isValidDevice test. With showChildDevice false the group needs
     * at least one; with true it needs at least two. groupItem must be a RotaryGroupItem or a
     * GroupItem, since any other type leaves the list null and size() then throws.
     */
    public static final boolean isValidGroup(Object groupItem , boolean showChildDevice) {
        DeviceItem deviceItem;
        List<DeviceItem> deviceItemsList = null;
        if (groupItem instanceof RotaryGroupItem)
            deviceItemsList = Arrays.asList( ((RotaryGroupItem)groupItem).GetDeviceList() );
        if ( groupItem instanceof GroupItem) deviceItemsList = Arrays.asList( ((GroupItem)groupItem).GetDeviceList() );

        int mLoopCounter=0;
        int deviceItemsListLength = deviceItemsList.size();

        for (int i = deviceItemsListLength - 1; i > -1; i--) {
            deviceItem = deviceItemsList.get(i);
            int status = deviceItem.GetCurrentLevel().GetStatus();
            Set<DeviceError> errors = deviceItem.GetStatus();
            if (!(status == LED || errors != null && errors.size() > 0
                    && (errors.contains(DeviceError.COMMS_ERROR) ||
                    errors.contains(DeviceError.INVALID_VALUE) ||
                    errors.contains(DeviceError.UNEXPECTED_DEVICE)
            ))) {
                mLoopCounter++;
            }

        }

        // Example: three devices with one at status LED count 2, which passes both thresholds; a
        // group with only one valid device passes only when showChildDevice is false.
        return (mLoopCounter > ( showChildDevice ? 1 : 0 ) );
    }
    /**
     * Deletes from the device, switch, page and all-switches tables through the content resolver
     * using selections with no criteria added, then empties the in-memory page list. An exception
     * stops the remaining deletes and is only printed, but the finally block still clears the page
     * list.
     */
    public static void clearDatabaseCache(Context context){
        try {
            DevicesDataSelection devicesDataSelection = new DevicesDataSelection();
            devicesDataSelection.delete(context.getContentResolver());

            SwitchesDataSelection switchesDataSelection = new SwitchesDataSelection();
            switchesDataSelection.delete(context.getContentResolver());

            PagesDataSelection pagesDataSelection = new PagesDataSelection();
            pagesDataSelection.delete(context.getContentResolver());

            AllSwitchesSelection allSwitchesSelection = new AllSwitchesSelection();
            allSwitchesSelection.delete(context.getContentResolver());
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            PagesDataWrapper.clearPagesList();
        }

    }

    /**
     * Returns the package version code wrapped in parentheses, such as "(42)"; if the package info
     * cannot be read, "(1)" is returned.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "(1)";

        try {
            PackageManager manager = context.getPackageManager ();
            PackageInfo info = manager.getPackageInfo (context.getPackageName (), 0);
            versionCode = "("+info.versionCode+")";
        } catch (Exception e) {

        }

        return  versionCode;

    }

    /**
     * Returns the package version name as PackageInfo holds it, or "1.0" if the package info
     * cannot be read.
     */
    public static String getVersionName(Context context) {
        String versionName = "1.0";

        try {
            PackageManager manager = context.getPackageManager ();
            PackageInfo info = manager.getPackageInfo (context.getPackageName (), 0);
            versionName = info.versionName;
        } catch (Exception e) {

        }

        return  versionName;

    }

    /**
     * Copies the current state of each group in a RotaryGroup or Group into SwitchStatus: each
     * group's status goes under its switch ID from GetGroupId, and each valid child device's
     * status under its device ID. Any other argument, including null, does nothing, and invalid
     * devices keep whatever state they had.
     */
    public static void updateLatestValues(Context context , Object mRotaryGroup) {
        int i = 0;
        Iterator<?> item = null;
        if (mRotaryGroup instanceof RotaryGroup) {
            item = ((RotaryGroup) mRotaryGroup).iterator();
        } else if (mRotaryGroup instanceof Group) {
            item = ((Group) mRotaryGroup).iterator();
        }

        if (item != null) {
            while (item.hasNext()) {
                Object groupItem = item.next();
                SwitchStatus switchStatus = SwitchStatus.getInstance(context);
                switchStatus.setSwitch_state(GetGroupId(groupItem), GetGroupCurrentLevel(groupItem).GetStatus());
                DeviceItem[] childDevices=GetGroupDeviceList(groupItem);
                for (DeviceItem deviceItem:childDevices) {
                    if (isValidDevice(deviceItem))
                        switchStatus.setDevice_state(deviceItem.GetID(),deviceItem.GetCurrentLevel().GetStatus());
                   }
            }
         

        }
    }


    /**
     * Gives the switch ID for a group: a rotary group's own ID, a plain group's ID plus
     * OFFSET_VIRTUAL_SWITCH (group 3 gives 1003), or -1 for any other object. Like the other
     * static synchronized helpers it holds the ChillUtil class lock while running.
     */
    public static synchronized  int GetGroupId(Object groupItem) {
        int mId = -1;
        if (groupItem instanceof RotaryGroupItem)
            mId=((RotaryGroupItem) groupItem).GetID();
        else if (groupItem instanceof GroupItem)
            mId = ((GroupItem) groupItem).GetID() + ChillUtil.OFFSET_VIRTUAL_SWITCH;

        return  mId;
    }
    /**
     * Icon ID of either group kind with no offset applied, or -1 for any other object.
     */
    public static synchronized  int GetGroupIconId(Object groupItem) {
        int mId = -1;
        if (groupItem instanceof RotaryGroupItem)
            mId=((RotaryGroupItem) groupItem).GetIconID();
        else if (groupItem instanceof GroupItem)
            mId = ((GroupItem) groupItem).GetIconID() ;

        return  mId;
    }



    /**
     * Label of either group kind, or null for any other object.
     */
    public static synchronized  String GetGroupLabel(Object groupItem) {
        String mLabel = null;
        if (groupItem instanceof RotaryGroupItem)
            mLabel=((RotaryGroupItem) groupItem).GetLabel();
        else if (groupItem instanceof GroupItem)
            mLabel = ((GroupItem) groupItem).GetLabel() ;

        return  mLabel;
    }

    /**
     * Sorts devArrays in place by ascending device ID, so the caller's list is reordered, then
     * appends the valid devices to deviceItem in that order. Entries already in deviceItem are
     * kept, and devArrays must support element replacement, which sorting in place needs.
     */
    public static void addAllDeviceID(ArrayList<DeviceItem> deviceItem, List<DeviceItem> devArrays) {
        Collections.sort(devArrays, new Comparator<DeviceItem>() {
            public int compare(DeviceItem deviceItem, DeviceItem other) {
                Integer num = deviceItem.GetID();
                return num.compareTo(other.GetID());
            }
        });
        for (int x = 0; x < devArrays.size(); x++) {
            if (ChillUtil.isValidDevice(devArrays.get(x)))
                deviceItem.add(devArrays.get(x));
        }
    }

    /**
     * Device array of either group kind, or null for any other object; updateLatestValues loops
     * over the result directly.
     */
    public static synchronized  DeviceItem[] GetGroupDeviceList(Object groupItem) {
        DeviceItem mDeviceList[] = null;
        if (groupItem instanceof RotaryGroupItem)
            mDeviceList=((RotaryGroupItem) groupItem).GetDeviceList();
        else if (groupItem instanceof GroupItem)
            mDeviceList = ((GroupItem) groupItem).GetDeviceList() ;

        return  mDeviceList;
    }

    /**
     * Current level of either group kind, or null for any other object.
     */
    public static synchronized  Level GetGroupCurrentLevel(Object groupItem) {
        Level mCurrentLevel = null;
        if (groupItem instanceof RotaryGroupItem)
            mCurrentLevel=((RotaryGroupItem) groupItem).GetCurrentLevel();
        else if (groupItem instanceof GroupItem)
            mCurrentLevel = ((GroupItem) groupItem).GetCurrentLevel() ;

        return  mCurrentLevel;
    }

    /**
     * Sets every stored switch and device status in SwitchStatus to the OFF value, calling setLock
     * first. Only values of keys already present are replaced, so the key sets stay the same while
     * they are iterated.
     */
    public static void turnOffAllSwitches(Context context){
        SwitchStatus switchStatus = SwitchStatus.getInstance(context);

        switchStatus.setLock();

        if (switchStatus.switch_state != null) {
            Iterator iterator = switchStatus.switch_state.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();
                switchStatus.switch_state.put((Integer) pairs.getKey(), LevelStatusValues.OFF.GetStatusValue());

            }
        }
        if (switchStatus.device_state != null) {
            Iterator iterator = switchStatus.device_state.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();
                switchStatus.device_state.put((Integer) pairs.getKey(), LevelStatusValues.OFF.GetStatusValue());

            }
        }


    }

    /**
     * True as soon as any stored switch or device status is neither OFF nor UNKNOWN; false when
     * all are OFF or UNKNOWN, or when both maps are null or empty. Switches are checked before
     * devices.
     */
    public static boolean getMasterSwitchStatus(Context context){
        SwitchStatus switchStatus = SwitchStatus.getInstance(context);
        int currentStatus;
        int key;
        if (switchStatus.switch_state != null) {
            Iterator iterator = switchStatus.switch_state.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry pairs = (Map.Entry) iterator.next();
                // The key is unboxed from the entry and then used to read the value back from the
                // map, so both must use Integer keys.
                key = (int) pairs.getKey();
                currentStatus = (int) switchStatus.switch_state.get(key);
                if (!(currentStatus == LevelStatusValues.OFF.GetStatusValue()
                        || currentStatus == LevelStatusValues.UNKNOWN.GetStatusValue() )) return true;

            }
        }

        if (switchStatus.device_state != null) {
            Iterator iterator = switchStatus.device_state.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry pairs = (Map.Entry) iterator.next();
                key = (int) pairs.getKey();
                currentStatus = (int) switchStatus.device_state.get(key);
                if (!(currentStatus == LevelStatusValues.OFF.GetStatusValue()
                        || currentStatus == LevelStatusValues.UNKNOWN.GetStatusValue() )) return true;
            }
        }

        return false;
    }

    /**
     * Turns a result code into display text. Codes without a case, such as -37, -11 to -19 or
     * anything above 2, give "Undefined error."; -39, -20 and -1 share the same message, and 1
     * maps to the success text.
     */
    public static String GetErrMsg(int lastErrorCode)
    {
        String msg = "Undefined error.";
        switch(lastErrorCode)
        {
            case -39:
                msg="Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case -38:
                msg="LAST_DEVICE_IN_GROUP";
                break;
            case -36:
                msg="TIMER REMOVED";
                break;
            case -35:
                msg="GATEWAY CHANGED ADDRESS";
                break;
            case -34:
                msg="MAXIMUM SUPPORTED TIMERS";
                break;
            case -33:
                msg="MAXIMUM SUPPORTED SCENES";
                break;
            case -32:
                msg="MAXIMUM SUPPORTED GROUPS";
                break;

            case -31:
                msg="MAXIMUM SUPPORTED GATEWAYS";
                break;
            case -30:
                msg="GATEWAY NOT SUPPORTED";
                break;

            case -29:
                msg="NETWORK CHANGED";
                break;
            case -28:
                msg="COMMAND CANCELLED";
                break;
            case -27:
                msg="STREAM ERROR";
                break;
            case -26:
                msg="COMMAND NOT SUPPORTED";
                break;
            case -25:
                msg="PASSWORD INCORRECT";
                break;
            case -24:
                msg="UNKNOWN ERROR";
                break;
            case -23:
                msg="MAXIMUM RESERVED";
                break;

            case -22:
                msg="OPTION NOT SUPPORTED";
                break;
            case -21:
                msg="PAYLOAD NOT SUPPORTED";
                break;
            case -20:
                msg="Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case -10:
                msg="GATEWAY LOCKED";
                break;
            case -9:
                msg="UNKNOWN COMMAND";
                break;
            case -8:
                msg="UNKNOWN CONFIGURATION";
                break;
            case -7:
                msg="SHORT DETECTED";
                break;
            case -6:
                msg="SOFTWARE CRASHED";
                break;

            case -5:
                msg="CHECKSUM ERROR";
                break;
            case -4:
                msg="UNABLE TO CONNECT";
                break;
            case -3:
                msg="TRASH RECEIVED";
                break;
            case -2:
                msg="NO ANSWER";
                break;
            case -1:
                msg="Someone is making configuration changes on another mobile device.Please try again.";
                break;
            case 0:
                msg="FAILED TO PARSE RESULT";
                break;
            case 1:
                msg="COMMAND SUCCESSFUL";
                break;
            case 2:
                msg="GATEWAY ALREADY ADDED";
                break;

        }

        return msg;
    }

    /**
     * Returns a new list of the devices that pass isValidDevice, in array order; an empty array
     * gives an empty list.
     */
    public static  List<DeviceItem> GetValidDevice(DeviceItem[] selDeviceItems) {
        List<DeviceItem> devs = new ArrayList<>();
        for (DeviceItem dev :selDeviceItems){
            if(ChillUtil.isValidDevice(dev)) {
                devs.add(dev);
            }
        }
        return devs;
    }

}
