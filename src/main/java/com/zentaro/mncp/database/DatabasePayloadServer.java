package com.zentaro.mncp.database;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.enums.ErrorResponseCodes;
import com.zentaro.mncp.database.enums.ServerParsingResponseCodes;
import com.zentaro.mncp.database.enums.WarningResponseCodes;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * Holds one server response and parses it on request with one of the Parse methods. Each Parse
 * call resets detectedError and recomputes validPacket, and fills only the result map that belongs
 * to that response kind.
 */
public class DatabasePayloadServer<T extends Enum<T> & DatabaseSchemaEnum> {

	private byte[] responseData;
	private Schema<T> schema;
	private T table;
	private boolean validPacket;
	
	private char version;
	
	private int responseCode;
	private ErrorResponseCodes errorCode;
	private WarningResponseCodes warningCode;
	private ServerParsingResponseCodes detectedError;
	private int lock;
	
	private boolean commitFlag;
	private boolean dataPresent;
	private boolean errorFlag;
	private boolean warningFlag;
	
	private int[] commitCounters;
	/**
	 * Commit Counter index for status counter
	 */
	public static final int STATUS_CHANGE_COUNTER_INDEX = 1;
	/**
	 * Commit Counter index for settings counters 
	 */
	public static final int SETTINGS_CHANGE_COUNTER_INDEX = 0;
	
	private int[] describeData; //0 index rows, 1 index columns, 2 index record number size
	
	private LinkedHashMap<Integer, LinkedHashMap<Integer, Entry<Boolean, byte[]>>> selectData; //row number index, column number index, byte data combo [fail/success, data]
	private LinkedHashMap<Integer, Integer> showTablesData; //Table ID index, last error index
	private LinkedHashMap<Integer, Entry<Integer, ColumnType>> describeColumns; //column number index, size, type
	private LinkedHashMap<Integer, int[]> tableStatusData; //Table ID index, 0 index status counter, 1 index settings counter
	/**
	 * The maximum row that can be used to define an index
	 */
	public static final int MAXIMUM_ROW_INDEX = 2;
	
	/**
	 * Initialize the payload to it's default
	 */
	private void initialize(){
		selectData = new LinkedHashMap<Integer, LinkedHashMap<Integer,Entry<Boolean,byte[]>>>();
		showTablesData = new LinkedHashMap<Integer, Integer>();
		describeColumns = new LinkedHashMap<Integer, Entry<Integer, ColumnType>>();
		describeData = new int[0];
		
		detectedError = ServerParsingResponseCodes.UNINITIALIZED;
		version = 0;
		responseCode = 0;
		
		dataPresent = false;
		commitFlag = false;
		warningFlag = false;
		errorFlag = false;
		
		validPacket = false;
	}
	/**
	 * Initialize the MNCP Database Server packet
	 * @param schema A table structure that defines the Schema to be associated with this packet
	 * @param table The specified Table associated with this packet
	 * @param data A prepopulated packet that represents a server response
	 */
	public DatabasePayloadServer(Schema<T> schema, T table, byte[] data){
		initialize();
		
		// The schema must be set before the table, because SetTable looks the table up in the
		// schema.
		SetSchema(schema);
		SetTable(table);
		SetResponseData(data);
	}
	/**
	 * Initialize the packet using the constructor {@link #DatabasePayloadServer(Schema, Enum, byte[])}
	 */
	public DatabasePayloadServer(){
		initialize();
	}
	/**
	 * Convert an array of bytes to a single integer value where the first byte is the most significant and the last byte is the least significant
	 * @param data The byte array to be formated
	 * @param type The column type; signed integers are sign extended
	 * @return The byte array as formated in a Big Endian manner
	 */
	public static long ByteArrayToLong(byte[] data, ColumnType type) {
		byte[] buffer = new byte[8];
		
		switch(type){
			case SignedInteger:
				// A negative most significant byte fills the buffer with 0xFF first, so the bytes
				// not overwritten keep the sign. Example: {0xFF, 0x7E} as SignedInteger gives
				// -130, while as UnsignedInteger it gives 65406. SignedInteger needs at least one
				// byte in data.
				if(data[0] < 0){
					for (int i = 0; i < 8; i++)
						buffer[i] = -1;
				}
				break;
			case UnsignedInteger:
				break;
			case Data:
				break;
			case String:
				break;
		}
		// Inputs longer than 8 bytes keep only their last 8 bytes, which are the least significant
		// ones.
		int length = 8;
		if (data.length <= 8)
			length = data.length;
		
		// run through the bytes from last to first, putting them in the array, last to first
		for (int i = 1; i <= length; i++)
		{
			// Copies right-aligned, so shorter inputs land in the low-order end of the long.
			buffer[8 - i] = data[data.length - i];
		}
		return ByteBuffer.wrap(buffer).getLong();
	}
	/**
	 * Convert an array of bytes to a UTF-8 string
	 * @param data The byte array to be converted
	 * @return The decoded text, or an empty string if decoding fails
	 */
	public static String ByteArrayToString(byte[] data) {
		String text;
		try {
			// A null array throws inside the String constructor and is turned into "" here.
			// Malformed UTF-8 is replaced by the decoder rather than thrown.
			text = new String(data, "UTF-8");
		} catch (Exception e) {
			text = "";
		}
		return text;
	}
	/**
	 * Retrieve the "Commit Flag" status of this packet
	 * @return true or false
	 */
	public boolean GetCMT(){
		return commitFlag;
	}
	/**
	 * Get the Commit Counters
	 * @return the commit counter array
	 */
	public int[] GetCommitCounters(){
		// The counters exist only when the last parse read them. The copy keeps callers from
		// changing the parsed values.
		if(commitFlag && commitCounters != null)
			return commitCounters.clone();
		else
			return null;
	}
	/**
	 * Retrieve the "Data Present" status of this packet
	 * @return true or false
	 */
	public boolean GetDAT(){
		return dataPresent;
	}
	public LinkedHashMap<Integer, Entry<Integer, ColumnType>> GetDescribeColumns(){
		return describeColumns;
	}
	/**
	 * Retrieve the Describe data as an array
	 * @return 0 index rows, 1 index columns, 2 index record number size
	 */
	public int[] GetDescribeData(){
		// Empty until ParseDescribeTable has read a payload.
		return describeData.clone();
	}
	public ServerParsingResponseCodes GetDetectedError(){
		return detectedError;
	}
	
