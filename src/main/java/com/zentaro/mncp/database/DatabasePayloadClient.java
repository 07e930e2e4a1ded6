package com.zentaro.mncp.database;

import com.zentaro.mncp.database.enums.ColumnType;
import com.zentaro.mncp.database.enums.DatabaseCommands;
import com.zentaro.mncp.database.exceptions.ColumnDoesNotExist;
import com.zentaro.mncp.database.exceptions.ColumnFilterNotDefined;
import com.zentaro.mncp.database.exceptions.ColumnLengthInvalid;
import com.zentaro.mncp.database.exceptions.CommandNotDefined;
import com.zentaro.mncp.database.exceptions.DataNotDefined;
import com.zentaro.mncp.database.exceptions.DataNotValid;
import com.zentaro.mncp.database.exceptions.RowDoesNotExist;
import com.zentaro.mncp.database.exceptions.SchemaNotDefined;
import com.zentaro.mncp.database.exceptions.TableDoesNotExist;
import com.zentaro.mncp.database.exceptions.TableNotDefined;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.ArrayList;

/**
 * Builds one request as an 8-byte header followed by a body. Header bytes: 0 is the command, 1 the
 * table index, 2-3 the version, 4 holds flags (0x80 data, 0x20 CMT) plus the top 5 bits of the
 * column index, 5 the low byte of the column index, 6-7 the row filter. Multi-byte values are
 * big-endian.
 */
public class DatabasePayloadClient<T extends Enum<T> & DatabaseSchemaEnum, S extends Enum<S> & TableColumnsEnum> {
    //Members
    private byte[] header;
    private byte[] body;
    private Schema<T> schema;
    private ArrayList<byte[]> data;

    private T table;
    private S columnFilter;
    private int rowFilter;
    private DatabaseCommands command;


    /**
     * Serializes the state left by a builder method such as Select or Insert. NullCommand, the
     * value after reset, throws CommandNotDefined, so a command must be chosen first. Only Update
     * and Insert rebuild the body; the other commands send the body as it stands, which reset
     * leaves empty.
     */
    public byte[] GeneratePayload()
    {
        // Clear Header
        header[1] = (byte) 0xFF;
        // Defaults that the command may override: version 0xFFFF, column index 0x1FFF
        // (writeColumnIndex keeps only 13 bits of 0xFFFF) and row 0xFFFF. RequestWriteLock and
        // ShowTables send these, with table byte 0xFF, unchanged.
        writeVersion(ALL_ROWS_FILTER);
        writeColumnIndex(ALL_ROWS_FILTER);
        writeRowFilter(ALL_ROWS_FILTER);

        // Process Command
        switch(command) {
            case RequestWriteLock:
                break;

            case ShowTables:
                break;

            case TableStatus:
            {
                int localRowFilter = rowFilter;
                // This is the only command that accepts AllTables. Its row filter goes into bytes
                // 6-7 without the schema bounds check the other commands apply, and only its low
                // 16 bits are kept.
                writeTableHeader(true);

                header[6] = (byte) (localRowFilter >> 8);
                header[7] = (byte) localRowFilter;

                break;
            }

            case Select:
            {
                S localColumnFilter = columnFilter;
                int localRowFilter = rowFilter;
                writeTableHeader(false);

                // A null column filter throws ColumnFilterNotDefined.
                writeColumnFilter(localColumnFilter);
                validateRowFilter(localRowFilter);

                break;
            }

            case Update:
            {
                S localColumnFilter = columnFilter;
                int localRowFilter = rowFilter;
                ArrayList<byte[]> localList = data;
                writeTableHeader(false);

                validateRowFilter(localRowFilter);

                // writeRowData writes the column filter itself and needs one data entry per column
                // the filter covers.
                writeRowData(localColumnFilter, localList);

                break;
            }

            case Insert:
            {
                S localColumnFilter = columnFilter;
                int localRowFilter = rowFilter;
                ArrayList<byte[]> localList = data;
                writeTableHeader(false);

                validateRowFilter(localRowFilter);

                writeColumnFilter(localColumnFilter);

                writeRowData(localColumnFilter, localList);

                break;
            }

            case Delete:
            {
                int localRowFilter = rowFilter;
                writeTableHeader(false);

                validateRowFilter(localRowFilter);

                break;
            }

            case DescribeTable:
                // Only the table is needed; column and row keep their all-values defaults.
                writeTableHeader(false);
                break;

            default:
                throw new CommandNotDefined();
        }

        // The header is always 8 bytes, so the payload is 8 plus the body length.
        byte[] payload = new byte[header.length+body.length];

        System.arraycopy(header, 0, payload, 0, header.length);
        System.arraycopy(body, 0, payload, header.length, body.length);

        return payload;
    }

