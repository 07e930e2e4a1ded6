package com.zentaro.framework.helper;

import java.text.Normalizer;

/**
 * Used to process different elements required for conversion between String, int, long, and byte[]
 */
public class MacoStringHandler
{
    /**
     * Converts a string into an array of bytes
     *
     * @param string_input The string that we want to be represented as a byte array
     * @return A byte array that is the normalised and UTF-8/Latin-1 representation of the input value
     */
	public static byte[] ToByteArray(final String string_input)
    {
		// NFC makes composed and decomposed input give the same bytes. For example, "e" plus a
		// combining acute becomes one code point: 2 UTF-8 bytes instead of 3.
		final String normalised_string = Normalizer.normalize(string_input, Normalizer.Form.NFC);
		
		// The result is UTF-8, or Latin-1 only if UTF-8 encoding throws; it is null if both fail.
		byte[] bytes = toUtf8Bytes(normalised_string);
		
		return bytes;
	}
	
	/**
	 * Converts a byte array to a UTF-8 byte array string equivalent
	 * 
	 * @param byte_array	The byte array to convert to a string
	 * @return	The byte array in string representation
	 */
	public static String ByteArrayToString(final byte[] byte_array)
    {		
		String string_value = "";
		
		// Any failure, including a null array, leaves the result as "" rather than throwing.
		try
	    {
	    	string_value = new String(byte_array, "UTF-8");
			string_value = Normalizer.normalize(string_value, Normalizer.Form.NFC);
	    }
	    catch (Exception e)
	    {
	    	
	    }
		
		return string_value;
	}
	
	/**
	 * Returns a string format equivalent of the float value
	 * 
	 * @param float_value	The float value that we want to return the string equivalent for
	 * @return	The float value as a string
	 */
	public static String FloatToString(final float float_value)
	{	    
	    return String.valueOf(float_value);
	}

	/**
	 * Returns the length of the supplied value in bytes
	 *
	 * @param value The string to determine the length of
	 * @return The length in bytes
	 */
	public static int LengthInBytes(final String value)
    {
		int length = 0;
		// Counts UTF-8 bytes, not characters: "é" counts 2. Unlike ToByteArray, no NFC step is
		// applied. A null string makes both encodings fail, so its length is 0.
		byte[] byte_array = toUtf8Bytes(value);
        length = (byte_array == null) ? 0 : byte_array.length;
		return length;
	}

	/**
	 * Returns a string format equivalent of the long value
	 * 
	 * @param long_value	The long value that we want to return the string equivalent for
	 * @return	The long value as a string
	 */
	public static String LongToString(final long long_value)
	{	    
	    return String.valueOf(long_value);
	}

	/**
	 * Returns a float equivalent of the string value
	 * 
	 * @param string_input	The string to process as a number
	 * @return	The number represented as a float
	 */
	public static Float StringToFloat(final String string_input)
	{
		Float value;
		
		try
		{
			value = Float.parseFloat(string_input);
		}
		catch (NumberFormatException e)
		{
			value = null;
		}
	    
	    return value;
	}

    /**
     * Returns a integer equivalent of the string value
     *
     * @param string_input The string to process as a number
     * @return The number represented as an integer
     */
    public static Integer StringToInt(final String string_input)
    {
        Integer integer_representation;

        try
        {
            // parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
            // input, so all of these return null.
            integer_representation = Integer.parseInt(string_input);
        }
        catch (NumberFormatException e)
        {
            integer_representation = null;
        }

        return integer_representation;
    }
	
	/**
	 * Returns a long equivalent of the string value
	 * 
	 * @param string_input The string to process as a number
     * @return The number represented as an long
	 */
	public static Long StringToLong(final String string_input)
	{
		Long value;
		
		try
		{
			// Likewise null, empty, malformed or out-of-range input returns null.
			value = Long.parseLong(string_input);
		}
		catch (NumberFormatException e)
		{
			value = null;
		}
	    
	    return value;
	}

	/**
	 * Intended to truncate a string to a specific length in bytes. Currently the input is returned unchanged.
	 *
	 * @param input The string to process
	 * @param byte_count_limit The number of bytes to limit this string to
	 * @return The input string
	 */
	public static String TruncateToLengthInBytes(final String input, final int byte_count_limit)
	{
        return input;
	}

	// region helper functions
	
    private static byte[] toUtf8Bytes(final String string)
    {
        byte[] bytes;

        try
        {
            // A null string throws here too and falls through to toLatin1Bytes, which then returns
            // null.
            bytes = string.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            bytes = toLatin1Bytes(string);
        }

        return bytes;
    }
	
    private static byte[] toLatin1Bytes(final String string)
    {
        // Stays null if encoding throws, so callers must handle null.
        byte[] bytes = null;

        try
        {
            bytes = string.getBytes("ISO-8859-1");
        }
        catch (Exception e)
        {

        }

        return bytes;
    }
		
	// endregion helper functions
}
