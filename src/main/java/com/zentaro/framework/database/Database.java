package com.zentaro.framework.database;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.database.interfaces.RawDatabaseCommandCallback;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.database.DatabasePayload;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.Schema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Facade for MNCP database interaction: transport, schema, and local EmbeddedDatabase sync.
 */
public class Database
{
	private final Transport transport;
	private final Schema<ChillGatewaySchema> chillGatewaySchema;
	private final EmbeddedDatabase embeddedDatabase;
	private final LocalDatabaseHandler localHandler;
	
	/**
	 * A stored commit value packs two 16-bit counters: the low half is the first counter and the
	 * high half is the second. For example, 327683 (0x00050003) gives 3 and 5.
	 */
	protected static final int COMMIT_COUNTER_BIT_SIZE = 16;
	protected static final int COMMIT_COUNTER_MASK = 0xFFFF;
	/**
	 * Commit counters always live in row 0 of their counter table.
	 */
	protected static final long COMMIT_COUNTER_ROW = 0;
	
	/**
	 * Constructs a database with the given transport, embedded database, and gateway info.
	 *
	 * @param transport the MNCP transport
	 * @param embeddedDatabase the local embedded database
	 * @param gatewayInfo local gateway information
	 */
	public Database(Transport transport, EmbeddedDatabase embeddedDatabase, GatewayInformation gatewayInfo)
	{
		this.transport = transport;
		// The database payload type must be registered with MNCP before any database command or
		// reply can be handled.
		transport.MNCP().RegisterPayload(PayloadType.DATABASE.value, new DatabasePayload());
		chillGatewaySchema = new Schema<ChillGatewaySchema>(ChillGatewaySchema.values());
		this.embeddedDatabase = embeddedDatabase;
		// Serial number and building id are kept as decimal strings because they become foreign
		// key values in local WHERE clauses.
		localHandler = new LocalDatabaseHandler(embeddedDatabase, ChillGatewaySchema.values(),
				Long.toString(gatewayInfo.serial_number), Long.toString(gatewayInfo.building_id));
	}
	
	/**
	 * Sends a database command to the gateway via MNCP.
	 *
	 * @param client the payload client for the command
	 * @param callback callback for the command result
	 * @param <C> columns enum type
	 * @return true if the command was sent successfully
	 */
	public <C extends Enum<C> & TableColumnsEnum> boolean DatabaseCommand(DatabasePayloadClient<ChillGatewaySchema, C> client,
			RemoteDatabaseCommandCallback callback)
	{
		client.SetSchema(chillGatewaySchema);
		// The schema is attached to the client before sending so the reply can be mapped to local
		// column names.
		return DatabaseCommandSender.sendCommand(client, callback, transport.MNCP().ByID(0), this);
	}
	
	/**
	 * Returns the commit counters for the given table as an int array.
	 *
	 * @param t the database table enum
	 * @param <T> the table schema enum type
	 * @return an array of commit counter values
	 */
	public <T extends Enum<T> & DatabaseSchemaEnum> int[] GetCommitCounters(T t)
  {
    // Returns {-1, -1} when the counters cannot be read: a null table, a missing row or column, or
    // a value that is not an integer. Callers treat -1 as having no local counter.
    int[] result;
    if (t == null) {
      result = new int[]{-1, -1};
      return result;
    }
    // The counter table is named after the simple class name of the table's commit counter enum,
    // and the column after that enum constant.
    Map<Long, Map<String, String>> data = this.localHandler.Select(
			t.GetCommitCounterEnum().getClass().getSimpleName(), t.GetCommitCounterEnum().name(), Database.COMMIT_COUNTER_ROW);
    
    if (!data.containsKey(Long.valueOf(Database.COMMIT_COUNTER_ROW))) {
      result = new int[]{-1, -1};
      return result;
    }
    if (!data.get(Long.valueOf(Database.COMMIT_COUNTER_ROW)).containsKey(t.GetCommitCounterEnum().name())) {
      result = new int[]{-1, -1};
      return result;
    }
    Integer values = MacoStringHandler.StringToInt(
      data.get(Long.valueOf(Database.COMMIT_COUNTER_ROW)).get(t.GetCommitCounterEnum().name())
    );
    if (values == null) {
      result = new int[]{-1, -1};
      return result;
    }
    int minCommitCounter = values.intValue() & Database.COMMIT_COUNTER_MASK;
    // Shift runs before the mask, so this is (value >> 16) & 0xFFFF. The mask clears the sign bits
    // that an arithmetic shift copies in when the high counter is 0x8000 or more.
    int maxCommitCounter = values.intValue() >> Database.COMMIT_COUNTER_BIT_SIZE & Database.COMMIT_COUNTER_MASK;
    return new int[]{minCommitCounter, maxCommitCounter};
  }
  
  public EmbeddedDatabase GetEmbeddedDatabase()
  {
    return embeddedDatabase;
  }
  
  public LocalDatabaseHandler GetLocalDatabaseHandler()
  {
    return this.localHandler;
  }
  
  public <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> Map<Integer, Map<String, String>> GetLocalIntIndex(T table, C col, long id)
  {
    Map<Long, Map<String, String>> select = this.localHandler.Select(table.name(), col.name(), id);
    HashMap<Integer, Map<String, String>> output = new HashMap<Integer, Map<String, String>>();
    Iterator<Map.Entry<Long, Map<String, String>>> it = select.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Long, Map<String, String>> pair = it.next();
      // Row ids above the int range are truncated here. Use GetLocalLongIndex when ids can be that
      // large.
      output.put(pair.getKey().intValue(), pair.getValue());
    }
    return output;
  }
  
  public <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> Map<Long, Map<String, String>> GetLocalLongIndex(T table, C col, long id)
  {
    return this.localHandler.Select(table.name(), col.name(), id);
  }
  
  public Transport GetTransportComponent()
  {
    return transport;
  }
  

	public boolean RawDatabaseCommand(byte[] message, RawDatabaseCommandCallback callback)
	{
		// The raw bytes are sent unchanged as a database payload through ByID(0). The callback
		// adapter converts the reply for the raw callback.
		return transport.MNCP().ByID(0)
				.Send(message, new RawDatabaseCallbackAdapter(callback), new DeviceDiscoveryPayloadSpecifier(PayloadType.DATABASE,
						(byte)1, (byte)0), true);
	}

	public <T extends Enum<T> & DatabaseSchemaEnum, C extends Enum<C> & TableColumnsEnum> int SetLocal(T table, C col,
			long id, String data) {
		// Creates the row with its keys when it does not exist yet, then writes the value.
		return localHandler.UpdateOrInsert(table.name(), col.name(), id, data);
	}
}