	/**
	 * Retrieve the "Error" status of this packet
	 * @return true or false
	 */
	public boolean GetERR(){
		return errorFlag;
	}
	/**
	 * Get the error code that is associated with this response
	 * @return {@link com.zentaro.mncp.database.enums.ErrorResponseCodes ErrorResponseCodes}
	 */
	public ErrorResponseCodes GetErrorCode(){
		return errorCode;
	}
	/**
	 * Get the Lock value of this packet's header
	 * @return A given Lock value
	 */
	public int GetLock(){
		return lock;
	}
	/**
	 * Get the Response code of this packet
	 * @return A given Response value
	 */
	public int GetResponseCode(){
		return responseCode;
	}
	public LinkedHashMap<Integer, LinkedHashMap<Integer, Entry<Boolean, byte[]>>> GetSelectData(){
		return selectData;
	}
	/**
	 * Retrieve the Show Tables data as a map
	 * @return Table ID index, last error index
	 */
	public LinkedHashMap<Integer, Integer> GetShowTablesData(){
		return showTablesData;
	}
	/**
	 * Retrieve the Table Status data as a map
	 * @return Table ID index, 0 index status counter, 1 index settings counter
	 */
	public LinkedHashMap<Integer, int[]> GetTableStatusData(){
		return tableStatusData;
	}
	/**
	 * Get the Server version of this packet
	 * @return A given Server version
	 */
	public int GetVersion(){
		return (int)version; 
	}
	/**
	 * Retrieve the "Warning" status of this packet
	 * @return true or false
	 */
	public boolean GetWRN(){
		return warningFlag;
	}
	/**
	 * Get the warning code that is associated with this response
	 * @return {@link com.zentaro.mncp.database.enums.WarningResponseCodes WarningResponseCodes}
	 */
	public WarningResponseCodes GetWarningCode(){
		return warningCode;
	}
	/**
	 * Checks if the packet is a valid MNCP Database packet
	 * @return true or false
	 */
	public boolean IsValidPacket(){
		return validPacket;
	}
	/**
	 * Read a big-endian unsigned 16-bit value
	 * 
	 * @param data
	 *            The bytes to read from
	 * @param offset
	 *            The position of the most significant byte
	 * @return The unsigned value
	 */
	private static int readUnsignedShort(byte[] data, int offset) {
		final int b1 = (data[offset] & 0xff) << 8;
		final int b2 = data[offset + 1] & 0xff;
		return b1 | b2;
	}
	private static boolean toBoolean(int value) {
		return (value != 0);
	}
	private boolean parseHeader(byte[] response) {
		// Header byte 2 holds bit 7 DAT, bit 6 CMT, bit 5 WRN, bit 4 ERR and bits 0-2 the lock;
		// bit 3 is not read. Byte 3 is the response code shared by warnings and errors.
		commitCounters = null;
		dataPresent = toBoolean((response[2] >> 7) & 0x01);
		commitFlag = toBoolean((response[2] >> 6) & 0x01);
		warningFlag = toBoolean((response[2] >> 5) & 0x01);
		errorFlag = toBoolean((response[2] >> 4) & 0x01);
		lock = response[2] & 0x07;
		
		responseCode = response[3] & 0xFF;
		int code = responseCode;
		
		warningCode = WarningResponseCodes.SUCCESS;
		if(warningFlag){
			// The first matching warning wins. An unknown code leaves SUCCESS.
			for(WarningResponseCodes warn : WarningResponseCodes.values()){
				if(warn.GetResponseCode() == code){
					warningCode = warn;
					break;
				}
			}
		}
		
		errorCode = ErrorResponseCodes.SUCCESS;
		if(errorFlag){
			// There is no break here, so if two error constants share a code, the last one in
			// declaration order is kept. An unknown code leaves SUCCESS.
			for(ErrorResponseCodes err : ErrorResponseCodes.values()){
				if(err.GetResponseCode() == code){
					errorCode = err;
				}
			}
		}
		
		// Warning and error codes are set even when the header is rejected. Only a clear ERR bit
		// and a zero lock accept it; a warning alone does not reject.
		return (!errorFlag && lock <= 0);
	}
	/**
	 * Validates that both the {@link #schema} and the {@link #table} are assigned values
	 * @return true if both schema and table are not null
	 */
	private boolean hasSchemaAndTable(){
		return (schema != null && table != null);
	}
	/**
	 * With no schema or table this returns false without setting detectedError.
	 */
	private boolean checkTableVersion(byte[] response) {
		if(hasSchemaAndTable()){
			// Bytes 0-1 hold the table version, big-endian. A char holds the full unsigned 0-65535
			// range.
			version = (char) readUnsignedShort(response, 0);
			if(schema.GetTableVersion(table) != (int)version){
				detectedError = ServerParsingResponseCodes.TABLE_VERSION_DOES_NOT_MATCH;
				return false;
			}
			return true;
		}
		return false;
	}
	
