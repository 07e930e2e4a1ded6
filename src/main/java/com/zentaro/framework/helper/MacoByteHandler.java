package com.zentaro.framework.helper;

import com.zentaro.framework.helper.exceptions.InvalidByteLength;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Pattern;

/**
 * Static helpers converting between byte arrays, delimited strings and integers in either byte
 * order; nothing here keeps state.
 */
public class MacoByteHandler
{
    public static final ByteOrder default_byte_order = ByteOrder.BIG_ENDIAN;

    /**
     * Takes an array of bytes and converts it into a string. Each integer converted as a string is delimited by the
     * provided delimiter string.
     *
     * @param byte_array The byte array that should be processed
     * @param delimiter  The string that is used to delimit the conversion results. if a pipe delimiter is used the
     *                   array [0] [5] [255] will result in "0|5|255"
     * @return Returns a string representation of the provided byte array
     */
    public static String ByteArrayToDelimitedString(final byte[] byte_array, final String delimiter)
    {
        final StringBuilder sb = new StringBuilder();

        // A null array throws NullPointerException here.
        for (final byte my_byte : byte_array)
        {
            // Masking with 0xFF reads the byte as unsigned, so (byte)-1 is written as 255 rather
            // than -1.
            final int     int_value    = my_byte & 0xFF;
            final String  string_value = Integer.toString(int_value);

            sb.append(string_value).append(delimiter);
        }

        // Removes the delimiter appended after the last value. An empty array skips this and
        // returns "".
        if (sb.length() > 0)
        {
            sb.delete(sb.length() - delimiter.length(), sb.length());
        }

        return (sb.toString());
    }

    /**
     * Take a byte array and convert it into an integer
     *
     * @param byte_array The byte array that we want to convert
     * @param byte_order The order of the byte array that is processed
     * @return The integer representation
     * @throws InvalidByteLength If the array is null or longer than 4 bytes
     */
    public static int ByteArrayToInt(final byte[] byte_array, final ByteOrder byte_order) throws InvalidByteLength
    {
        // Up to 4 bytes are accepted. A shorter array is zero-padded on its high side, so an empty
        // array yields 0.
        if (byte_array == null || byte_array.length > 4)
        {
            throw new InvalidByteLength();
        }
        else
        {
            // Big-endian example: {0x01, 0x02} is padded to {0,0,1,2} and reads as 258. {0xFF}
            // reads as 255 because the padding is zero, while four 0xFF bytes read as -1.
            final ByteBuffer bb = toPaddedBuffer(byte_array, byte_order, 4);

            bb.order(byte_order);

            int int_value = bb.getInt();

            return int_value;
        }
    }

    /**
     * Take a byte array and convert it into an integer. Uses the BIG_ENDIAN order for processing
     *
     * @param byte_array The byte array that we want to convert
     * @return The integer representation
     * @throws InvalidByteLength If the array is null or longer than 4 bytes
     */
    public static int ByteArrayToInt(final byte[] byte_array) throws InvalidByteLength
    {
        int int_value = MacoByteHandler.ByteArrayToInt(byte_array, ByteOrder.BIG_ENDIAN);

        return int_value;
    }

    /**
     * Converts the provided byte array into an array of unsigned integers.
     *
     * @param byte_array The array of bytes to convert into an array of integers.
     * @return An array of integers that is used to later generate a string from
     */
    public static int[] ByteArrayToIntArray(final byte[] byte_array)
    {
        // Each value is in the range 0 to 255. A null array throws NullPointerException.
        final int[] integer_representations = new int[byte_array.length];

        for (int i = 0; i < byte_array.length; i++)
        {
            final int integer_equivalent = byte_array[i] & 0xFF;
            integer_representations[i] = integer_equivalent;
        }

        return integer_representations;
    }

