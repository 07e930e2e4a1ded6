package com.zentaro.framework.database;

import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.DatabaseCommands;
import com.zentaro.mncp.database.exceptions.ColumnDoesNotExist;
import com.zentaro.mncp.database.exceptions.ColumnLengthInvalid;
import com.zentaro.mncp.database.exceptions.RowDoesNotExist;
import com.zentaro.mncp.database.exceptions.TableDoesNotExist;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

/**
 * Handles sending database commands to the MNCP item.
 */
class DatabaseCommandSender
{
   /**
    * Sends the current command to the MNCP item.
    * @param <T> Database schema type.
    * @param <C> Database table type.
    * @param client MNCP payload client.
    * @param callback Callback.
    * @param item MNCP item.
    * @param db Database.
    * @return True if the command was sent.
    */
   @SuppressWarnings ( "incomplete-switch" )
   public static 
   < T extends Enum<T> & DatabaseSchemaEnum, 
     C extends Enum<C> & TableColumnsEnum >
   boolean sendCommand (
      final DatabasePayloadClient<T, C> client,
      final RemoteDatabaseCommandCallback callback,
      final MNCPItem item,
      final Database db )
   {
      // By default, the current command is not a write command, but for some
      // commands, we need to request a write lock from the MNCP item.

      boolean bAttemptWriteLockRequestOnError = false;

      // Evaluate the command.
      final DatabaseCommands cmd = client.GetCurrentCommand ( );

      // Determine whether the command is a write command.
      switch ( cmd )
      {
         // Insert, Update and Delete share one branch on purpose. Any other command stays a read
         // and skips the write-lock request.
         case Insert:
         case Update:
         case Delete:
            bAttemptWriteLockRequestOnError = true;
      }

      // If possible, generate a payload based on the current command.

      byte [] payload = null;
      // For write commands the payload is built here only to surface schema errors and is not
      // sent. DatabaseResponseHandler rebuilds it from the same client when it resends.
      try
      {
         payload = client.GeneratePayload ( );
      }
      catch ( final Exception ex )
      {
         // These errors are handled by first requesting a list of tables.

         if (
            ex instanceof TableDoesNotExist ||
            ex instanceof ColumnDoesNotExist ||
            ex instanceof ColumnLengthInvalid ||
            ex instanceof RowDoesNotExist )
         {
            // Send a request for a list of tables and let the callback deal
            // with it.

            return DatabaseCommandSender.sendShowTablesRequest (
               client,
               callback,
               db,
               item,
               new DatabaseResponseHandler <T, C> (
                  client,
                  callback,
                  db,
                  item,
                  bAttemptWriteLockRequestOnError ),
               bAttemptWriteLockRequestOnError );
         }

         // No other exceptions are expected.

         throw new RuntimeException ( ex );
      }

      // Otherwise forward the payload.

      if ( bAttemptWriteLockRequestOnError )
      {
         // A write command was specified; request a write lock first.

         return DatabaseCommandSender.sendWriteLockRequest (
            item,
            new DatabaseResponseHandler <T, C> (
               client,
               callback,
               db,
               item,
               true ) );
      }

      // Otherwise, a read command was specified; send the payload as usual.

      return DatabaseCommandSender.sendPayload (
         item, 
         payload, 
         new DatabaseResponseHandler <T, C> (
            client,
            callback,
            db,
            item,
            bAttemptWriteLockRequestOnError ),
         false );
   }

   /**
    * Sends a show tables request.
    * @param <T> Database schema type.
    * @param <C> Database table type.
    * @param client MNCP payload client.
    * @param callback Callback.
    * @param db Database.
    * @param item MNCP item.
    * @param itemCallback MNCP callback.
    * @param bPrioritySend Priority.
    * @return True if the request was sent.
    */
   public static 
   < T extends Enum<T> & DatabaseSchemaEnum, 
     C extends Enum<C> & TableColumnsEnum >
   boolean sendShowTablesRequest (
      final DatabasePayloadClient<T, C> client,
      final RemoteDatabaseCommandCallback callback,
      final Database db,
      final MNCPItem item,
      final MNCPItemCallback itemCallback,
      final boolean bPrioritySend )
   {
      // A separate client with the same schema and table builds the show-tables payload. This
      // leaves the current command of the original client untouched, so it can be resent later.
      // The request itself is always sent without priority; the flag is only handed on to
      // ShowTablesCallback.
      return DatabaseCommandSender.sendPayload (
         item, 
         new DatabasePayloadClient <T, C> ( 
            client.GetSchema ( ), 
            client.GetTable ( ) )
            .ShowTables ( )
            .GeneratePayload ( ), 
         new ShowTablesCallback <T, C> ( 
            client,
            callback,
            db,
            itemCallback,
            item,
            bPrioritySend ),
         false );
   }

   /**
    * Sends a write lock request.
    * @param <T> Database schema type.
    * @param <C> Database table type.
    * @param item MNCP item.
    * @param callback Callback.
    * @return True if the command was sent.
    */
   public static
   < T extends Enum<T> & DatabaseSchemaEnum, 
     C extends Enum<C> & TableColumnsEnum >
   boolean sendWriteLockRequest (
      final MNCPItem item,
      final MNCPItemCallback callback )
   {
      // The lock request is built from an empty client, so it needs no schema or table. Its
      // response goes to the given callback, which then decides whether to send the real command.
      return DatabaseCommandSender.sendPayload (
         item,
         new DatabasePayloadClient <T, C> ( )
            .RequestWriteLock ( )
            .GeneratePayload ( ),
         callback,
         false );
   }

   /**
    * Sends a payload to an MNCP item.
    * @param item MNCP item.
    * @param payload Data.
    * @param callback Callback.
    * @param bPrioritySend Priority.
    * @return True if the payload was sent.
    */
   public static boolean sendPayload (
      final MNCPItem item,
      final byte [] payload,
      final MNCPItemCallback callback,
      final boolean bPrioritySend )
   {
      // Every database payload goes through here and is tagged with the DATABASE payload type and
      // the fixed values 1 and 0.
      return item.Send ( 
         payload, 
         callback, 
         new DeviceDiscoveryPayloadSpecifier ( 
            PayloadType.DATABASE, 
            (byte) 1,
            (byte) 0 ), 
         bPrioritySend );
   }
}
