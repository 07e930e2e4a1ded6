package com.zentaro.framework.database;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/**
 * Handles a request asking for a list of remotely stored tables.
 * @param <T> Database schema type.
 * @param <C> Database table type.
 */
final class ShowTablesCallback
< T extends Enum<T> & DatabaseSchemaEnum, 
  C extends Enum<C> & TableColumnsEnum>
implements MNCPItemCallback
{
   /** MNCP client. */
   private final DatabasePayloadClient <T, C> client;

   /** External callback. */
   private final RemoteDatabaseCommandCallback callback;

   /** Database. */
   private final Database database;

   /** MNCP item callback. */
   private final MNCPItemCallback itemCallback;

   /** MNCP item. */
   private final MNCPItem item;

   /** Write request. */
   private final boolean bAttemptWriteLockRequestOnError;

   /**
    * Constructor.
    * @param inClient MNCP client.
    * @param inCallback External callback.
    * @param db Database. 
    * @param inItemCallback MNCP item callback.
    * @param inItem MNCP item.
    * @param bRequestWriteLockIfNotReceived Write request.
    */
   ShowTablesCallback (
      final DatabasePayloadClient <T, C>  inClient, 
      final RemoteDatabaseCommandCallback inCallback, 
      final Database db,
      final MNCPItemCallback inItemCallback,
      final MNCPItem inItem,
      final boolean bRequestWriteLockIfNotReceived )
   {
      this.client = inClient;
      this.callback = inCallback;
      this.database = db;
      this.itemCallback = inItemCallback;
      this.item = inItem;
      // When true, the original command is a write. The flag is passed on to TableSyncCallback,
      // which then re-requests a lock instead of resending directly.
      this.bAttemptWriteLockRequestOnError = bRequestWriteLockIfNotReceived;
   }

   /**
    * Handles a request for a list of remotely stored tables.
    * @see MNCPItemCallback#MethodToCallback ( IOResponse, PayloadResponse )
    */
   @Override
   public void MethodToCallback (
      final IOResponse IOR,
      final PayloadResponse PR )
   {
      // If the response was OK (even if the command failed), then the packet
      // was transmitted as expected. The error message returned after a
      // failed command gets parsed later.

      if ( IOResponseCodes.COMMAND_SUCCESSFUL.GetValue ( ) 
         == IOR.GetResponseCode ( ) )
      {
         // The response should be a list of tables, as requested.

         final DatabasePayloadServer <T> server = 
            new DatabasePayloadServer <T> ( 
               this.client.GetSchema ( ),
               this.client.GetTable ( ), 
               PR.data );

         // Synchronize the local database with the response from the remote
         // machine.

        LocalDatabaseSynchronizer.ParseServerResponse ( 
           server, 
           new DatabasePayloadClient <T, C>( 
              this.client.GetSchema ( ), 
              this.client.GetTable ( ) )
              .ShowTables ( ),
           this.database );

         // If the packet was valid, the table is described next.

         if ( ! ( server.IsValidPacket ( ) && this.resendRequest ( ) ) )
         {
           // Otherwise, the callback has to be informed of the failure to
           // parse/process the remotely returned result.

           this.callback.MethodToCallback (
              new IOResponse ( IOResponseCodes.FAILED_TO_PARSE_RESULT ),
              new DatabasePayloadServer <T> ( ),
              DatabaseStatus.OUT_OF_SYNC );
         }
      }

      else

      {
         // If the packet was not successfully received, then there isn't much
         // that can be done externally. Callback without parsing the data;
         // because there isn't really anything to parse anyway.

         this.callback.MethodToCallback (
            IOR,
            new DatabasePayloadServer <T> ( ),
            DatabaseStatus.OUT_OF_SYNC );
      }
   }

   /**
    * Sends a request to describe the client's table.
    * @return True if the payload was sent.
    */
   private boolean resendRequest ( )
   {
      boolean result = false;

      try
      {
         // After the table list is synchronised, the client's own table is described with a
         // separate client, so the original command is kept. itemCallback is passed through
         // unchanged, so the response to the final resend reaches the original handler and not
         // this callback.
         result = DatabaseCommandSender.sendPayload ( 
            this.item,
            new DatabasePayloadClient <T, C> ( this.client.GetSchema ( ) )
               .DescribeTable ( this.client.GetTable ( ) )
               .GeneratePayload ( ), 
            new TableSyncCallback <T, C> ( 
               this.client, 
               this.callback, 
               this.database, 
               itemCallback,
               this.item,
               this.bAttemptWriteLockRequestOnError ),
            false );
      }
      catch ( final Exception ex )
      {
         // Only print the exception to the console for now.
         System.err.println ( ex.toString  ( ) );
      }

      // A false result, including an exception while building the describe payload, makes the
      // caller report FAILED_TO_PARSE_RESULT with OUT_OF_SYNC.
      return result;
   }
}
