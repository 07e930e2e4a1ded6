package com.zentaro.mncp.database.enums.schema.Local;

import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/**
 * Tables of the local database. Each constant carries the column enum of its table, and the
 * table's name matches that enum.
 */
public enum LocalSchema implements DatabaseSchemaEnum
{
	/* Stellt sämtliche Gebäude des Systems dar
	 */
	Buildings(
			255,
			com.zentaro.mncp.database.enums.schema.Local.tables.Buildings.values(), true),
	
	/* Dient der effizienten Identifikation von Änderungen
	 * in der Datenbasis auf dem Endgerät. Wenn Änderungen
	 * an der Datenbasis vorgeommen werden, werden die bislang
	 * bekannten Prüfziffernsummen verglichen. Da bekannt ist,
	 * dass im Fall einer Veränderung sich mindestens eine der
	 * Summen unterscheidet, kann anhand der unterschiedlichen
	 * Tabellen(-Enum-Nummern) die veränderte Tabelle identifiziert
	 * werden.
	 * Bei eventuellen Übertragungen können diese Informationen
	 * ausgetauscht werden um nicht unnötig eine lange Tabelle
	 * austauschen zu müssen
	 */
	CommitCounters(
			255,
			com.zentaro.mncp.database.enums.schema.Local.tables.CommitCounters.values(), true),
	
	EAN(
			255,
			com.zentaro.mncp.database.enums.schema.Local.tables.EAN.values(), true),
	
	/* Bietet eine komplette Liste aller geführten Gateways,
	 * sowie deren bei der Auslieferung bestimmten Eigenschaften.
	 * Hierzu zählt, welche MNCP-Versionen und welche Payload-
	 * Versionen durch die einzelnen Gateways unterstützt werden.
	 * Es werden nicht sämtliche dynamischen Daten abgespeichert,
	 * sondern lediglich jene Daten, welche bei der Übertragung
	 * besonders zur Initiation gebraucht werden um ein Gateway
	 * in das System einzubinden.
	 * Die statischen Daten sind aktuell: Seriennummer, Host,
	 * Port-Nummer, unterstützte Optionen, unterstützte Modi, IPv4-
	 * Adresse, MAC, MFS, Timeout-Limit, Artikel-Nummer, SPL, PPL,
	 * MNCPv, SPT, FV
	 */
	LocalGateways(
			255,
			com.zentaro.mncp.database.enums.schema.Local.tables.LocalGateways.values(), true),
	
	/* Interpretiert die Payload-Versionen, welche das Protokoll
	 * nutzt um mit dem Endgerät zu kommunizieren.
	 */
	PayloadVersions(
			255,
			com.zentaro.mncp.database.enums.schema.Local.tables.PayloadVersions.values(), true),
	
	Timestamps(
			255,
			com.zentaro.mncp.database.enums.schema.Local.tables.Timestamps.values(), true)
	;
	
	/**
	 * The constructor never assigns this field, so every table reports 255. That is also the value
	 * each constant passes.
	 */
	private int										index				= 255;
	private Enum< ? extends TableColumnsEnum>[]		columnEnums			= null;
	private boolean									autoInsertEnabled	= true;
	
	LocalSchema(
			int databaseIndex,
			Enum< ? extends TableColumnsEnum>[] TablesEnums,
			boolean autoInsertEnabled)
	{
		// The clone keeps the array held here apart from the one passed in. A null argument leaves
		// the columns null.
		this.columnEnums = (TablesEnums == null) ? null : TablesEnums.clone();
		// Set to true whatever the argument says. Every constant passes true.
		this.autoInsertEnabled = true;
	}
	
	@Override
	public final boolean AutoInsert()
	{
		return autoInsertEnabled;
	}
	
	@Override
	public final Enum< ? extends TableColumnsEnum>[] GetColumnEnums()
	{
		// Returns a fresh copy on each call, so callers cannot replace or reorder this table's
		// columns.
		return columnEnums.clone();
	}
	
	@Override
	public final Enum< ? extends TableColumnsEnum> GetCommitCounterEnum()
	{
		// No local table names a commit counter column, so callers must handle null.
		return null;
	}
	
	@Override
	public final int GetIndex()
	{
		return index;
	}
}
