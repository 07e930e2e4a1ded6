/*
 * Builds and parses a 6-byte header that carries a major and minor version, a 16-bit total length
 * and a 16-bit checksum, each 16-bit value stored big-endian. GenerateHeaderFrame writes the
 * stored fields in that layout, and SetFrameHeader(byte[]) and SetResponseHeader read the same
 * layout back. Only the versions, length and checksum are kept. The other getters return fixed
 * values, and the other setters store nothing and return false.
 */
package com.zentaro.mncp.core.version0_0;

import com.zentaro.mncp.core.MNCPFrameHeader;
import com.zentaro.mncp.core.enums.MNCPSTRValues;

public class FrameHeader implements MNCPFrameHeader {

	private char checksum;
	private byte majorVersion = 0;
	private byte minorVersion = 0;
	private char totalLength;

	@Override
	public byte[] GenerateHeaderFrame(byte[] options) {

		// The options argument is not used; the length bytes come from the stored totalLength.
		byte[] raw = new byte[6];
		raw[0] = majorVersion;
		raw[1] = minorVersion;
		// Big-endian order puts the high byte first, so a totalLength of 0x0105 gives raw[2]=0x01
		// and raw[3]=0x05. The checksum below is written the same way.
		raw[3] = (byte) totalLength;
		raw[2] = (byte) (totalLength >> 8);
		raw[5] = (byte) (checksum);
		raw[4] = (byte) (checksum >> 8);
		return raw;
	}

	@Override
	public boolean GetACK() {
		return false;
	}

	@Override
	public char GetChecksum() {
		return checksum;
	}

	/**
	 * Fixed at 6 bytes to match the array that GenerateHeaderFrame builds.
	 */
	@Override
	public byte GetHeaderLength() {
		return 6;
	}

	@Override
	public int GetLength() {
		return 6;
	}

	@Override
	public char GetMNCPVersion() {
		// Puts the major version in the high byte and the minor version in the low byte, so major
		// 1 and minor 2 give 0x0102.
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
		return 0;
	}

	@Override
	public byte GetPayloadMinorVersion() {
		return 0;
	}

	@Override
	public byte GetPayloadType() {
		return 0;
	}

	@Override
	public boolean GetRST() {
		return false;
	}

	@Override
	public byte GetSTR() {
		return 0;
	}

	@Override
	public char GetSequenceNumber() {
		return 0;
	}

	@Override
	public char GetTotalLength() {
		return totalLength;
	}

	/**
	 * Returns true without copying any field from newHeader.
	 */
	@Override
	public boolean MergeHeader(MNCPFrameHeader newHeader) {

		// here we don't have sequence numbers
		// therefore we cannot merge the data

		return true;
	}

	@Override
	public boolean SetACK(byte ack) {
		return false;
	}

	@Override
	public boolean SetFrameHeader(char sequencenumber, MNCPSTRValues str,
			byte ack, byte rst, byte payloadType,
			byte payloadmajorversion, byte payloadminorversion) {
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
		SetMajorVersion(raw[0]);
		SetMinorVersion(raw[1]);
		totalLength = 0;
		// Casting a byte to char sign-extends it, so the 0xff00 mask keeps only the shifted high
		// byte. The low byte is masked with 0xff so that a negative byte cannot fill the high
		// bits. For example, raw[2]=0x01 and raw[3]=(byte)0x90 give 0x0190.
		totalLength = (char) raw[2];
		totalLength = (char) (totalLength << 8);
		totalLength &= (char) 0xff00;
		totalLength |= raw[3] & 0xff;

		checksum = 0;
		checksum = (char) ((raw[4]) << 8 & 0xff00);
		checksum |= raw[5] & 0x00ff;

		return true;
	}

	@Override
	public boolean SetMajorPayloadVersion(byte payloadmajorversion) {
		return false;
	}

	@Override
	public boolean SetMajorVersion(byte majorVersion) {
		this.majorVersion = majorVersion;
		return true;
	}

	@Override
	public boolean SetMinorPayloadVersion(byte payloadminorversion) {
		return false;
	}

	@Override
	public boolean SetMinorVersion(byte minorVersion) {
		this.minorVersion = minorVersion;
		return true;
	}

	@Override
	public boolean SetPayloadType(byte payloadtype) {
		return false;
	}

	@Override
	public boolean SetRST(byte rst) {
		return false;
	}

	@Override
	public void SetResponseHeader(byte[] raw) {
		// Decodes the same layout as SetFrameHeader(byte[]), but assigns the version fields
		// directly and returns nothing.
		majorVersion = raw[0];
		minorVersion = raw[1];

		totalLength = 0;
		totalLength = (char) raw[2];
		totalLength = (char) (totalLength << 8);
		totalLength &= 0xff00;
		totalLength |= raw[3] & 0xff;

		checksum = (char) raw[4];
		checksum <<= 8;
		checksum &= 0xff00;

		checksum |= raw[5] & 0x00ff;

	}

	@Override
	public boolean SetSTR(MNCPSTRValues str) {
		return false;
	}

	@Override
	public boolean SetSequenceNumber(char sequencenumber) {
		return false;
	}

}
