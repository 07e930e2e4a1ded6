package com.zentaro.framework.helper;

import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;

import org.junit.Test;

/** Arrays shorter than the value's width are read with zeros in the missing high bytes. */
public class MacoByteHandlerTest {
    @Test
    public void shortArraysReadTheSameValueInEitherByteOrder() throws Exception {
        assertEquals(0x0102, MacoByteHandler.ByteArrayToInt(new byte[] {1, 2}, ByteOrder.BIG_ENDIAN));
        assertEquals(0x0102, MacoByteHandler.ByteArrayToInt(new byte[] {2, 1}, ByteOrder.LITTLE_ENDIAN));
        assertEquals(0x030201L, MacoByteHandler.ByteArrayToLong(new byte[] {1, 2, 3}, ByteOrder.LITTLE_ENDIAN));
        assertEquals((short) 0x7F, MacoByteHandler.ByteArrayToShort(new byte[] {0x7F}, ByteOrder.LITTLE_ENDIAN));
    }
}