    /**
     * Writes and sets the values for a table header
     *
     * @param allTablesValid A boolean flag value, determining whether AllTables is a valid value
     */
    private void writeTableHeader(boolean allTablesValid)
    {
        if(schema == null)
            throw new SchemaNotDefined();

        if(table == null)
            throw new TableNotDefined();

        // The AllTables entry skips the schema lookup and leaves the version at 0xFFFF. Any other
        // table, or AllTables where it is not allowed, must be found in the schema.
        if((table.name() == "AllTables") && (allTablesValid == true))
            writeVersion(ALL_ROWS_FILTER);
        else if(schema.GetTableIndex(table)==-1)
            throw new TableDoesNotExist();
        else
            writeVersion(schema.GetTableVersion(table));

        int tableInteger = table.GetIndex();

        // Only the low byte of GetIndex is sent, so an index of 256 goes out as 0x00.
        header[1] = (byte)tableInteger;

    }

    /**
     * Constructs a row of data to send to the database
     *
     * Constructs a row of data based on the provided schema and data
     *
     * @param columnFilter The column "filter" used to determine which columns to select
     * @param data A list of characters as byte arrays that make up the data for a row
     */
    private void writeRowData(S columnFilter, ArrayList<byte[]> data)
    {
        writeColumnFilter(columnFilter);

        // Lengths and types come back in the order of the columns the filter covers, and data
        // entries are matched to them by position.
        int[] columnLengths = schema.GetColumnLengths(table, columnFilter);
        ColumnType[] columnTypes = schema.GetColumnTypes(table, columnFilter);

        int columnCount = columnLengths.length;
        int localColumnLength, encodedStringLength;
        byte[] fieldData;
        ArrayList<Byte> localRowNumber = new ArrayList<Byte>();

        // On a count mismatch the body is emptied and the data flag cleared before throwing, so no
        // earlier body or flag survives the failure.
        if((data == null) || (data.size() != columnCount))
        {
            //Set the body to be empty
            body = new byte[0];
            setDataFlag(false);
            throw new DataNotDefined();
        }
        else
        {
            setDataFlag(true);
        }

        for(int j = 0; j < data.size(); j++)
        {
            localColumnLength = columnLengths[j];
            ColumnType localColumnType = columnTypes[j];
            byte[] localData = data.get(j);

            //If it is a numeric, the data has to be checked.
            //It also has to be noted in most cases that the data is assumed to be in standard network order
            switch(localColumnType) {
                case Data:
                    // Data fields carry a 2-byte big-endian length prefix and are not padded to
                    // the column. 3 bytes in a 10-byte column become 00 03 b0 b1 b2, five bytes in
                    // all. The payload may be at most the column length minus 2.
                    int dataFlagSizeOf = 2;
                    int length = localData.length;

                    if(length > (localColumnLength-dataFlagSizeOf))
                        throw new ColumnLengthInvalid();

                    fieldData = new byte[length+dataFlagSizeOf];
                    fieldData = copyRightAligned(localData,fieldData);
                    fieldData[0] = (byte) ((length >> 8) & 0xFF);
                    fieldData[1] = (byte) length;
                    break;

                case String:
                    fieldData = encodeString(localColumnLength,localData);
                    break;

                case ByteArray:
                    // Left-padded with zeros to the full column length: 2 bytes in a 4-byte column
                    // become 00 00 b0 b1.
                    if(localData.length > localColumnLength)
                        throw new ColumnLengthInvalid();

                    fieldData = new byte[localColumnLength];
                    fieldData = copyRightAligned(localData,fieldData);
                    break;

                case UnsignedInteger:
                    // Input longer than the column may only be trimmed where the dropped leading
                    // bytes are zero. Int 300 (00 00 01 2C) in a 2-byte column gives 01 2C, while
                    // 70000 (00 01 11 70) is rejected.
                    checkZeroPadding(localData,(byte) 0x00,localColumnLength);
                    fieldData = new byte[localColumnLength];
                    fieldData = copyRightAligned(localData,fieldData);
                    break;

                case SignedInteger:
                    fieldData = encodeSignedInteger(localColumnLength,localData);
                    break;


                default:
                    // Unknown column types add no bytes to the row.
                    fieldData =new byte[0];
                    break;
            }

            encodedStringLength = fieldData.length;
            for(int i = 0; i < encodedStringLength; i++)
            {
                // Fields are joined back to back with no separators. Field boundaries follow only
                // from the schema lengths and the Data length prefixes.
                localRowNumber.add(fieldData[i]);
            }
        }

        setBody(localRowNumber);
    }