	private boolean parseCommitCounters(){
		commitCounters = new int[2];
		// Needs the 4 header bytes plus two 2-byte counters. On a short packet the CMT flag is
		// cleared, so GetCommitCounters returns null.
		if(responseData.length < 8){
			commitFlag = false;
			return false;
		}
		commitCounters[0] = readUnsignedShort(responseData, 4);
		commitCounters[1] = readUnsignedShort(responseData, 6);
		return true;
	}
	
	private <C extends Enum<C>&TableColumnsEnum> void applyColumnStatus(C column, int[] columns,
			LinkedHashMap<Integer, LinkedHashMap<Integer, Entry<Boolean, byte[]>>> data){
		// Looks up the ID of the enum constant named "ColumnStatus". If there is none, column ID 0
		// is used as the status column.
		Enum<?>[] enums = column.getDeclaringClass().getEnumConstants();
		int statusID = 0;
		for(Enum<?> e : enums){
			if(e.name().equals("ColumnStatus")){
				statusID = ((TableColumnsEnum)e).GetID();
			}
		}
		for(Entry<Integer, LinkedHashMap<Integer, Entry<Boolean, byte[]>>> row : data.entrySet()){
			// Each row must contain the status column and every listed column. Column i takes bit
			// i % 8 of status byte i / 8, least significant bit first. Example: the tenth column
			// (i = 9) reads bit 1 of byte 1.
			byte[] status = row.getValue().get(statusID).getValue();
			for(int i = 0; i < columns.length; i++){
				byte[] val = row.getValue().get(columns[i]).getValue();
				row.getValue().put(columns[i], new SimpleEntry<Boolean, byte[]>((status[i/8] & (1 << (i % 8))) != 0, val));
			}
		}
	}
	
