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
 * Handles a description of a remote table.
 * @param <T> Database schema type.
 * @param <C> Database table type.
 */
final class TableSyncCallback
< T extends Enum<T> & DatabaseSchemaEnum, 
  C extends Enum<C> & TableColumnsEnum > 
implements MNCPItemCallback
{
   /** Client. */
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
    * @param inClient Client.
    * @param inCallback External callback.
    * @param db Database. 
    * @param inItemCallback MNCP item callback.
    * @param inItem MNCP item.
    * @param bRequestWriteLockIfNotReceived Write request.
    */
   TableSyncCallback (
      final DatabasePayloadClient <T, C> inClient,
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
      // When true, the original command is a write, so resending it starts with a new write-lock
      // request.
      this.bAttemptWriteLockRequestOnError = bRequestWriteLockIfNotReceived;
   }

   /**
    * Handles a local database synchronization attempt.
    * @see MNCPItemCallback#MethodToCallback ( IOResponse, PayloadResponse )
    */
   @Override
   public final void MethodToCallback (
      final IOResponse IOR, 
      final PayloadResponse PR )
   {
      // If the response was OK (even if the command failed), then the packet
      // was transmitted as expected. The error message returned after a
      // failed command gets parsed later.

      if ( IOResponseCodes.COMMAND_SUCCESSFUL.GetValue ( ) 
         == IOR.GetResponseCode ( ) )
      {
         // The response should be a description of the table that was
         // queried.

         final DatabasePayloadServer <T> server = 
            new DatabasePayloadServer <T> ( 
               this.client.GetSchema ( ), 
               this.client.GetTable ( ), 
               PR.data );

         // Synchronize the local database with the table description.

         LocalDatabaseSynchronizer.ParseServerResponse ( 
            server, 
            new DatabasePayloadClient <T, C> ( 
               this.client.GetSchema ( ) )
                  .DescribeTable ( this.client.GetTable ( ) ), 
            this.database );

         // If the packet was valid, the original query is resent.

         if ( ! ( server.IsValidPacket ( ) && this.resend ( ) ) )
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
    * Resends the original command, requesting a write lock first if needed.
    * @return True if the payload was sent.
    */
   private boolean resend ( )
   {
      boolean result = false;

      // Determine whether a write lock should be requested first.

      if ( this.bAttemptWriteLockRequestOnError )
      {
         // For a write command only the lock request is resent. The real payload is rebuilt by
         // itemCallback when the lock response arrives.
         result = DatabaseCommandSender.sendWriteLockRequest (
            this.item, 
            this.itemCallback );
      }

      else

      {
         try
         {
            // The payload is rebuilt after the local table was synchronised. If the schema still
            // does not match, this throws and false is returned. The caller then reports
            // FAILED_TO_PARSE_RESULT with OUT_OF_SYNC.
            final byte [] payload = this.client.GeneratePayload ( );

            // The response goes to itemCallback rather than to this object, so the original
            // handler takes over again and keeps its attempt count.
            result = DatabaseCommandSender.sendPayload (
               this.item, 
               payload, 
               this.itemCallback, 
               false );
         }
         catch ( final Exception ex )
         {
            // Only print the exception to the console for now.
            System.err.println ( ex.toString ( ) );
         }
      }

      return result;
   }
}