    /**
     * Encodes a signed integer into a field
     *
     * Takes a byte array and a column length. The byte array should be the full size of the int,
     * the column length should be the length of the encoded data. The byte array should be in
     * network order.
     *
     * @param columnLength The length of the column
     * @param arrayToEncode The byte array to encode into safe format
     * @return The encoded byte array
     */
    private byte[] encodeSignedInteger(int columnLength, byte[] arrayToEncode)
    {
        // arrayToEncode must be non-empty, since its first byte is read. A shorter array is
        // sign-extended to the column length.
        byte localPadding = 0x00;


        byte[] fieldData = new byte[columnLength];

        //Set the default padding to all bits
        if(arrayToEncode[0]<0)
        {
            for(int i = 0; i < fieldData.length; i++)
                fieldData[i] = (byte) 0xFF;
        }

        localPadding = fieldData[0];


        // First check if the highest order bit of the data being "cut"
        // has the same sign as the padding

        if(((arrayToEncode[Math.max(arrayToEncode.length-columnLength,0)]>=0) &&
           (localPadding>=0)) ||
           ((arrayToEncode[Math.max(arrayToEncode.length-columnLength,0)]<0) &&
           (localPadding<0)))
        {
            //The second check must make sure that all bytes above that are padding are these values
            for(int i = arrayToEncode.length - columnLength -1; i >= 0; i--)
            {
                // The value is kept only if every dropped byte equals the padding and the top kept
                // byte has the padding's sign. -2 (FF FF FF FE) in 2 bytes gives FF FE, but 200
                // (00 00 00 C8) in 1 byte is rejected because C8 would read as -56.
                if(arrayToEncode[i]!=localPadding)
                {
                    throw new ColumnLengthInvalid();
                }
            }

            fieldData = copyRightAligned(arrayToEncode,fieldData);

            return fieldData;
        }
        else
            throw new ColumnLengthInvalid();
    }



    /**
     * CONSTRUCTOR: Fully Generalized
     *
     * Constructor with no parameters.
     */
    public DatabasePayloadClient()
    {
        // reset allocates the header, so it has to run before anything writes header bits.
        reset();
    }

    /**
     * CONSTRUCTOR: Fully Generalized
     *
     * Constructor with schema only.
     *
     * @param schema The Schema object when data is serialized
     */
    public DatabasePayloadClient(Schema<T> schema)
    {
        reset();
        SetSchema(schema);
    }

    /**
     * CONSTRUCTOR: Fully Generalized
     *
     * Convenience constructor
     *
     * Use to construct a class with the schema and the current table in one step.
     * This constructor greatly reduces lengthy code.
     *
     * @param schema The Schema object when data is serialized
     * @param table The current table the command is being send against
     */
    public DatabasePayloadClient(Schema<T> schema, T table) {
        reset();
        SetSchema(schema);
        SetTable(table);
    }

    /**
     * CONSTRUCTOR: Fully Generalized
     *
     * Convenience constructor
     *
     * Does not accept a schema parameter. This can be used to save a few
     * lines of code when you only want to set the table.
     *
     * @param table The current table the command is being send against
     */
    public DatabasePayloadClient(T table) {
        reset();
        SetTable(table);
    }