	/**
	 * Reads at most size bytes and stops early after a 0x00. The terminator is consumed but not
	 * stored. Returns the next offset, or -1 if the data ends first.
	 */
	private int readString(byte data[], ArrayList<Byte> address, int size, int offset){
		int i = offset;
		for(; i < offset+size; i++){
			if(i >= data.length){
				detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
				i = -1;
				break;
			}
			if(responseData[i] == 0x00){
				i++;
				break;
			}
			address.add(responseData[i]);
		}
		return i;
	}
	
	/**
	 * Reads exactly size bytes. Returns the next offset, or -1 if the data ends first.
	 */
	private int readBytes(byte data[], ArrayList<Byte> address, int size, int offset){
		int i = offset;
		for(; i < offset+size; i++){
			if(i >= data.length){
				detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
				i = -1;
				break;
			}
			address.add(responseData[i]);
		}
		return i;
	}
	/**
	 * Convert {@link ArrayList} of {@link Byte}'s to byte[]
	 * @param bytes The {@link ArrayList} of {@link Byte}'s to be converted
	 * @return A byte array
	 */
	private static byte[] toByteArray(ArrayList<Byte> bytes){
		byte[] data = new byte[bytes.size()];
		int i = 0;
		
		Byte[] bts = bytes.toArray(new Byte[bytes.size()]);
		
		for(byte b : bts){
			data[i++] = b;
		}
		return data;
	}
	
	/**
	 * Returns null for a type value no ColumnType declares.
	 */
	private static ColumnType toColumnType(byte b){
		int val = b & 0xFF;
		for(ColumnType type : ColumnType.values()){
			if(type.GetTypeValue() == val)
				return type;
		}
		return null;
	}
	/*
	 * Public Methods
	 */
	public <C extends Enum<C> & TableColumnsEnum> boolean ParseSelect(C column, int row){
		detectedError = ServerParsingResponseCodes.SUCCESS;
		// A response needs at least the 4-byte header.
		validPacket = (responseData == null ? false : responseData.length >= 4);
		if(validPacket){
			validPacket = parseHeader(responseData) && checkTableVersion(responseData);
			if(!validPacket)
				return false;
			
			int i = 4; //response headers are 4 bytes
			if(commitFlag){
				validPacket = parseCommitCounters();
				if(!validPacket){
					detectedError = ServerParsingResponseCodes.CMT_FIELD_INVALID;
					return false;
				}
				// The commit counters sit between the header and the row data, so they must be
				// skipped before rows are read.
				i += 4; //2 bytes for each commit counter
			}
			if(!dataPresent){
				validPacket = false;
				detectedError = ServerParsingResponseCodes.NO_DATA;
			}else if(responseData.length-i > 0){
				byte[] response = responseData;
				// Row 65535 selects all rows, numbered 0 to GetMaximumRows - 1. Any other value
				// parses that single row.
				int rowNums[] = new int[(row == 65535 ? schema.GetMaximumRows(table) : 1)];
				boolean success[] = new boolean[rowNums.length];
				for(int c = 0; c < rowNums.length; c++)
					rowNums[c] = c;
				// Every column starts as succeeded. applyColumnStatus replaces these flags when
				// the status column was selected.
				Arrays.fill(success, true);
				if(rowNums.length == 1 && row != 65535)
					rowNums[0] = row;
	
				selectData = new LinkedHashMap<>();
				int columnIDs[] = schema.GetColumnIDs(table, column);
				int columnLengths[] = schema.GetColumnLengths(table, column);
				ColumnType columnTypes[] = schema.GetColumnTypes(table, column);
				
				for(int r = 0; r < rowNums.length; r++){
					selectData.put(rowNums[r], new LinkedHashMap<Integer, Entry<Boolean, byte[]>>());
					for(int c = 0; c < columnIDs.length; c++){
						int size = columnLengths[c];
						ArrayList<Byte> bytes = new ArrayList<Byte>();
						switch(columnTypes[c]){
							case Data:
								// A Data column begins with a 2-byte length that counts against
								// the column length. Example: a 10-byte column allows at most 8
								// payload bytes.
								if(response.length < i + 2){
									detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
									i = -1;
									break;
								}
								int s = readUnsignedShort(response, i);
								size -= 2;
								if(s > size){
									detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
									i = -1;
									break;
								}
								i += 2;
								i = readBytes(response, bytes, s, i);
								break;
							case String:
								i = readString(response, bytes, size, i);
								break;								
							case SignedInteger:
							case UnsignedInteger:
							default:
								i = readBytes(response, bytes, size, i);
								break;
						}
						if(i == -1){
							detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
							validPacket = false;
							return false;
						}
						selectData.get(rowNums[r]).put(columnIDs[c], new SimpleEntry<Boolean, byte[]>(success[r], toByteArray(bytes)));
					}
					// This runs over every row parsed so far. Re-running it on earlier rows yields
					// the same flags, because only the flag is replaced.
					if(column.name().equals("AllColumns") || column.name().equals("ColumnStatus"))
						applyColumnStatus(column, columnIDs, selectData);
				}

				// The payload must be used up exactly; trailing bytes make the packet invalid.
				validPacket = (i == response.length);
				if(!validPacket) detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;

			}else{
				validPacket = false;
				detectedError = ServerParsingResponseCodes.NO_DATA;
			}
		}
		return validPacket;
	}
	
