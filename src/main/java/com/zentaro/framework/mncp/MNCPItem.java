package com.zentaro.framework.mncp;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.helper.MacoByteHandler;
import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.mncp.version0_0.HandleReceive;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.core.MNCPFrameHeader;
import com.zentaro.mncp.core.MNCPFrameOptions;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;
import com.zentaro.mncp.core.enums.MNCPSTRValues;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.version.PayloadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MNCPItem
{
	public static final byte ACKNOWLEDGMENT_NOT_SET = 0x0000;
	public static final byte ACKNOWLEDGMENT_SET = 0x0001;
	public static final byte RESET_FLAG_NOT_SET = 0x0000;
	public static final byte RESET_FLAG_SET = 0x0001;
	public MNCPSettings settings;
	private final TCPClient tcpClient;
	private CommandQueue commandQueue;
	private CommandQueue pendingCommandQueue;
	public AwaitingResponseQueue awaiting_response_queue;
	private StreamQueue streamQueue;
	public MNCPDebugger debugger;
	private char sequenceNumber = Character.MAX_VALUE;
	private final ReadWriteLock queueLock = new ReentrantReadWriteLock();
	private final Timer retransmitTimer = new Timer();
	private final ExecutorService executor = Executors.newFixedThreadPool(10);
	private final HashMap<Byte, PayloadFactory> payloadFactories = new HashMap<>();
	private final ReadWriteLock streamLock = new ReentrantReadWriteLock();
	protected ArrayList<String> supported_mode_list;
	public int client_maximum_frame_size = 2048;

	public MNCPItem(final GatewayInformation aGatewayInformation, final EmbeddedDatabase aDatabase)
	{
		this.settings = new MNCPSettings(aGatewayInformation, aDatabase);
		this.tcpClient = new TCPClient(this.settings);
		this.initialize();
	}

	public MNCPItem(final GatewayInformation aGatewayInformation, final EmbeddedDatabase aDatabase, final TCPClient aTCPClient)
	{
		this.settings = new MNCPSettings(aGatewayInformation, aDatabase);
		this.tcpClient = aTCPClient;
		this.initialize();
	}

	private static char combineBytes(final byte aMostSignificantByte, final byte aLeastSignificantByte)
	{
		return (char)(aMostSignificantByte << 8 & 0xFF00 | aLeastSignificantByte & 0xFF);
	}

	private void initialize()
	{
		this.supported_mode_list = new ArrayList<>();
		this.supported_mode_list.add("client");
		this.tcpClient.SetMNCPItem(this);
		this.debugger = new MNCPDebugger();
		this.tcpClient.AddMNCPListener(MNCPItem.combineBytes((byte) 0x0000, (byte) 0x0000), new HandleReceive(this));
		this.tcpClient.AddMNCPListener(MNCPItem.combineBytes(this.settings.GetMNCPMajorVersion(), this.settings.GetMNCPMinorVersion()), new com.zentaro.framework.mncp.version1_0.HandleReceive(this));
		this.commandQueue = new CommandQueue();
		this.pendingCommandQueue = new CommandQueue();
		this.awaiting_response_queue = new AwaitingResponseQueue();
		this.streamQueue = new StreamQueue();
	}

	private static void notifyCallbacks(final ArrayList<TransportCallback> aCallbackList, final IOResponseCodes aFailureReason)
	{
		if (aCallbackList != null)
			for (final TransportCallback callback : aCallbackList)
				callback.MethodToCallback(new IOResponse(aFailureReason), new PayloadResponse(new byte[]
				{}));
	}

	private void rebuildFrame(final CommandItem aCommand)
	{
		final MNCPFrame tempFrame = new MNCPFrame(this.settings.GetMNCPMajorVersion(), this.settings.GetMNCPMinorVersion());
		tempFrame.GetMNCPHeader().MergeHeader(aCommand.frame.GetMNCPHeader());
		tempFrame.GetMNCPOptions().MergeOptions(aCommand.frame.GetMNCPOptions());
		tempFrame.GetMNCPPayload().MergePayload(aCommand.frame.GetMNCPPayload());
		aCommand.frame = tempFrame;
	}

	private boolean cancelAndRemoveAwaiting(final CommandItem aCommand)
	{
		if (aCommand.timer != null)
		{
			aCommand.timer.cancel();
			this.retransmitTimer.purge();
			aCommand.timer = null;
		}
		return this.removeAwaitingCommand(aCommand);
	}

	private boolean connectAndWrite(final MNCPFrame aFrame)
	{
		final TCPClient.ConnectionResult result = this.tcpClient.Connect();
		switch (result)
		{
			case NEW_CONNECTION:
				if (this.settings.GetServerPassword() != null)
					aFrame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.SERVER_PASSWORD, this.settings.GetServerPassword());
				if (this.settings.GetSerialNumber() != 0)
					aFrame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.SERVER_SERIAL_NUMBER, MacoByteHandler.LongToByteArray(this.settings.GetSerialNumber()));
				break;
			case EXISTING_CONNECTION:
				aFrame.GetMNCPOptions().RemoveOption(MNCPOptionsFieldNumber.SERVER_PASSWORD);
				aFrame.GetMNCPOptions().RemoveOption(MNCPOptionsFieldNumber.SERVER_SERIAL_NUMBER);
				break;
			default:
				return false;
		}
		this.tcpClient.WriteCommand(aFrame);
		return true;
	}

	private ArrayList<TransportCallback> collectAllCallbacks()
	{
		ArrayList<TransportCallback> callbackList;
		this.queueLock.writeLock().lock();
		try
		{
			callbackList = this.collectPendingCallbacks();
			for (final CommandItem item : this.commandQueue)
				callbackList.add(item.callback);
			this.commandQueue.clear();
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		return callbackList;
	}

	private ArrayList<TransportCallback> collectPendingCallbacks()
	{
		final ArrayList<TransportCallback> callbackList = new ArrayList<>();
		for (final Map.Entry<Character, CommandItem> entry : this.awaiting_response_queue.entrySet())
		{
			final CommandItem command = entry.getValue();
			if (command.timer != null)
				command.timer.cancel();
			callbackList.add(command.callback);
		}
		for (final CommandItem item : this.pendingCommandQueue)
			callbackList.add(item.callback);
		this.retransmitTimer.purge();
		this.awaiting_response_queue.clear();
		this.pendingCommandQueue.clear();
		this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.TERMINATING_STREAMS);
		this.streamLock.writeLock().lock();
		try
		{
			this.streamQueue.clear();
		}
		finally
		{
			this.streamLock.writeLock().unlock();
		}
		return callbackList;
	}

	public void CompleteCommand(final CommandItem aCommand, final IOResponseCodes aResponseCode, final byte[] aPayload, final boolean aProcessNext)
	{
		boolean removed;
		this.queueLock.writeLock().lock();
		try
		{
			removed = this.cancelAndRemoveAwaiting(aCommand);
			final long reuseTimeout = this.settings.GetReuseTimeout();
			// Keep the session open for reuse only while nothing is awaiting a response
			if (this.awaiting_response_queue.isEmpty())
				this.tcpClient.AddTimerTaskSessionReuse(reuseTimeout);
			else
				this.tcpClient.CancelSessionReuseTimer();
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		if (removed)
			aCommand.callback.MethodToCallback(new IOResponse(aResponseCode), new PayloadResponse(aCommand.payload_type, aPayload));
		if (aProcessNext)
			this.processQueue();
	}

	public StreamItem CompleteStream(final CommandItem aCommand, final byte aStreamIdentifier)
	{
		StreamItem completedStream = null;
		this.streamLock.writeLock().lock();
		try
		{
			if (this.streamQueue.containsKey(aStreamIdentifier))
				completedStream = this.streamQueue.remove(aStreamIdentifier);
		}
		finally
		{
			this.streamLock.writeLock().unlock();
		}
		this.queueLock.writeLock().lock();
		try
		{
			if (!this.pendingCommandQueue.isEmpty())
				this.commandQueue.add(0, this.pendingCommandQueue.remove(0));
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		return completedStream;
	}

	public boolean AddMNCPFrameToQueue(final MNCPFrame aFrame, final TransportCallback aCallback, final DeviceDiscoveryPayloadSpecifier aSpecifier, final boolean aInsertFirst, final boolean aResponseExpected)
	{
		boolean queued = false;
		this.queueLock.writeLock().lock();
		try
		{
			if (!this.commandQueue.IsFull())
			{
				if (aInsertFirst)
					this.commandQueue.add(0, new CommandItem(aFrame, aCallback, aSpecifier, aResponseExpected));
				else
					this.commandQueue.add(new CommandItem(aFrame, aCallback, aSpecifier, aResponseExpected));
				queued = true;
			}
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		return queued;
	}

	private void processQueue()
	{
		boolean commandSent = false;
		do
		{
			CommandItem toSend = null;
			this.queueLock.writeLock().lock();
			try
			{
				if (!this.awaiting_response_queue.IsFull() && !this.commandQueue.isEmpty())
				{
					toSend = this.commandQueue.remove(0);
					final byte[] streamBytes = toSend.frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);
					boolean streamReady = true;
					if (toSend.frame.GetLength() > this.GetMaximumFrameSize() && streamBytes == null)
						if (!this.CreateWriteStream(toSend))
						{
							this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.UNABLE_CREATE_WRITE_STREAM);
							this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RETRY_WRITE_STREAM);
							this.pendingCommandQueue.add(toSend);
							streamReady = false;
						}
					if (streamReady && toSend.response_expected)
					{
						final char sequenceNum = this.nextSequenceNumber();
						toSend.frame.GetMNCPHeader().SetSequenceNumber(sequenceNum);
						this.queueLock.writeLock().lock();
						try
						{
							this.awaiting_response_queue.InsertQueue(sequenceNum, toSend);
						}
						finally
						{
							this.queueLock.writeLock().unlock();
						}
					}
					else if (!streamReady)
						toSend = null;
				}
				else
					toSend = null;
			}
			finally
			{
				this.queueLock.writeLock().unlock();
			}
			if (toSend != null)
				if (this.connectAndWrite(toSend.frame))
				{
					if (toSend.response_expected)
					{
						this.queueLock.writeLock().lock();
						try
						{
							final char seq = toSend.frame.GetMNCPHeader().GetSequenceNumber();
							if (this.awaiting_response_queue.containsKey(seq))
								this.scheduleRetransmit(toSend);
						}
						finally
						{
							this.queueLock.writeLock().unlock();
						}
					}
					commandSent = true;
				}
				else
				{
					MNCPItem.notifyCallbacks(this.collectAllCallbacks(), IOResponseCodes.UNABLE_TO_CONNECT);
					commandSent = false;
				}
			else
				commandSent = false;
		}
		while (commandSent);
	}

	private boolean removeAwaitingCommand(final CommandItem aCommand)
	{
		final char sequence = aCommand.frame.GetMNCPHeader().GetSequenceNumber();
		if (this.awaiting_response_queue.containsKey(sequence))
		{
			this.awaiting_response_queue.remove(sequence);
			return true;
		}
		return false;
	}

	private void requeueAwaitingCommands()
	{
		this.tcpClient.TerminateConnection();
		for (final Map.Entry<Character, CommandItem> entry : this.awaiting_response_queue.entrySet())
		{
			final CommandItem command = entry.getValue();
			if (command.timer != null)
				command.timer.cancel();
			command.timer = null;
			this.requeueCommand(command);
		}
		this.awaiting_response_queue.clear();
	}

	private void requeueCommand(final CommandItem aCommand)
	{
		if (aCommand.frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER) != null)
		{
			final MNCPFrameHeader header = aCommand.frame.GetMNCPHeader();
			final MNCPFrameOptions options = aCommand.frame.GetMNCPOptions();
			final byte[] streamData = options.GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);
			if (streamData.length > 1)
				System.err.println("Stream ID length invalid.");
			final Byte streamIdentifier = streamData[0];
			final StreamItem stream = this.CompleteStream(aCommand, streamIdentifier);
			if (stream != null)
			{
				if (stream.read_stream)
				{
					header.SetSTR(MNCPSTRValues.ABORT);
					options.SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, new byte[]
					{
							streamIdentifier
					});
				}
				else
				{
					header.SetSTR(MNCPSTRValues.STOP);
					options.SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, new byte[]
					{
							streamIdentifier
					});
				}
				aCommand.callback = new StreamAwaitingRestart(aCommand, this);
			}
		}
		this.commandQueue.add(0, aCommand);
	}

	private synchronized char nextSequenceNumber()
	{
		if (this.sequenceNumber == Character.MAX_VALUE)
			this.sequenceNumber = '\u0000';
		else
			this.sequenceNumber++;
		return this.sequenceNumber;
	}

	private void scheduleRetransmit(final CommandItem aCommand)
	{
		this.queueLock.writeLock().lock();
		try
		{
			final RetransmitTask retransmitTask = new RetransmitTask(aCommand, this.settings.GetMNCPRetryCount(), this);
			this.retransmitTimer.schedule(retransmitTask, this.settings.GetRetransmitTimeout());
			aCommand.timer = retransmitTask;
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
	}

	public void AddSupportedPayload(final byte aPayloadType, final PayloadFactory aFactory)
	{
		this.payloadFactories.put(aPayloadType, aFactory);
	}

	public boolean CreateReadStream(final CommandItem aCommand, final byte aStreamIdentifier)
	{
		this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.CREATE_READ_STREAM);
		boolean created = false;
		CommandItem abortCommand = null;
		this.streamLock.writeLock().lock();
		try
		{
			created = true;
			if (this.streamQueue.IsFull())
			{
				boolean foundExternalStream = false;
				for (final Map.Entry<Byte, StreamItem> streamEntry : this.streamQueue.entrySet())
				{
					final StreamItem existingStream = streamEntry.getValue();
					if (!existingStream.write_stream_acknowledged)
					{
						foundExternalStream = true;
						break;
					}
				}
				if (!foundExternalStream)
					created = false;
				else
				{
					this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.STREAM_QUEUE_FULL);
					this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.STREAM_ABORT);
					for (final Map.Entry<Byte, StreamItem> streamEntry : this.streamQueue.entrySet())
					{
						final StreamItem existingStream = streamEntry.getValue();
						if (!existingStream.write_stream_acknowledged)
						{
							existingStream.command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.ABORT);
							abortCommand = existingStream.command;
							break;
						}
					}
				}
			}
			if (this.streamQueue.get(aStreamIdentifier) != null)
				created = false;
			if (created)
			{
				aCommand.frame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, new byte[]
				{
						aStreamIdentifier
				});
				final StreamItem stream = new StreamItem(true, aCommand, this);
				created = this.streamQueue.InsertQueue(aStreamIdentifier, stream);
			}
		}
		finally
		{
			this.streamLock.writeLock().unlock();
		}
		if (abortCommand != null)
			this.NextCommand(abortCommand, true);
		return created;
	}

	public boolean CreateWriteStream(final CommandItem aCommand)
	{
		boolean created = false;
		this.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.CREATE_WRITE_STREAM);
		this.streamLock.writeLock().lock();
		try
		{
			if (!this.streamQueue.IsFull())
				for (byte i = 0; i < this.streamQueue.GetMaximumWriteSize(); i++)
					if (!this.streamQueue.containsKey((byte) i))
					{
						final MNCPFrameHeader header = aCommand.frame.GetMNCPHeader();
						final MNCPFrameOptions options = aCommand.frame.GetMNCPOptions();
						header.SetSTR(MNCPSTRValues.START);
						options.SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, new byte[]
						{
								(byte) i
						});
						final StreamItem stream = new StreamItem(false, aCommand, this);
						stream.PrepareNextPayload();
						this.streamQueue.InsertQueue((byte) i, stream);
						created = true;
						break;
					}
		}
		finally
		{
			this.streamLock.writeLock().unlock();
		}
		return created;
	}

	public CommandItem GetAwaitingCommand(final char aSequenceNumber)
	{
		this.queueLock.writeLock().lock();
		try
		{
			if (this.awaiting_response_queue.containsKey(aSequenceNumber))
				return this.awaiting_response_queue.get(aSequenceNumber);
			return null;
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
	}

	public int GetMaximumFrameSize()
	{
		return this.settings.GetMaxFrameSize() > this.client_maximum_frame_size ? this.client_maximum_frame_size : this.settings.GetMaxFrameSize();
	}

	public StreamItem GetStream(final byte aStreamIdentifier)
	{
		this.streamLock.writeLock().lock();
		try
		{
			return this.streamQueue.get(aStreamIdentifier);
		}
		finally
		{
			this.streamLock.writeLock().unlock();
		}
	}

	public boolean HasSupportedMode(final String aMode)
	{
		return this.supported_mode_list.contains(aMode);
	}

	public void MoveAwaitingToPendingStream(final char aSequenceNumber)
	{
		this.queueLock.writeLock().lock();
		try
		{
			if (this.awaiting_response_queue.containsKey(aSequenceNumber))
			{
				final CommandItem command = this.awaiting_response_queue.get(aSequenceNumber);
				this.cancelAndRemoveAwaiting(command);
				this.pendingCommandQueue.add(command);
			}
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
	}

	public void NextCommand(final CommandItem aCommand, final boolean aInsertFirst)
	{
		this.queueLock.writeLock().lock();
		try
		{
			this.cancelAndRemoveAwaiting(aCommand);
			if (aInsertFirst)
				this.commandQueue.add(0, aCommand);
			else
				this.commandQueue.add(aCommand);
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		this.processQueue();
	}

	public void RetryAwaitingQueue()
	{
		this.queueLock.writeLock().lock();
		try
		{
			this.requeueAwaitingCommands();
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		this.processQueue();
	}

	public void RetryAwaitingQueueIfExists(final CommandItem aCommand)
	{
		this.queueLock.writeLock().lock();
		try
		{
			final char sequence = aCommand.frame.GetMNCPHeader().GetSequenceNumber();
			if (this.awaiting_response_queue.containsKey(sequence))
				this.requeueAwaitingCommands();
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		this.processQueue();
	}

	public void RetryCommand(final CommandItem aCommand)
	{
		this.queueLock.writeLock().lock();
		try
		{
			if (this.removeAwaitingCommand(aCommand))
				this.requeueCommand(aCommand);
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		this.processQueue();
	}

	public boolean Send(final byte[] aPayload, final TransportCallback aCallback, final DeviceDiscoveryPayloadSpecifier aSpecifier, final boolean aAdmin)
	{
		boolean queued = false;
		final char versionKey = MNCPItem.combineBytes(aSpecifier.GetPayloadMajorVersion(), aSpecifier.GetPayloadMinorVersion());
		final PayloadFactory factory = this.payloadFactories.get(aSpecifier.GetPayloadType());
		if (factory != null && factory.HasVersion(versionKey))
		{
			final MNCPFrame frame = new MNCPFrame(this.settings.GetMNCPMajorVersion(), this.settings.GetMNCPMinorVersion());
			frame.GetMNCPHeader().SetFrameHeader('\u0000', MNCPSTRValues.NORMAL, (byte) 0x0000, (byte) 0x0000, aSpecifier.GetPayloadType(), aSpecifier.GetPayloadMajorVersion(), aSpecifier.GetPayloadMinorVersion());
			frame.GetMNCPOptions().SetOptions(new byte[]
			{});
			if (aAdmin)
				frame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.ADMINISTATOR_PASSWORD, this.settings.GetAdministratorPassword());
			frame.GetMNCPPayload().SetPayload(aPayload);
			queued = this.AddMNCPFrameToQueue(frame, aCallback, aSpecifier, false, true);
			try
			{
				this.executor.submit(this::processQueue);
			}
			catch (final RejectedExecutionException ex)
			{}
		}
		return queued;
	}

	public void SendVersionPayload()
	{
		this.queueLock.writeLock().lock();
		try
		{
			final MNCPFrame frame = new MNCPFrame((byte) 0x0000, (byte) 0x0000);
			this.connectAndWrite(frame);
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		this.processQueue();
	}

	public void Shutdown()
	{
		this.tcpClient.Shutdown();
		this.executor.shutdown();
		this.retransmitTimer.cancel();
	}

	public void TerminateAll(final IOResponseCodes aFailureReason)
	{
		this.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.TERMINATING_ALL_COMMANDS);
		ArrayList<TransportCallback> callbackList;
		this.queueLock.writeLock().lock();
		try
		{
			callbackList = this.collectAllCallbacks();
			this.tcpClient.TerminateConnection();
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		MNCPItem.notifyCallbacks(callbackList, aFailureReason);
		this.processQueue();
	}

	public void TerminatePending(final IOResponseCodes aFailureReason)
	{
		this.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.TERMINATING_CURRENT_COMMANDS);
		ArrayList<TransportCallback> callbackList;
		this.queueLock.writeLock().lock();
		try
		{
			callbackList = this.collectPendingCallbacks();
			this.tcpClient.TerminateConnection();
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
		MNCPItem.notifyCallbacks(callbackList, aFailureReason);
		this.processQueue();
	}

	public void UpdateVersions()
	{
		this.queueLock.writeLock().lock();
		try
		{
			for (final CommandItem command : this.commandQueue)
				this.rebuildFrame(command);
			for (final Map.Entry<Character, CommandItem> entry : this.awaiting_response_queue.entrySet())
				this.rebuildFrame(entry.getValue());
		}
		finally
		{
			this.queueLock.writeLock().unlock();
		}
	}
}