    /**
     * Resets the class values and sets some of the defaults
     */
    private void reset()
    {
        // This must come first, since setCommand, setDataFlag and SetCMT write into this array.
        // Schema, table and data are not cleared here, so they carry into the next command.
        header = new byte[8];
        body = new byte[0];
        setCommand(DatabaseCommands.NullCommand);
        setDataFlag(false);
        SetCMT(false);
        SetColumnFilter(null);
        SetRowFilter(0);
    }

    /**
     * 0xFFFF in bytes 6-7 selects all rows. 0x1FFF is the largest 13-bit column index, 5 bits in
     * byte 4 and 8 in byte 5.
     */
    public static final int ALL_ROWS_FILTER = 0xFFFF;
    public static final int ALL_COLUMNS_FILTER = 0x1FFF;

    /**
     * Writes the schema version to the header
     *
     * Splits the version number into two bytes and writes them as a header value
     *
     * @param version The version number of the schema
     */
    private void writeVersion(int version)
    {
        // Only the low 16 bits are sent, big-endian: 0x0102 gives 01 02.
        header[2] = (byte)(version >> 8);
        header[3] = (byte)(version);
    }

    /**
     * Sets the command in the database object
     *
     * Takes a DatabaseCommands value and writes it to the header
     * command byte
     *
     * @param command The command to be send to the database
     */
    private void setCommand(DatabaseCommands command)
    {
        // Also stored in the field, because GeneratePayload switches on the field rather than
        // reading header byte 0.
        this.command = command;
        byte mask = command.GetCommandNumber();

        //Set the value in the header byte
        header[0] = mask;
    }

    /**
     * Writes the column filter to the header
     *
     * Looks up the filter index of the column in the schema and writes it as the column index
     *
     * @param columnFilter The column to be written
     */
    private void writeColumnFilter(S columnFilter)
    {
        if(columnFilter == null)
            throw new ColumnFilterNotDefined();

        // A result of -1 means the schema does not know the table, and -2 that it does not know
        // the column. Any other value is written as the 13-bit index.
        int filterIndex = schema.GetFilterIndex(table, columnFilter);

        if(filterIndex == -1)
            throw new TableDoesNotExist();

        if(filterIndex == -2)
            throw new ColumnDoesNotExist();

        writeColumnIndex(filterIndex);
    }

    /**
     * Returns the currently set column filter value
     *
     * The `S` value represents the `TableColumnsEnum` for the table selected
     *
     * @return An enumeration for a column
     */
    public S GetColumnFilter() {
        return columnFilter;
    }

    /**
     * Returns the current command being worked on.
     *
     * The `DatabaseCommands` class represents the commands
     *
     * @return  Returns the current command being used by the database payload
     */
    public DatabaseCommands GetCurrentCommand() {
        return command;
    }

    /**
     * Returns the data blocks
     *
     * Returns the database blocks that represents the data to be inserted.
     *
     * @return Returns the actual data blocks used to represent the information in a row
     */
    public ArrayList<byte[]> GetData() {
        return data;
    }

    /**
     * Returns the row filter value
     *
     * Returns the row filter as a standard primitive
     *
     * @return The current row filter in use
     */
    public int GetRowFilter() {
        return rowFilter;
    }

    /**
     * Returns the schema object being associated with this class
     *
     * This returns a generic object of the type `Schema`
     *
     * @return Returns the schema object being associated with this class
     */
    public Schema<T> GetSchema() {
        return schema;
    }

    /**
     * Returns the table object being associated with this class
     *
     * This returns a generic object of the type `T`
     *
     * @return Returns the table object being associated with this class
     */
    public T GetTable() {
        return table;
    }

    /**
     * Converts a 32 bit integer to a network order byte array
     *
     * This takes an integer value and outputs the corresponding byte array in "network order"
     *
     * @param number The integer to be encoded into the network ordered byte array
     * @return An array of bytes that represent the integer in network order (big endian)
     */
    public byte[] IntegerToByteArray(int number)
    {

        // ByteBuffer is big-endian by default, so 1 becomes 00 00 00 01.
        byte[] tmp = ByteBuffer.allocate(4).putInt(number).array();
        return tmp;
    }

