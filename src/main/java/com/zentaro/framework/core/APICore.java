/*
 * Builds a firmware catalogue once, when the class loads, from a bundled JSON resource, and
 * answers which catalogue entry a device, gateway or Wi-Fi module should update to. Each product
 * in the JSON yields one FirmwareItem per binary, typed by product name and kept in a shared
 * static list. The three public lookups pass an article number and the unit's current version to
 * findFirmwareItem, which keeps the highest entry whose EAN list holds that number and which
 * isNewerVersion judges newer; null means nothing newer is known. Read and parse errors are
 * swallowed, so the list may be empty or partial.
 */
package com.zentaro.framework.core;

import com.zentaro.framework.ackmewifi.AckMeWiFi;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gatewaytype.chill.core.ChillFirmwareItem;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.helper.MacoStringHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class APICore {
	/*
	 * 	this class contains and handles all used firmwares
	 * 	there will be located all reserved firmwares and the management code to
	 * 	retrieve firmware of the requested componen
	 */
	
	public static final int DEVICE_TYPE = 0;
	public static final int GATEWAY_TYPE = 1;
	public static final int WIFI_TYPE = 2;
	
	/**
	 * Filled during class initialisation, before any lookup can run; every lookup and iterator()
	 * share this one list.
	 */
	private static final ArrayList<FirmwareItem> firmwareItems = loadFirmwareItems();
	
	private static ArrayList<FirmwareItem> loadFirmwareItems(){
		ArrayList<FirmwareItem> fwMap = new ArrayList<FirmwareItem>();
		JSONParser parser = new JSONParser();
		// The name has no leading slash, so it resolves relative to this class's package on the
		// classpath.
		InputStream jsonfile = APICore.class.getResourceAsStream("resources/firmware_map");
		try {
			if(jsonfile == null)
				throw new FileNotFoundException();
			if(!Charset.isSupported("UTF-8"))
				throw new UnsupportedEncodingException("UTF-8 not supported.");
			InputStreamReader isreader = new InputStreamReader(jsonfile, Charset.forName("UTF-8"));
			JSONObject rootJsonObj = (JSONObject) parser.parse(isreader);
			JSONArray rootJsonArray = (JSONArray) rootJsonObj.get("products");
			Iterator<JSONObject> rootIt = rootJsonArray.iterator();
			while(rootIt.hasNext()){
				JSONObject rootArrayJson = (JSONObject) rootIt.next();
				/*
				 * 	To create a firmiwareItem we need the firmware version, eans, and firmwaretype
				 * 	we will use the defined values of json!
				 * 	"products":{
				 * 		base
				 * 		ean
				 * 		name
				 * 		binaries {
				 * 			version
				 * 			path
				 * 		}
				 * 	}
				 */
				if(!rootArrayJson.containsKey("base"))
					continue;
				else {
					// A product missing base, ean, name or binaries, or whose base does not parse
					// to a number, is skipped whole; a missing version or path drops only that
					// binary.
					Long base = MacoStringHandler.StringToLong((String) rootArrayJson.get("base"));
					if(base == null)
						continue;
					else {
						if(!rootArrayJson.containsKey("ean"))
							continue;
						else {
							JSONArray jarr = (JSONArray) rootArrayJson.get("ean");
							ArrayList<Long> longs = new ArrayList<Long>();
							for(int i = 0; i < jarr.size(); i++){
								// EAN strings that don't parse are dropped; a product whose list
								// ends up empty still produces items, but findFirmwareItem can
								// never match them.
								Long l = MacoStringHandler.StringToLong((String) jarr.get(i));
								if(l != null)
									longs.add(l);
							}
							if(!rootArrayJson.containsKey("name"))
								continue;
							else {
								String name = (String) rootArrayJson.get("name");
								if(!rootArrayJson.containsKey("binaries"))
									continue;
								else {
									Iterator<JSONObject> it = ((JSONArray) rootArrayJson.get("binaries")).iterator();
									while(it.hasNext()){
										JSONObject file = it.next();
										if(!file.containsKey("version"))
											continue;
										else {
											int[] version = MacoByteHandler.ByteArrayToIntArray(MacoByteHandler.DelimitedStringToByteArray(((String) file.get("version")), "."));
											if(!file.containsKey("path"))
												continue;
											else {
												String path = (String) file.get("path");
												// create firmwar item
												int fwtyp = -1;
												// Unknown names leave the type at -1; the item is
												// still added and gets the resources/ prefix in
												// createFirmwareItem.
												switch (name) {
													case "Chill Device": fwtyp = DEVICE_TYPE; break;
													case "Chill Gateway": fwtyp = GATEWAY_TYPE; break;
													case "ACKme AMW004 Wallaby": fwtyp = WIFI_TYPE; break;
												}
												// Produces one item per binary, so several binaries
												// of one product share its base and EAN list.
												fwMap.add(createFirmwareItem(base, version, longs, fwtyp, path));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (FileNotFoundException ex) {
			
		} catch (IOException e) {
			
		} catch (ParseException pe) {
			
		} finally {
			if(jsonfile != null){
				try {
					jsonfile.close();
				} catch (IOException e) {
					
				}
			}
		}
		// Reached after any swallowed exception too, returning whatever was collected before it.
		return fwMap;
	}
	
	public static FirmwareItem GetDeviceFirmwareVersion(DeviceItem di){
		//first we get our version from the device
		int[] deviceVersion = di.GetFirmwareVersion();
		return findFirmwareItem(di.GetEAN(), deviceVersion);
	}
	
	public static FirmwareItem GetGatewayFirmwareVersion(Gateway gateway){
		//first we get our version from the gateway
		int[] gatewayVersion = gateway.GetFirmwareVersion();
		return findFirmwareItem(gateway.GetGatewayArticle(), gatewayVersion);
	}
	
	public static FirmwareItem GetWiFiFirmwareVersion(AckMeWiFi ackmewifi){
		// The Wi-Fi module's article number is a fixed constant here, not read from the module.
		return findFirmwareItem(71800431063092L, ackmewifi.GetFirmwareVersion());
	}
	
	/**
	 * Worked example: current version {1,0}, with entries for the same EAN at {1,2} and {1,5}.
	 * Both pass the first check, and {1,5} replaces {1,2} through the second, so {1,5} is
	 * returned. Equal versions never replace, so among identical versions the first in list order
	 * stays.
	 */
	private static FirmwareItem findFirmwareItem(long ean, int[] version)
	{
		FirmwareItem item = null;
		for(FirmwareItem firmwareItem : APICore.firmwareItems){
			long[] firmwareItemEAN = firmwareItem.GetEAN();
			for(long l : firmwareItemEAN){
				if(l == ean){
					if(isNewerVersion(version, firmwareItem.GetVersion())){
						if(item == null){
							item = firmwareItem;
							continue;
						} else {
							if(isNewerVersion(item.GetVersion(), firmwareItem.GetVersion())){
								item = firmwareItem;
								continue;
							}
						}
					}
				}
			}
		}
		return item;
	}

	private static FirmwareItem createFirmwareItem(long base, int[] firmwareVersion, ArrayList<Long> eanList, int firmwaretype, String rawpath){
		// Unboxes the list into the long array the item stores.
		long[] ean = new long[eanList.size()];
		for(int i = 0; i < eanList.size(); i++)
			ean[i] = eanList.get(i);
		
		FirmwareItem firmwareItem = null;
		
		// Only Wi-Fi binaries keep their path as written; every other type, including -1, is
		// looked up under resources/.
		switch (firmwaretype) {
			case WIFI_TYPE : {
				firmwareItem = new ChillFirmwareItem(base, firmwareVersion, ean, firmwaretype, rawpath);
				break;
			}
			
			default : {
				firmwareItem = new ChillFirmwareItem(base, firmwareVersion, ean, firmwaretype, "resources/"+rawpath);
				break;
			}
		}
		return firmwareItem;
	}
	
	/**
	 * Lexicographic comparison in which the first differing element decides. {1,2,3} against
	 * {1,3,0} gives true at index 1, and {2,0} against {1,9} gives false at index 0. Arrays of
	 * different length, and equal arrays, give false.
	 */
	private static boolean isNewerVersion(int[] oldversion, int[] newversion)
	{
		boolean isNewer = false;
		if(oldversion.length == newversion.length){
			for(int i = 0 ; i < oldversion.length; i++)
			{
				if(newversion[i] > oldversion[i]){
					isNewer = true;
					break;
				} else {
					if(newversion[i] != oldversion[i])
						break;
				}
				
			}
		}
		
		return isNewer;
	}
	
	/**
	 * Walks the shared static list directly, with entries in JSON order.
	 */
	public static Iterator<FirmwareItem> iterator()
	{
		return firmwareItems.iterator();
	}
}