	/**
	 * Parse the received MNCP Database Table Status server response
	 * @return true if the response was parsed successfully
	 * @see #tableStatusData
	 */
	public boolean ParseTableStatus(int counterIndex){
		detectedError = ServerParsingResponseCodes.SUCCESS;
		// Table status does not check the table version, and a set CMT flag rejects the response.
		validPacket = (responseData.length < 4 ? false : !(!parseHeader(responseData)));
		if(validPacket){
			if(!commitFlag && hasSchemaAndTable()){
				byte[] response = responseData;
				if(dataPresent){
					tableStatusData = new LinkedHashMap<>();
					int[] schemas;
					if(table.name().equals("AllTables")){
						schemas = schema.GetTableIndexes(); //length of this equals the number of response records
					} else {
						schemas = new int[] { schema.GetTableIndex(table) };
					}
					// 0xFFFF requests both counters. Each record is 5 bytes: a 1-byte table index,
					// then two 2-byte counters. Example: two tables need 4 + 10 = 14 bytes.
					if(counterIndex == 0xFFFF){
						if(response.length != 4+(5*schemas.length)){
							validPacket = false;
						} else {
							for(int i = 0; i < schemas.length; i++){
								int index = 4+(i*5);
								if((response[index++] & 0xFF) != schemas[i]){
									validPacket = false;
									break;
								}
								// Arguments are evaluated left to right, so the first counter is
								// read at index and the second at index + 2.
								tableStatusData.put(schemas[i], new int[] { 
										readUnsignedShort(response, index), 
										readUnsignedShort(response, (index += 2)) });
							}
						}
					} else if(counterIndex == 1 || counterIndex == 0){
						// A single counter uses 3-byte records. The counter not requested stays
						// -1.
						if(response.length != 4+(3*schemas.length)){
							validPacket = false;
						} else {
							for(int i = 0; i < schemas.length; i++){
								int index = 4+(i*3);
								if((response[index++] & 0xFF) != schemas[i]){
									validPacket = false;
									break;
								}
								int[] counters = {-1,-1};
								counters[counterIndex] = readUnsignedShort(response, index);
								tableStatusData.put(schemas[i], counters);
							}
						}
					} else {
						validPacket = false;
					}
				} else {
					validPacket = false;
				}
			}else{
				validPacket = false;
			}
		}
		return validPacket;
	}
	/**
	 * Parse the received MNCP Database Describe Table server response
	 * @return true if the response was parsed successfully
	 * @see #describeData
	 */
	public boolean ParseDescribeTable(){
		detectedError = ServerParsingResponseCodes.SUCCESS;
		if(responseData.length < 4){
			validPacket = false;
		}else if(!parseHeader(responseData)){
			validPacket = false;
		}else if(!checkTableVersion(responseData)){
			validPacket = false;
		}else if(commitFlag){
			validPacket = false;
		}else{
			byte[] response = responseData;
			if(dataPresent){
				// Bytes 4-5 hold the record number size, 6-7 the rows and 8-9 the columns. Column
				// records start at byte 10, and at least one record byte is required.
				if(response.length-4 > 6){
					describeColumns = new LinkedHashMap<>();
					int i;
					describeData = new int[3];
					describeData[2] = readUnsignedShort(response, 4);
					describeData[1] = readUnsignedShort(response, 8);
					describeData[0] = readUnsignedShort(response, 6);
					// each column record: 2 bytes index, 2 bytes size, 1 byte type
					for(i = 10; i < response.length; i++){
						if(i+4 >= response.length){
							detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
							validPacket = false;
							return false;
						}
						int columnIndex = readUnsignedShort(response, i);
						int columnSize = readUnsignedShort(response, (i += 2));
						ColumnType columnType = toColumnType(response[i += 2]); //Data Type
						
						describeColumns.put(columnIndex, 
								new AbstractMap.SimpleEntry<Integer, ColumnType>(columnSize, columnType));
					}
					validPacket = true;
				}else{
					validPacket = false;
					detectedError = ServerParsingResponseCodes.PAYLOAD_LENGTH_INVALID;
				}
			}else{
				validPacket = false;
				detectedError = ServerParsingResponseCodes.NO_DATA;
			}
		}
		return validPacket;
	}
	