    /**
     * Converts a 64 bit integer to a network order byte array
     *
     * This takes a 64 bit signed integer value and outputs the
     * corresponding byte array in network order
     *
     * @param number The integer to be encoded into the network ordered byte array
     * @return An array of bytes that represent the integer in network order (big endian)
     */
    public byte[] IntegerToByteArray(long number)
    {

        // Eight big-endian bytes. A shorter integer column trims them through the padding checks
        // in writeRowData.
        byte[] tmp = ByteBuffer.allocate(8).putLong(number).array();
        return tmp;
    }

    /**
     * Sets the CMT flag
     *
     * Sets or clears the CMT bit in the header.
     *
     * @param isCMT Whether the CMT flag is set
     */
    public void SetCMT(boolean isCMT)
    {
        // Only bit 0x20 of byte 4 changes; the data flag and column bits are kept.
        if(isCMT)
            header[4] = (byte) (header[4] | 0x20); // Set the 5th bit high (this flag)
        else
            header[4] = (byte) (header[4] & 0xDF); // Set the 5th bit low (flag off)
    }

    /**
     * Sets the column filter
     *
     * Used to determine what columns are currently set
     *
     * @param columnFilter The current column or columns to be selected
     */
    public void SetColumnFilter(S columnFilter) {
        this.columnFilter = columnFilter;
    }

    /**
     * Sets the `data` package.
     *
     * This provides each column with the corresponding actual data in the form of a byte array
     *
     * @param data The raw data values
     */
    public void SetData(ArrayList<byte[]> data) {
        this.data = data;
    }

    /**
     * Sets the row filter
     *
     * @param rowFilterNumber The row to filter
     * @return Always true
     */
    public boolean SetRowFilter(int rowFilterNumber)
    {
        // Not checked here. Bounds are checked in GeneratePayload for Select, Update, Insert and
        // Delete only.
        rowFilter = rowFilterNumber;

        return true;
    }

    /**
     * Sets the schema object for the class
     *
     * Associates the schema when serializing each table row into byte arrays
     *
     * @param schema The schema that defines the information to this payload
     */
    public void SetSchema(Schema<T> schema) {
        this.schema = schema;
    }

    /**
     * Sets the table the command is being used for
     *
     * Each command is used against a table, this sets it.
     *
     * @param table The table enumeration
     */
    public void SetTable(T table) {
        this.table = table;
    }

    /**
     * Converts a string to UTF8 Network Order Byte Array
     *
     * This takes a string value as an input and it converts it to UTF8 in network order
     *
     * @param stringToConvert The string to be converted
     * @return An array of bytes that represent the string in network order (big endian)
     */
    public byte[] StringToByteArray(String stringToConvert)
    {
        byte[] bytes;

        if(stringToConvert == null)
            throw new DataNotValid();
        else
        {
            // NFC makes composed and decomposed forms of the same text produce the same bytes. An
            // e followed by a combining acute (3 UTF-8 bytes) becomes the single é (2 bytes).
            stringToConvert = Normalizer.normalize(stringToConvert, Normalizer.Form.NFC);
            bytes = stringToConvert.getBytes(Charset.forName("UTF-8"));
        }

        return bytes;
    }

    /**
     * Helper function: Zero padding valid check
     *
     * Determines if a value has any zero padding large enough to fit the
     * provided integer length
     *
     * @param value The byte array to be tested
     * @param padding The padding to be used (The byte the array is tested against)
     * @param length The length of the full integer
     */
    private static void checkZeroPadding(byte[] value, byte padding, int length)
    {
        // Only the bytes before the last length bytes are checked, so input no longer than length
        // passes untouched. For 00 00 01 2C with length 2, indexes 1 and 0 must equal padding.
        for(int i = (value.length - length -1); i >= 0; i--)
        {
            if(value[i]!=padding)
                throw new ColumnLengthInvalid();
        }
    }

