package com.zentaro.mncp.core.version1_0;

import com.zentaro.mncp.core.MNCPFrameHeader;
import com.zentaro.mncp.core.enums.MNCPSTRValues;

/**
 * This class handles the creation, interpretation and manipulation of MNCP
 * Version 1.0 Frame Headers. A Header Frame compromises 12 Bytes and contains
 * important information about the MNCPFrame and its compromising parts
 * ("Overlay-Data"). It defines the type of payload that is used and how it is
 * handled.
 */
public class FrameHeader implements MNCPFrameHeader {

	private byte ack;
	private byte headerLength;
	private byte majorVersion = 0;
	private byte minorVersion = 0x12;
	private byte payloadMajorVersion = 0;
	private byte payloadMinorVersion = 0;
	private byte payloadType = 0;
	private byte rst;
	private char sequencenumber = 0;
	private byte str = 0;
	private char checksum;
	private char totalLength;

	/**
	 * This method creates a byte array based on the information stored in the
	 * different variables and methods of this object. It creates the Header
	 * part of a MNCP Version 1.0 Frame.
	 * 
	 * @param options
	 *            These are the options that are going to be sent. They are required
	 *            to calculate the correct length of the to be created Frame.
	 */
	@Override
	public byte[] GenerateHeaderFrame(byte[] options) {
		// Counted in 4-byte words and includes the options, e.g. 20 bytes of options give (20+12)/4
		// = 8. Only the low 4 bits reach byte 10, so values above 15 lose their high bits.
		headerLength = (byte) ((options.length + 12) / 4);
		byte[] raw = new byte[12];
		raw[0] = majorVersion;
		raw[1] = minorVersion;
		raw[3] = (byte) totalLength;
		raw[2] = (byte) (totalLength >> 8);
		// Multi-byte fields are big-endian: length at 2-3, checksum at 4-5, sequence number at
		// 6-7.
		raw[7] = (byte) sequencenumber;
		raw[6] = (byte) (sequencenumber >> 8);
		raw[5] = (byte) checksum;
		raw[4] = (byte) (checksum >> 8);
		raw[8] = payloadMajorVersion;
		raw[9] = payloadMinorVersion;
		// Byte 10 packs header length in bits 7-4, STR in bits 3-1 and ACK in bit 0; ack is held
		// at 0 or 1 so it cannot spill into STR.
		raw[10] = (byte) ((headerLength << 4 & 0xf0) | ((str << 1) & 0x0e) | (ack));
		// Byte 11 packs RST in bit 7 and the payload type in bits 6-0.
		raw[11] = (byte) ((rst << 7 & 0x80) | (payloadType) & 0x7f);
		return raw;
	}

	/**
	 * Joins two bytes big-endian; masking both stops sign extension, e.g. 0xff, 0x80 gives 0xff80.
	 */
	private static char bytesToChar(byte high, byte low) {
		short val = (short) (high & 0xff);
		val <<= 8;
		val &= 0xff00;
		val |= low & 0xff;
		return (char) val;
	}

	@Override
	public boolean GetACK() {
		return (ack & 0x01) == 1;
	}

	@Override
	public char GetChecksum() {
		return checksum;
	}

	@Override
	public byte GetHeaderLength() {
		return headerLength;
	}

	@Override
	public int GetLength() {
		// Header length is held in 4-byte words; shifting by 2 converts it to bytes.
		return headerLength << 2;
	}

	@Override
	public char GetMNCPVersion() {
		return (char) (((char) ((majorVersion << 8) & 0xff00) | (char) (minorVersion & 0xff)));
	}

	@Override
	public byte GetMajorVersion() {
		return majorVersion;
	}

	@Override
	public byte GetMinorVersion() {
		return minorVersion;
	}

	@Override
	public byte GetPayloadMajorVersion() {
		return payloadMajorVersion;
	}

	@Override
	public byte GetPayloadMinorVersion() {
		return payloadMinorVersion;
	}

	@Override
	public byte GetPayloadType() {
		return payloadType;
	}

	@Override
	public boolean GetRST() {
		return (rst & 0x01) == 1;
	}

	@Override
	public byte GetSTR() {
		return str;
	}

	@Override
	public char GetSequenceNumber() {
		return sequencenumber;
	}

	@Override
	public char GetTotalLength() {
		return totalLength;
	}

	/**
	 * Copies payload versions, type, flags, sequence number and STR from newHeader, keeping this
	 * header's version, length and checksum. STR stays unchanged if no enum value matches.
	 */
	@Override
	public boolean MergeHeader(MNCPFrameHeader newHeader) {
		boolean success = true;
		success = success & SetMajorPayloadVersion(newHeader.GetPayloadMajorVersion());
		success = success & SetMinorPayloadVersion(newHeader.GetPayloadMinorVersion());
		success = success & SetPayloadType(newHeader.GetPayloadType());
		success = success & SetRST((byte) (newHeader.GetRST() == true ? 1 : 0));
		success = success & SetACK((byte) (newHeader.GetACK() == true ? 1 : 0));
		success = success & SetSequenceNumber(newHeader.GetSequenceNumber());

		// brute force search of matching str field
		for (MNCPSTRValues st : MNCPSTRValues.values()) {
			if (newHeader.GetSTR() == st.value) {
				success = success & SetSTR(st);
			}
		}
		return success;
	}