	/**
	 * Parse the received MNCP Database Show Tables server response
	 * @return true if the response was parsed successfully
	 * @see #showTablesData
	 */
	public boolean ParseShowTables(){
		detectedError = ServerParsingResponseCodes.SUCCESS;
		if(responseData.length < 4){
			validPacket = false;
		}else if(!parseHeader(responseData)){
			validPacket = false;
		}else{
			if(!commitFlag){
				byte[] response = responseData;
				if(dataPresent){
					if(response.length-4 > 0){
						showTablesData = new LinkedHashMap<>();
						// Each record is 3 bytes: a 1-byte table ID, then a 2-byte last error. IDs
						// of 0x80 and above become negative keys through the byte cast. Records
						// read before a partial one stay in the map.
						for(int i = 4; i < response.length; i += 2){
							if(i+2 >= response.length){
								validPacket = false;
								break;
							}
							byte table = response[i++];
							int lastError = readUnsignedShort(response, i);
							showTablesData.put((int)table, lastError);
							validPacket = true;
						}
					}else{
						validPacket = false;
					}
				}else{
					validPacket = false;
				}
			}else{
				validPacket = false;
			}
		}
		return validPacket;
	}
	
	/**
	 * Parse the received MNCP Database Update, Insert or Delete server response
	 * @return true if the commit counters were read, or if the reply has no CMT and its header and table version were accepted
	 */
	public boolean ParseUpdateInsertDeleteError(){
		boolean valid = false;
		detectedError = ServerParsingResponseCodes.SUCCESS;
		if(responseData.length < 4){
			validPacket = false;
		}else if(!parseHeader(responseData)){
			validPacket = false;
		}else if(!checkTableVersion(responseData)){
			validPacket = false;
		}else if(commitFlag){
			valid = parseCommitCounters();
			validPacket = valid;
		}else{
			validPacket = true;
			valid = validPacket;
		}
		return valid;
	}
	
	
	/*
	 * Setters
	 */
	
	/**
	 * Set the server response to parse
	 * @param data The server response data
	 */
	public void SetResponseData(byte[] data){
		// The array is copied, and null keeps the previous response. ParseSelect treats a missing
		// response as invalid, but the other Parse methods need one set first.
		if(data != null)
			responseData = data.clone();
	}
	
	/**
	 * Set the Schema to use with this class
	 * @param schema A table structure that defines the Schema to be associated with this packet
	 * @return true or false depending on if an error was detected
	 */
	public boolean SetSchema(Schema<T> schema){
		boolean boo = true;
		if(schema == null){
			boo = false;
			validPacket = false;
		}else{
			this.schema = schema;
			// This marks the packet valid only until the next Parse call recomputes validity.
			validPacket = true;
		}
		return boo;
	}
	
	/**
	 * Set the Table that is associated with the configured {@link #schema}
	 * @param table The specified Table associated with this packet
	 * @return true or false depending on if an error was detected
	 */
	public boolean SetTable(T table){
		boolean boo = false;
		if(schema == null){
			validPacket = false;
		}else if(table == null){
			validPacket = false;
		}else if(!table.name().equals("AllTables") && schema.GetTableIndex(table) == -1){
			validPacket = false;
		}else{
			this.table = table;
			validPacket = true;
			boo = true;
		}
		return boo;
	}
}