    /**
     * Helper function: Copies a byte array to a new, larger byte array (right aligned)
     * @param initialArray Array with original data
     * @param finalArray Array with new size and possibly new padding
     * @return Returns the byte array with same data, but new size and possibly new padding
     */
    private static byte[] copyRightAligned(byte[] initialArray, byte[] finalArray)
    {
        int elementsUsed;

        // Copies the smaller of the two lengths, taken from the end. {A, B, C} into a 2-byte array
        // gives {B, C}; into a 4-byte array the first byte keeps its prior value.
        if(initialArray.length<= finalArray.length) {
            elementsUsed = initialArray.length;
        }
        else
        {
            elementsUsed = finalArray.length;
        }

        for(int i = 1; i <= elementsUsed; i++)
        {
            finalArray[finalArray.length-i] = initialArray[initialArray.length-i];
        }

        return finalArray;
    }

    /**
     * Sets the data flag value
     *
     * This sets the data bit in the header for this payload
     *
     * @param hasData Whether this table request has data associated with it
     */
    private void setDataFlag(boolean hasData)
    {

        // Only bit 0x80 of byte 4 changes; CMT and the column bits are kept.
        if(hasData)
            header[4] = (byte) (header[4] | 0x80);
        else
            header[4] = (byte) (header[4] & 0x7F);
    }

    /**
     * Encodes string bytes inside a given byte length
     *
     * Takes the bytes of a string up to the first null and writes them to the byte array,
     * adding a null terminator if there is room for one
     *
     * @param lengthOfArray The length of the array used to encode the data
     * @param stringToEncode The string to be encoded
     * @return The encoded string with possible nulls taken into account
     */
    private byte[] encodeString(int lengthOfArray, byte[] stringToEncode)
    {

        // Counts the bytes before the first 0x00, or the whole array if there is none.
        int localZeroInString = 0;
        for (int i = 0; i < stringToEncode.length; i++) {
            if (stringToEncode[i] == 0x00)
                break;

            localZeroInString = i + 1;
        }

        if(localZeroInString>lengthOfArray)
            throw new ColumnLengthInvalid();

        byte[] finalArray;

        // A string that exactly fills the column is sent with no terminator. A shorter one gets a
        // single 0x00 and is not padded further: "abc" in an 8-byte column becomes 61 62 63 00.
        if (localZeroInString == lengthOfArray) //Exact length array
        {
            finalArray = new byte[localZeroInString];
        } else //Shorter than the column, so pad for the null
        {
            finalArray = new byte[localZeroInString + 1];
        }

        byte[] reducedAscii = new byte[localZeroInString];
        System.arraycopy(stringToEncode, 0, reducedAscii, 0, localZeroInString);

        System.arraycopy(reducedAscii, 0, finalArray, 0, reducedAscii.length);

        if (localZeroInString < lengthOfArray)//If it is not an exact length array, use padding
        {
            finalArray[finalArray.length - 1] = 0x00; //NULL
        }

        return finalArray;
    }

    /**
     * Validates a row filter value, if it is valid it is set
     *
     * Compares the given row value to the max rows supported by the schema.
     * If the value is beyond the number of rows supported and not 0xFFFF, an error is thrown.
     *
     * @param rowValue the full number of the row
     */
    private void validateRowFilter(int rowValue)
    {
        // 0xFFFF passes even when the table has fewer rows, since it stands for all rows. Any
        // other value must be below GetMaximumRows.
        if((rowValue < schema.GetMaximumRows(table)) || (rowValue == 0xFFFF))
            writeRowFilter(rowValue);
        else
            throw new RowDoesNotExist();
    }


    /**
     * Write the row number to the header bytes
     *
     * Writes the row number as an integer to the header bytes. This number is ***NOT*** checked to make sure it exists, etc. That is checked elsewhere.
     *
     * @param rowNumber The row number as an integer
     */
    private void writeRowFilter(int rowNumber)
    {
        // Low 16 bits, big-endian: row 258 gives 01 02.
        header[6] = (byte) (rowNumber >> 8);
        header[7] = (byte) rowNumber;
    }

    /**
     * Write the column index to the header
     *
     * This writes the column bits to the header as integer based on their integer order
     *
     * @param columnIndex The index of the column, the explicit schema index and not the row filter index
     */
    private void writeColumnIndex(int columnIndex)
    {
        // The top 3 bits of byte 4 hold the flags (0x80 data, 0x20 CMT) and must survive the
        // column write.
        header[4] = (byte) (header[4] & 0xE0); //Clear the column features
        header[5] = 0x00;

        // Index 0x0123 puts 0x01 in the low 5 bits of byte 4 and 0x23 in byte 5. Bits above the
        // 13th are dropped.
        header[4] = (byte) (header[4] | ((columnIndex >> 8) & 0x1F)); //Apply the new features
        header[5] = (byte) columnIndex;
    }