    /**
     * Take a byte array and convert it into an long. Uses the BIG_ENDIAN order for processing
     *
     * @param byte_array The byte array that we want to convert
     * @return The long representation
     * @throws InvalidByteLength If the array is null or longer than 8 bytes
     */
    public static long ByteArrayToLong(final byte[] byte_array) throws InvalidByteLength
    {
        long long_value = MacoByteHandler.ByteArrayToLong(byte_array, ByteOrder.BIG_ENDIAN);

        return long_value;
    }

    /**
     * Take a byte array and convert it into an long
     *
     * @param byte_array The byte array that we want to convert
     * @param byte_order The order of the byte array that is processed
     * @return The long representation
     * @throws InvalidByteLength If the array is null or longer than 8 bytes
     */
    public static long ByteArrayToLong(final byte[] byte_array, final ByteOrder byte_order)
            throws InvalidByteLength
    {
        // Same rule as ByteArrayToInt, with an 8-byte limit. An empty array yields 0.
        if (byte_array == null || byte_array.length > 8)
        {
            throw new InvalidByteLength();
        }
        else
        {
            final ByteBuffer bb = toPaddedBuffer(byte_array, byte_order, 8);

            bb.order(byte_order);

            final long long_value = bb.getLong();

            return long_value;
        }
    }

    /**
     * Take a byte array and convert it into an short. Uses the BIG_ENDIAN order for processing
     *
     * @param byte_array The byte array that we want to convert
     * @return The short representation
     * @throws InvalidByteLength If the array is null or longer than 2 bytes
     */
    public static short ByteArrayToShort(final byte[] byte_array) throws InvalidByteLength
    {
        short short_value = MacoByteHandler.ByteArrayToShort(byte_array, ByteOrder.BIG_ENDIAN);

        return short_value;
    }

    /**
     * Take a byte array and convert it into an short
     *
     * @param byte_array The byte array that we want to convert
     * @param byte_order The order of the byte array that is processed
     * @return The short representation
     * @throws InvalidByteLength If the array is null or longer than 2 bytes
     */
    public static short ByteArrayToShort(final byte[] byte_array, final ByteOrder byte_order)
            throws InvalidByteLength
    {
        // Same rule with a 2-byte limit. In big-endian, {0x80, 0x00} reads as -32768, but {0x80}
        // alone reads as 128.
        if (byte_array == null || byte_array.length > 2)
        {
            throw new InvalidByteLength();
        }
        else
        {
            final ByteBuffer bb = toPaddedBuffer(byte_array, byte_order, 2);

            bb.order(byte_order);

            final short short_value = bb.getShort();

            return short_value;
        }
    }

    /**
     * Takes a delimited string and converts each string to a byte. We expect the string to contain an integer less than
     * 255 to represent the byte equivalent
     *
     * @param string_value The string to process
     * @param delimiter    The delimiter to split on
     * @return byte[] array containing the byte equivalent of each string split
     */
    public static byte[] DelimitedStringToByteArray(final String string_value, final String delimiter)
    {
        if (string_value == null)
        {
            return new byte[0];
        }

        // Pattern.quote makes split treat the delimiter literally, so "|" or "." is not read as
        // regex syntax. split drops trailing empty strings, so "1|2|" gives two values. "" gives
        // one empty element, which then fails to parse.
        final String[] split_strings = string_value.split(Pattern.quote(delimiter));

        if (split_strings == null || split_strings.length == 0)
        {
            return new byte[0];
        }

        final byte[] return_values = new byte[split_strings.length];

        int i = 0;

        for (final String int_split : split_strings)
        {
            // One unparsable element, including an empty one from "1||2", discards the whole
            // result. An empty array is returned rather than a partial one.
            final Integer int_value = MacoStringHandler.StringToInt(int_split);

            if (int_value == null)
            {
                return new byte[0];
            }

            // byteValue keeps only the low 8 bits, so "255" is stored as -1 and "256" as 0.
            return_values[i] = int_value.byteValue();
            i++;
        }

        return return_values;
    }

