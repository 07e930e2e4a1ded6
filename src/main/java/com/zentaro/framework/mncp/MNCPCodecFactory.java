/*
 * MINA codec factory that builds one encoder and one decoder and returns the same pair for every
 * session. Both keep a reference back to this factory and read its debugger field each time they
 * encode or decode.
 */
package com.zentaro.framework.mncp;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MNCPCodecFactory implements ProtocolCodecFactory
{

	private final ProtocolEncoder encoder;
	private final ProtocolDecoder decoder;
	/**
	 * Read by the encoder and decoder on every frame. If it is null when a frame is processed, a
	 * NullPointerException follows.
	 */
	public MNCPDebugger debugger;

	public MNCPCodecFactory(MNCPDebugger debug)
	{
		this.debugger = debug;
		// Passes this before the constructor ends. This works because the codecs only store the
		// reference here and read debugger later.
		encoder = new MNCPEncoder(this);
		decoder = new MNCPDecoder(this);
	}
	@Override
	public ProtocolDecoder getDecoder(IoSession arg0) throws Exception
	{
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession arg0) throws Exception
	{
		return encoder;
	}

}