    /**
     * Writes a list of unsigned bytes to the body
     *
     * Takes an array list of unsigned bytes and writes them to the body as an array of signed bytes
     *
     * @param bodyList The body of the data as an arraylist
     */
    private void setBody(ArrayList<Byte> bodyList)
    {
        body = new byte[bodyList.size()];

        Byte[] dataArray = bodyList.toArray(new Byte[bodyList.size()]);

        int i = 0;
        for(Byte B: dataArray)
        {
            body[i] = B;
            i++;
        }
    }

    /**
     * Creates a packet with the given parameters to request the creation of a write lock
     *
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> RequestWriteLock() {

        // reset runs first so flags, filters and body from an earlier command do not carry over;
        // schema, table and data still do.
        this.reset();
        setCommand(DatabaseCommands.RequestWriteLock);

        return this;
    }

    /**
     * Creates a Payload Database class with the given parameters to delete a row in a database
     * Should only be used with Server Write Locks
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be deleted as part of the transaction
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Delete(T table, int id) {

        reset();
        this.table = table;
        rowFilter = id;
        setCommand(DatabaseCommands.Delete);
        // CMT is set for Delete, Insert, Select and Update, and left clear for every other
        // command.
        SetCMT(true);

        return this;
    }

    /**
     * Creates a Payload Database class with the given parameters to describe a table in the database
     *
     * @param table The table that the operation is being done on
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> DescribeTable(T table) {

        reset();
        this.table = table;
        setCommand(DatabaseCommands.DescribeTable);

        return this;
    }

    /**
     * Creates a Payload Database class with the given parameters to Insert into the tables in the database
     * Should only be used with Server Write Locks
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be inserted as part of the transaction
     * @param columnFilter The columns to be inserted in to the database for this insertion
     * @param data The data to be inserted, in the order that it is inserted in the database
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Insert(T table, S columnFilter, int id, ArrayList<byte[]> data) {

        reset();
        this.table = table;
        rowFilter = id;
        this.columnFilter = columnFilter;
        this.data = data;
        setCommand(DatabaseCommands.Insert);
        SetCMT(true);

        return this;
    }

    /**
     * Creates a Payload Database class with the given parameters to Insert into the tables in the database
     * Should only be used with Server Write Locks
     *
     * Adds a single object to the arraylist, so that the previously defined function can send a single packet.
     *
     * SINGLE BYTE[] ID
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be inserted as part of the transaction
     * @param columnFilter The column to be inserted into
     * @param data The data to be inserted
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Insert(T table, S columnFilter, int id, byte[] data) {

        // The single value becomes a one-element list, so the column filter must cover exactly one
        // column or writeRowData throws DataNotDefined.
        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        dataList.add(data);

        return Insert(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters to Insert into the tables in the database
     * Should only be used with Server Write Locks
     *
     * Adds a string to the arraylist, so that the previously defined function can send a single packet.
     * The resulting string is UTF-8 Normalized
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be inserted as part of the transaction
     * @param columnFilter The column to be inserted into
     * @param data The data to be inserted in string format
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Insert(T table, S columnFilter, int id, String data) {
        ArrayList<byte[]> dataList = new ArrayList<byte[]>();
        // A null string throws DataNotValid here, before reset runs.
        dataList.add(StringToByteArray(data));

        return Insert(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters to Insert into the tables in the database
     * Should only be used with Server Write Locks
     *
     * Adds a single object to the arraylist, so that the previously defined function can send a single packet.
     *
     * SINGLE 32 BIT INTEGER ID
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be inserted as part of the transaction
     * @param columnFilter The column to be inserted into
     * @param data The data to be inserted
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Insert(T table, S columnFilter, int id, int data) {

        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        // Sent as 4 big-endian bytes; the column type decides how they are fitted.
        dataList.add(IntegerToByteArray(data));

        return Insert(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters to Insert into the tables in the database
     * Should only be used with Server Write Locks
     *
     * Adds a single object to the arraylist, so that the previously defined function can send a single packet.
     *
     * SINGLE 64 BIT INTEGER ID
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be inserted as part of the transaction
     * @param columnFilter The column to be inserted into
     * @param data The data to be inserted
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Insert(T table, S columnFilter, int id, long data) {

        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        dataList.add(IntegerToByteArray(data));

        return Insert(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters to Select from a table in the database
     *
     * The enumerator used for in the DatabasePayload should be the same type specified here
     *
     * @param table The table that the operation is being done on
     * @param columnFilter The column to be selected
     * @param id The id of the row to be selected
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Select(T table, S columnFilter, int id) {

        reset();
        this.table = table;
        this.columnFilter = columnFilter;
        rowFilter = id;
        setCommand(DatabaseCommands.Select);
        SetCMT(true);

        return this;
    }

    /**
     * Creates a Payload Database class to get the tables in the database
     *
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> ShowTables() {

        reset();
        setCommand(DatabaseCommands.ShowTables);

        return this;
    }

    /**
     * Creates a Payload Database class with the given parameters to get information about a table
     *
     * The enumerator used for in the DatabasePayload should be the same type specified here
     *
     * @param table The table that the operation is being done on
     * @param id The row filter written to the header
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> TableStatus(T table, int id) {

        reset();
        this.table = table;
        setCommand(DatabaseCommands.TableStatus);
        // Unlike the row filters of Select, Update, Insert and Delete, this one is written without
        // a bounds check.
        rowFilter = id;

        return this;
    }

    /**
     * Creates a Payload Database class with the given parameters
     * Should only be used with Server Write Locks
     *
     * Adds a single object to the arraylist, so that the previously defined function can send a single packet.
     *
     * SINGLE BYTE[] ID
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be updated as part of the transaction
     * @param columnFilter The column to be updated
     * @param data The data to be updated
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Update(T table, S columnFilter, int id, byte[] data) {

        // The single value becomes a one-element list, so the filter must cover exactly one
        // column.
        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        dataList.add(data);

        return Update(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters
     * Should only be used with Server Write Locks
     *
     * Adds a string to the arraylist, so that the previously defined function can send a single packet.
     * The resulting string is UTF-8 Normalized
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be updated as part of the transaction
     * @param columnFilter The column to be updated
     * @param data The data to be updated in string format
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Update(T table, S columnFilter, int id, String data) {
        ArrayList<byte[]> dataList = new ArrayList<byte[]>();
        dataList.add(StringToByteArray(data));

        return Update(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters
     * Should only be used with Server Write Locks
     *
     * Adds a single object to the arraylist, so that the previously defined function can send a single packet.
     *
     * SINGLE 32 BIT INTEGER ID
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be updated as part of the transaction
     * @param columnFilter The column to be updated
     * @param data The data to be updated
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Update(T table, S columnFilter, int id, int data) {

        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        dataList.add(IntegerToByteArray(data));

        return Update(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters
     * Should only be used with Server Write Locks
     *
     * Adds a single object to the arraylist, so that the previously defined function can send a single packet.
     *
     * SINGLE 64 BIT INTEGER ID
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be updated as part of the transaction
     * @param columnFilter The column to be updated
     * @param data The data to be updated
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Update(T table, S columnFilter, int id, long data) {

        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        dataList.add(IntegerToByteArray(data));

        return Update(table,columnFilter,id,dataList);
    }

    /**
     * Creates a Payload Database class with the given parameters
     * Should only be used with Server Write Locks
     *
     * @param table The table that the operation is being done on
     * @param id The id of the row to be updated as part of the transaction
     * @param columnFilter The column to be updated
     * @param data The data to be updated, in the order that it is updated in the database
     * @return A reference to the current class
     */
    public DatabasePayloadClient<T,S> Update(T table, S columnFilter, int id, ArrayList<byte[]> data) {

        reset();
        this.table = table;
        this.columnFilter = columnFilter;
        rowFilter = id;
        this.data = data;
        setCommand(DatabaseCommands.Update);
        SetCMT(true);

        return this;
    }
}
