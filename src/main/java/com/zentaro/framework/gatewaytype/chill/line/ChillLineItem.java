/*
 * Implements one Chill gateway line. The constructor builds the protocol, device, rotary group,
 * group, scene and basic-timer components. The other methods send control, DALI or bootloader
 * commands through the shared Communication and translate the replies for the caller's callbacks.
 * Long address and destroy operations are run by a PollControlHandler and record progress in a
 * single PollResponse, which PollAddressNew and PollDestroyAddresses later copy out for callers.
 * AddressNew and DestroyAddresses share that PollResponse, so each first calls Renew on it and
 * sends nothing when Renew returns false.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import com.zentaro.framework.bootloader.interfaces.PollBootloaderCallback;
import com.zentaro.framework.bootloader.interfaces.StartBootloaderCallback;
import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.device.Device;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.ean.EAN;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.PollControlHandler;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollCompletedCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.PollStartedCallback;
import com.zentaro.framework.gatewaytype.chill.device.ChillDevice;
import com.zentaro.framework.gatewaytype.chill.group.ChillGroup;
import com.zentaro.framework.gatewaytype.chill.protocol.ChillProtocol;
import com.zentaro.framework.gatewaytype.chill.rotarygroup.ChillRotaryGroup;
import com.zentaro.framework.gatewaytype.chill.scene.ChillScene;
import com.zentaro.framework.gatewaytype.chill.timer.ChillBasicTimer;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.enums.LineComponentKeys;
import com.zentaro.framework.line.interfaces.CheckForNewDevicesCallback;
import com.zentaro.framework.line.interfaces.ClearSelectedCallback;
import com.zentaro.framework.line.interfaces.CommandStartedCallback;
import com.zentaro.framework.line.interfaces.IsSelectedCallback;
import com.zentaro.framework.line.interfaces.PollLineCallback;
import com.zentaro.framework.line.interfaces.PollUpdateFirmwareCallback;
import com.zentaro.framework.line.interfaces.TriggerOnSelectedCallback;
import com.zentaro.framework.protocol.Protocol;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.timer.BasicTimer;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.bootloader.enums.BootloaderResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.TargetType;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.sci.DALIPayloadCommand;
import com.zentaro.mncp.sci.DALITarget;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.enums.DALICommands;

import java.util.Map;
import java.util.Timer;

public class ChillLineItem extends LineItem
{
	/**
	 * Selection result reported when the IsSelected query fails; IsSelectedRetryTask also reports
	 * it when the query cannot be sent.
	 */
	public static final int INVALID_GROUP = -2;

	/**
	 * Progress record shared by AddressNew, DestroyAddresses and their completion callbacks; its
	 * response code decides which poll method may report it.
	 */
	private final PollResponse pollResponse = new PollResponse();

	private final Protocol protocol;
	private final Device device;
	private final RotaryGroup rotaryGroup;
	private final Group group;
	private final Scene scene;
	private final BasicTimer basicTimer;

	public ChillLineItem(final Communication communication, final Transport transport, final int lineID)
	{
		super(communication);

		line_ID = lineID;

		protocol = new ChillProtocol(communication);
		supported_components.put(LineComponentKeys.PROTOCOL, new int[] { 0, 0 });
		// Communication gets its own ChillProtocol instance, separate from the one held in the
		// protocol field.
		this.communication.SetProtocol(new ChillProtocol(communication));

		device = new ChillDevice(this.communication, line_ID);
		supported_components.put(LineComponentKeys.DEVICE, new int[] { 0, 0 });

		// Device must exist before this line because the rotary group and group constructors take
		// it, and the scene below takes the group, so this order must be kept.
		rotaryGroup = new ChillRotaryGroup(this.communication, line_ID, Device());
		supported_components.put(LineComponentKeys.ROTARY_GROUP, new int[] { 0, 0 });

		group = new ChillGroup(this.communication, line_ID, Device());
		supported_components.put(LineComponentKeys.GROUP, new int[] { 0, 0 });

		scene = new ChillScene(this.communication, line_ID, Group());
		supported_components.put(LineComponentKeys.SCENE, new int[] { 0, 0 });

		basicTimer = new ChillBasicTimer(transport);
		supported_components.put(LineComponentKeys.BASIC_TIMER, new int[] { 0, 0 });

		supported_components.put(LineComponentKeys.UPDATE_FIRMWARE, new int[] { 0, 0 });
	}

	@Override
	public boolean AddressNew(final CommandStartedCallback callbackMethod)
	{
		if (pollResponse.Renew(PollResponseCodes.SCANNING))
		{
			pollResponse.SetCurrentIndex(0);
			// Progress is reset to 0 of 100 before the command is sent.
			pollResponse.SetTotal(100);

			final ChillLineItem item = this;

			return communication.Control().ControlCommand(new ControlPayloadCommand(OperationType.START, CommandType.ADDRESS_NEW_DEVICES),
				new PollControlHandler(0, 100, communication.Control(), pollResponse, new ControlPayloadCommand(OperationType.POLL, CommandType.ADDRESS_NEW_DEVICES), new PollStartedCallback()
					{	
						@Override
						public final void MethodToCallback(final IOResponse response)
						{
							callbackMethod.MethodToCallback(response);
						}
					}, new PollCompletedCallback()
					{
						@Override
						public final void MethodToCallback(final IOResponse response)
						{
							// Only a successful reply moves the record to COMPLETED; any other
							// reply leaves it unchanged here.
							if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
							{
								item.pollResponse.SetResponseCode(PollResponseCodes.COMPLETED);
							}
						}
					}));
		}

		return false;
	}

	@Override
	public BasicTimer BasicTimer()
	{
		return basicTimer;
	}

	@Override
	public boolean CheckForNewDevices(final CheckForNewDevicesCallback callbackMethod)
	{
		// Each call creates a new poller and Timer, so separate checks share no polling state.
		return communication.Control().ControlCommand(new ControlPayloadCommand(OperationType.START, CommandType.CHECK_FOR_NEW), new CheckForNewDevicesPoller(callbackMethod, communication, new Timer()));
	}

	@Override
	public boolean ClearSelected(final ClearSelectedCallback callbackMethod)
	{
		// Sent to the broadcast address with sequential-DTR ignoring and retry both switched off.
		final DALIPayloadCommand payload = new DALIPayloadCommand(DALICommands.RotaryGroup.ROTARY_GROUP_CLEAR_SELECTED, new DALITarget(DALIAddressValues.BROADCAST));

		payload.SetIgnoreSequentialDTROnExecution((byte)0);
		payload.SetRetryOnFailureOnExecution((byte)0);

		return communication.Protocol().DALI().DALICommand(payload, new CommandCallback()
		{		
			@Override
			public void MethodToCallback(final IOResponse response, final byte[] message)
			{
				// Results are remapped: a successful reply is passed on as UNKNOWN_ERROR,
				// NO_ANSWER as a default IOResponse, and any other code unchanged.
				if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
				{
					callbackMethod.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
				}
				else if (response.GetResponseCode() == IOResponseCodes.NO_ANSWER.GetValue())
				{
					callbackMethod.MethodToCallback(new IOResponse());
				}
				else
				{
					callbackMethod.MethodToCallback(response);
				}
			}
		});
	}

	@Override
	public boolean DestroyAddresses(final CommandStartedCallback callbackMethod)
	{
		if (pollResponse.Renew(PollResponseCodes.DELETING_FROM_LINE))
		{
			pollResponse.SetCurrentIndex(0);
			pollResponse.SetTotal(100);

			// The poll handler gets 0 and 90 rather than 0 and 100. SettingsRefreshCompletion then
			// sets index 90 when the database refresh begins.
			return communication.Control().ControlCommand(new ControlPayloadCommand(OperationType.START, CommandType.DESTROY_TARGET, new ControlPayloadValidateTarget(TargetType.BROADCAST, 2)),
				new PollControlHandler(0, 90, communication.Control(), pollResponse, new ControlPayloadCommand(OperationType.POLL, CommandType.DESTROY_TARGET, new ControlPayloadValidateTarget(TargetType.BROADCAST, 2)),
					new PollStartedCallback()
					{
						@Override
						public final void MethodToCallback(final IOResponse response)
						{
							callbackMethod.MethodToCallback(response);
						}
					}, new SettingsRefreshCompletion(this, pollResponse)));
		}

		return false;
	}

	@Override
	public Device Device()
	{
		return device;
	}

	@Override
	public int GetEstimatedLineCurrent()
	{
		// Kept as a long so the running sum does not overflow before the final scaling.
		long estimated_current = 0;

		// Each device must resolve through its database row, its EAN column, a parsed EAN key and
		// an EANMap entry with a known current. A missing step or a current of -1 makes the whole
		// estimate 0. An empty device list also gives 0.
		for (DeviceItem device : Device())
		{
			Map<Integer, Map<String, String>> result = communication.Database().GetLocalIntIndex(ChillGatewaySchema.Device,
				com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.EAN, device.GetID());
			
			if (result.containsKey(device.GetID()))
			{
				if (result.get(device.GetID()).containsKey(com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.EAN.name()))
				{
					Long EAN_key = MacoStringHandler.StringToLong(result.get(device.GetID()).get(com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device.EAN.name()));

					if (EAN_key != null)
					{
						if (communication.EANMap().containsKey(EAN_key))
						{
							long estimated_device_current = ((EAN)communication.EANMap().get(EAN_key)).GetLineCurrent();

							if (estimated_device_current == -1)
							{
								return 0;
							}

							estimated_current += estimated_device_current;
						}
						else
						{
							return 0;
						}
					}
					else
					{
						return 0;
					}
				}
				else
				{
					return 0;
				}
			}
			else
			{
				return 0;
			}
		}

		// Divided by 1000 and rounded up: devices of 2500 and 1200 sum to 3700, which gives
		// ceil(3.7) = 4.
		return (int)Math.ceil((double)estimated_current / (double)1000);
	}

	@Override
	public int GetID()
	{
		return line_ID;
	}

	@Override
	public Group Group()
	{
		return group;
	}

	@Override
	public boolean IsSelected(final IsSelectedCallback callbackMethod)
	{
		final DALIPayloadCommand payload = new DALIPayloadCommand(DALICommands.RotaryGroup.ROTARY_GROUP_IS_SELECTED, new DALITarget(DALIAddressValues.BROADCAST));

		payload.SetIgnoreSequentialDTROnExecution((byte)0);
		payload.SetRetryOnFailureOnExecution((byte)0);

		return communication.Protocol().DALI().DALICommand(payload, new CommandCallback()
		{		
			@Override
			public void MethodToCallback(final IOResponse response, final byte[] message)
			{
				// On success the selection value is the third byte of the reply; otherwise it is
				// INVALID_GROUP, narrowed to the byte -2.
				final byte selectedResult = ((response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) ? message[2] : INVALID_GROUP);

				callbackMethod.MethodToCallback(response, selectedResult);
			}
		});
	}

	@Override
	public boolean PollAddressNew(final PollLineCallback callbackMethod)
	{
		// Only the address-new states are reported, and always as a fresh copy of the shared
		// record. In any other state nothing is called back and false is returned.
		if ((pollResponse.GetResponseCode() == PollResponseCodes.SCANNING) || (pollResponse.GetResponseCode() == PollResponseCodes.COMPLETED)
			|| (pollResponse.GetResponseCode() == PollResponseCodes.ERROR))
		{
			callbackMethod.MethodToCallback(new IOResponse(), new PollResponse(pollResponse.GetResponseCode(), pollResponse.GetCurrentIndex(), pollResponse.GetTotal()));
			return true;
		}

		return false;
	}

	@Override
	public boolean PollDestroyAddresses(final PollLineCallback callbackMethod)
	{
		// Accepts every state the destroy flow passes through, including REFRESHING_FROM_DATABASE,
		// which is set during the settings refresh.
		if ((pollResponse.GetResponseCode() == PollResponseCodes.DELETING_FROM_LINE) || (pollResponse.GetResponseCode() == PollResponseCodes.COMPLETED)
			|| (pollResponse.GetResponseCode() == PollResponseCodes.REFRESHING_FROM_DATABASE) || (pollResponse.GetResponseCode() == PollResponseCodes.ERROR))
		{
			callbackMethod.MethodToCallback(new IOResponse(), new PollResponse(pollResponse.GetResponseCode(), pollResponse.GetCurrentIndex(), pollResponse.GetTotal()));
			return true;
		}

		return false;
	}

	@Override
	public boolean PollUpdateFirmware(final PollUpdateFirmwareCallback callbackMethod)
	{
		return communication.Bootloader().PollBootloadStatus(new PollBootloaderCallback()
		{
			@Override
			public final void MethodToCallback(final IOResponse controlResponse, final com.zentaro.framework.line.PollResponse bootloaderResponse)
			{
				// Control failures pass through unchanged. A finished bootload whose code is not
				// COMPLETED_WITH_NO_ERRORS becomes UNKNOWN_ERROR. Anything else, including a
				// bootload still running, is passed on as the control response. The current index
				// is forwarded in every case.
				if (controlResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
				{
					callbackMethod.MethodToCallback(controlResponse, bootloaderResponse.GetCurrentIndex());
				}
				else
				{
					if (bootloaderResponse.HasCompleted() && (bootloaderResponse.GetResponseCode() != BootloaderResponseCodes.COMPLETED_WITH_NO_ERRORS))
					{
						callbackMethod.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), bootloaderResponse.GetCurrentIndex());
					}
					else
					{
						callbackMethod.MethodToCallback(controlResponse, bootloaderResponse.GetCurrentIndex());
					}
				}
			}
		});
	}

	@Override
	public Protocol Protocol()
	{
		return protocol;
	}

	@Override
	public RotaryGroup RotaryGroup()
	{
		return rotaryGroup;
	}

	@Override
	public Scene Scene()
	{
		return scene;
	}

	@Override
	public boolean TriggerOnSelected(final int value, final TriggerOnSelectedCallback callbackMethod)
	{
		// Accepts 0 to 300 inclusive; for example, 301 or -1 returns false before any command is
		// sent.
		if ((value < 0) || (value > 300))
		{
			return false;
		}

		// The trigger starts by clearing the selection, and ClearSelectedRetryStarter receives the
		// value and this line item for the steps after the clear.
		return ClearSelected(new ClearSelectedRetryStarter(callbackMethod, value, this));
	}

	@Override
	public boolean UpdateFirmware(final FirmwareItem firmwareItem, final CommandStartedCallback callbackMethod)
	{
		// Only firmware type 0 is handled; any other type returns false without contacting the
		// bootloader.
		if (firmwareItem.GetFirmwareType() != 0)
		{
			return false;
		}

		return communication.Bootloader().BootloadDevices(firmwareItem, new StartBootloaderCallback()
		{
			@Override
			public final void MethodToCallback(final IOResponse currentResponse)
			{
				callbackMethod.MethodToCallback(currentResponse);
			}
		});
	}
}