    /**
     * Take an int and convert it into its byte array equivalent. Uses the BIG_ENDIAN order for processing
     *
     * @param int_value The int that we want to convert
     * @return The byte equivalent in an array
     */
    public static byte[] IntToByteArray(final int int_value)
    {
        return MacoByteHandler.IntToByteArray(int_value, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Take an int and convert it into its byte array equivalent
     *
     * @param int_value  The int that we want to convert
     * @param byte_order The order of the byte array that is processed
     * @return The byte equivalent in an array
     */
    public static byte[] IntToByteArray(final int int_value, final ByteOrder byte_order)
    {
        // The returned array is the buffer's backing array and is always 4 bytes. 258 gives
        // {0,0,1,2} in big-endian and {2,1,0,0} in little-endian.
        final ByteBuffer bb = ByteBuffer.allocate(4);

        bb.order(byte_order);
        bb.putInt(int_value);

        final byte[] byte_array = bb.array();
        return byte_array;
    }

    /**
     * Take a long and convert it into its byte array equivalent. Uses the BIG_ENDIAN order for processing
     *
     * @param long_value The long that we want to convert
     * @return The byte equivalent in an array
     */
    public static byte[] LongToByteArray(final long long_value)
    {
        return MacoByteHandler.LongToByteArray(long_value, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Take a long and convert it into its byte array equivalent
     *
     * @param long_value The long that we want to convert
     * @param byte_order The order of the byte array that is processed
     * @return The byte equivalent in an array
     */
    public static byte[] LongToByteArray(final long long_value, final ByteOrder byte_order)
    {
        // Always 8 bytes, most significant first in big-endian.
        final ByteBuffer bb = ByteBuffer.allocate(8);

        bb.order(byte_order);
        bb.putLong(long_value);

        final byte[] byte_array = bb.array();
        return byte_array;
    }

    /**
     * Take a short and convert it into its byte array equivalent. Uses the BIG_ENDIAN order for processing
     *
     * @param short_value The short that we want to convert
     * @return The byte equivalent in an array
     */
    public static byte[] ShortToByteArray(final short short_value)
    {
        return MacoByteHandler.ShortToByteArray(short_value, ByteOrder.BIG_ENDIAN);
    }

    /**
     * Take a short and convert it into its byte array equivalent
     *
     * @param short_value The short that we want to convert
     * @param byte_order  The order of the byte array that is processed
     * @return The byte equivalent in an array
     */
    public static byte[] ShortToByteArray(final short short_value, final ByteOrder byte_order)
    {
        // Always 2 bytes; (short)-2 gives {0xFF, 0xFE} in big-endian.
        final ByteBuffer bb = ByteBuffer.allocate(2);

        bb.order(byte_order);
        bb.putShort(short_value);

        final byte[] byte_array = bb.array();
        return byte_array;
    }

    // Writes zero bytes up to the requested size on the high side of the array (before it in
    // big-endian, after it in little-endian), and flips the buffer for reading
    private static ByteBuffer toPaddedBuffer(final byte[] byte_array, final ByteOrder byte_order, final int size)
    {
        // Precondition: byte_array.length <= size, which every caller checks first. A longer array
        // would throw BufferOverflowException on put.
        final ByteBuffer bb = ByteBuffer.allocate(size);
        bb.order(byte_order);

        // Little-endian data holds the low bytes, so it goes first.
        if (byte_order == ByteOrder.LITTLE_ENDIAN)
        {
            bb.put(byte_array);
        }

        int ix = byte_array.length;
        // Writes (size - length) zero bytes. For example, 1 byte into size 4 writes three zeros.
        while (ix < size)
        {
            bb.put((byte) 0);
            ix += 1;
        }

        // The flip that follows sets limit to size and position to 0, so the caller's get reads
        // from the first byte. The cast to Buffer binds the call to Buffer.flip(), which avoids
        // NoSuchMethodError on Java 8 runtimes when compiled with a newer JDK that adds the
        // covariant ByteBuffer.flip().
        if (byte_order != ByteOrder.LITTLE_ENDIAN)
        {
            bb.put(byte_array);
        }
        ((Buffer) bb).flip();

        return bb;
    }

}