	/**
	 * sets the acknowledgement flag
	 */
	@Override
	public boolean SetACK(byte ack) {
		this.ack = ack;
		// Kept at 0 or 1 so it can be OR-ed into bit 0 of byte 10.
		this.ack = (byte) (this.ack & (byte) 0x01);
		return true;
	}

	/**
	 * A complete Headerset containing all Fields set to ease the way of
	 * generating new Headers.
	 * 
	 * @param sequencenumber
	 *            This field is used to describe the number this MNCPFrame has
	 *            according to the communication of the two clients.
	 * @param str
	 *            With this MNCPHeader field you can tell the receiving client
	 *            what the current status of the MNCP connection is. Look up
	 *            MNCPSTRValues enum for details.
	 */
	@Override
	public boolean SetFrameHeader(char sequencenumber, MNCPSTRValues str, byte ack, byte rst, byte payloadType, byte payloadmajorversion, byte payloadminorversion) {
		SetSequenceNumber(sequencenumber);
		SetMajorPayloadVersion(payloadmajorversion);
		SetMinorPayloadVersion(payloadminorversion);
		SetSTR(str);
		SetACK(ack);
		SetRST(rst);
		SetPayloadType(payloadType);
		return true;
	}

	@Override
	public boolean SetFrameHeader(byte[] raw) {
		boolean success = true;
		SetMajorVersion(raw[0]);
		SetMinorVersion(raw[1]);
		totalLength = bytesToChar(raw[2], raw[3]);
		sequencenumber = bytesToChar(raw[6], raw[7]);
		checksum = bytesToChar(raw[4], raw[5]);
		SetSequenceNumber(sequencenumber);

		SetMajorPayloadVersion(raw[8]);
		SetMinorPayloadVersion(raw[9]);

		// Shifting a negative byte sign-extends, so the masks are needed to get clean bit fields.
		headerLength = (byte) (raw[10] >> 4 & 0x0f);
		// searching for the correct str value
		byte str1 = (byte) ((raw[10] >> 1) & 0x07);
		boolean set = false;
		for (MNCPSTRValues s1 : MNCPSTRValues.values()) {
			if (s1.value == str1) {
				SetSTR(s1);
				set = true;
				break;
			}
		}
		SetACK((byte) (raw[10] & 0x01));
		SetRST((byte) ((raw[11] >> 7) & 0x01));
		SetPayloadType((byte) (raw[11] & 0x7f));

		// setting this if a wrong str value was set.
		if (!set) {
			success = false;
			SetSTR(MNCPSTRValues.ABORT);
		}

		return success;

	}

	@Override
	public boolean SetMajorPayloadVersion(byte payloadMajorVersion) {
		this.payloadMajorVersion = payloadMajorVersion;
		return true;
	}

	@Override
	public boolean SetMajorVersion(byte majorVersion) {
		this.majorVersion = majorVersion;
		return true;
	}

	@Override
	public boolean SetMinorPayloadVersion(byte payloadMinorVersion) {
		this.payloadMinorVersion = payloadMinorVersion;
		return true;
	}

	@Override
	public boolean SetMinorVersion(byte minorVersion) {
		this.minorVersion = minorVersion;
		return true;
	}

	@Override
	public boolean SetPayloadType(byte payloadType) {
		this.payloadType = payloadType;
		// Bit 7 of byte 11 belongs to RST, so the type is limited to 7 bits.
		this.payloadType &= 0x7f;
		return true;
	}

	@Override
	public boolean SetRST(byte rst) {
		this.rst = rst;
		this.rst = (byte) (this.rst & (byte) 0x01);
		return true;
	}

	@Override
	public void SetResponseHeader(byte[] raw) {
		majorVersion = raw[0];
		minorVersion = raw[1];
		totalLength = bytesToChar(raw[2], raw[3]);
		sequencenumber = bytesToChar(raw[6], raw[7]);
		checksum = bytesToChar(raw[4], raw[5]);
		payloadMajorVersion = raw[8];
		payloadMinorVersion = raw[9];
		headerLength = (byte) (raw[10] >> 4 & 0x0f);
		str = (byte) ((raw[10] >> 1) & 0x07);
		ack = (byte) (raw[10] & 0x01);
		rst = (byte) ((raw[11] >> 7) & 0x01);
		payloadType = (byte) (raw[11] & 0x7f);
	}

	/**
	 * This method sets the str field of the MNCPFrameHeader
	 * 
	 * @param str
	 *            This field depicts the current status of the MNCP connection.
	 *            Look into MNCPSTRValues Documentation for details.
	 * @return true if str could be set
	 */
	@Override
	public boolean SetSTR(MNCPSTRValues str) {
		this.str = str.value;
		// Only three bits fit in byte 10, so higher bits of the enum value are dropped.
		this.str &= 0x07;
		return true;
	}

	@Override
	public boolean SetSequenceNumber(char sequencenumber) {
		this.sequencenumber = sequencenumber;
		return true;
	}

}
