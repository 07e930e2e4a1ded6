/*
 * Writes one value into the same Device column for each address in turn, sending one database
 * command at a time. start sends the first update, and each successful, valid reply calls
 * writeNext for the next address. Once the array is used up, the StoreDaliSettingsHandler receives
 * a success response. The first transport failure, unparsable reply or rejected send stops the
 * chain and is reported to the handler with the latest DatabaseStatus.
 */
package com.zentaro.framework.gatewaytype.chill.common;

import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class DatabaseUpdateHandler implements RemoteDatabaseCommandCallback {

	private final Database database;
	private final Device device;
	private final int value;
	private final int[] addresses;
	private final StoreDaliSettingsHandler settingsHandler;
	/**
	 * Position of the next address to write; it is advanced before sending, so no address is
	 * written twice.
	 */
	private int index = 0;

	public DatabaseUpdateHandler(Database database,
			Device device,
			int value,
			int[] addresses,
			StoreDaliSettingsHandler settingsHandler) {
		this.database = database;
		this.device = device;
		this.value = value;
		this.addresses = addresses;
		this.settingsHandler = settingsHandler;
	}

	private void writeNext(DatabaseStatus status) {
		// An empty address array reports success at once without writing anything.
		if (index < addresses.length) {
			int address = addresses[index++];
			boolean success = database.DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Device>().Update(
					ChillGatewaySchema.Device, device, address, value), this);
			if (!success) {
				settingsHandler.DatabaseStoreCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR),
						status);
			}
		} else {
			settingsHandler.DatabaseStoreCallback(new IOResponse(), status);
		}
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(
			IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus status) {
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
			settingsHandler.DatabaseStoreCallback(response, status);
		} else if (!server.IsValidPacket()) {
			settingsHandler
					.DatabaseStoreCallback(
							new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT),
							status);
		} else {
			writeNext(status);
		}
	}

	public final void start() {
		// No reply exists yet, so OUT_OF_SYNC is reported if the first send fails or the array is
		// empty.
		writeNext(DatabaseStatus.OUT_OF_SYNC);
	}

}
