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
import com.zentaro.mncp.database.enums.ErrorResponseCodes;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

/**
 * Handles responses to database commands sent by the framework.
 * @param <T> Database schema type.
 * @param <C> Database table type.
 */
final class DatabaseResponseHandler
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

   /** MNCP item. */
   private final MNCPItem item;

   /** Write request. */
   private final boolean bAttemptWriteLockRequestOnError;

   /** Number of attempts. */
   private int numberOfAttempts;

   /**
    * Constructor.
    * @param inClient Client.
    * @param inCallback External callback.
    * @param db Database.
    * @param inItem MNCP item.
    * @param bRequestWriteLockIfNotReceived Query a write lock if one was not 
    * received.
    */
   DatabaseResponseHandler (
      final DatabasePayloadClient <T, C> inClient,
      final RemoteDatabaseCommandCallback inCallback, 
      final Database db, 
      final MNCPItem inItem,
      final boolean bRequestWriteLockIfNotReceived )
   {
      this.client = inClient;
      this.callback = inCallback;
      this.database = db;
      this.item = inItem;
      this.bAttemptWriteLockRequestOnError = bRequestWriteLockIfNotReceived;
      // Counts every response this handler receives. Lock replies, resends and delayed sends all
      // pass this handler as their callback, so they are counted too.
      this.numberOfAttempts = 0;
   }

   /**
    * The error-code and lock switches below list only the cases that lead to a follow-up request.
    * Any other value sends nothing and ends in the failure report.
    */
   @SuppressWarnings ( "incomplete-switch" )
   @Override
   public final void MethodToCallback (
      final IOResponse IOR,
      final PayloadResponse PR )
   {
      // The count is increased before any check, so at most ten failed responses trigger
      // follow-ups. For example, on the 11th failed response nothing more is sent and the caller
      // is told of the failure.
      this.numberOfAttempts ++;

      if ( IOResponseCodes.COMMAND_SUCCESSFUL.GetValue ( ) 
         == IOR.GetResponseCode ( ) )
      {
         final DatabasePayloadServer <T> server = 
            new DatabasePayloadServer <T> ( 
               this.client.GetSchema ( ), 
               this.client.GetTable ( ),
               PR.data );

         // This switch statement determines the parsing operation based on
         // the current state (identified in the client) of the MNCP payload
         // client.

         boolean bStatusOK = false;
         // The client's current command decides how the response is parsed. Lock requests use a
         // separate client, so a lock reply is parsed by the branch for the original command.
         // After a ROW_DOES_NOT_EXIST conversion, the command here is Insert.
         switch ( this.client.GetCurrentCommand ( ) )
         {
            case DescribeTable:
               bStatusOK = server.ParseDescribeTable ( ); 
               break;
            case Select:
               bStatusOK = server.ParseSelect (
                  this.client.GetColumnFilter ( ), 
                  this.client.GetRowFilter ( ) ); 
               break;
            case ShowTables: 
               bStatusOK = server.ParseShowTables ( ); 
               break;
            case TableStatus:
               bStatusOK = server.ParseTableStatus ( 
                  this.client.GetRowFilter ( ) ); 
               break;
            // Insert, Update and Delete, and the replies to their lock requests, all land here.
            default: 
               bStatusOK = server.ParseUpdateInsertDeleteError ( ); 
               break;
         }

         // The local database is synchronised only after a successful parse. A failed parse never
         // touches it.
         if ( bStatusOK )
         {
            // Notify the caller about the data returned from the database,
            // along with whether the local database could be synchronized.

            this.callback.MethodToCallback (
               IOR,
               server, 
               LocalDatabaseSynchronizer.ParseServerResponse ( 
                  server, 
                  this.client, 
                  this.database )
                  ? DatabaseStatus.SYNCHRONISED
                  : DatabaseStatus.OUT_OF_SYNC );
         }
         else
         {
            // Whether a follow-up request was sent.

            boolean bRequestSent = false;

            if ( this.numberOfAttempts <= 10 )
            {
               if ( server.GetERR ( ) )
               {
                  // If the packet specifies an error code, then the required 
                  // steps are taken in response to the error.

                  final ErrorResponseCodes errorCode = server.GetErrorCode ( );

                  switch ( errorCode )
                  {
                     // The remote table is missing or has another version;
                     // request the list of tables.

                     case TABLE_DOES_NOT_EXIST:
                     case TABLE_VERSION_INVALID:

                        // This handler is passed on as the item callback, so the final resend
                        // comes back here and the attempt count carries on.
                        bRequestSent = DatabaseCommandSender.sendShowTablesRequest (
                           this.client, 
                           this.callback, 
                           this.database, 
                           this.item, 
                           this, 
                           this.bAttemptWriteLockRequestOnError );

                        break;

                     // A column is missing. Describe the table and attempt to
                     // synchronize the local table with the remote table.

                     case COLUMN_DOES_NOT_EXIST:

                        // A separate client describes the table. TableSyncCallback updates the
                        // local table and then resends the original command through this handler.
                        bRequestSent = DatabaseCommandSender.sendPayload (
                           item,
                           new DatabasePayloadClient <T, C> ( client.GetSchema ( ) )
                              .DescribeTable ( client.GetTable ( ) )
                              .GeneratePayload ( ),
                           new TableSyncCallback <T, C> ( 
                              client, 
                              callback,
                              database, 
                              this,
                              item,
                              bAttemptWriteLockRequestOnError ),
                           false );

                        break;

                     // The row does not exist. If allowed, turn the command
                     // into an insert operation and request a write lock.

                     case ROW_DOES_NOT_EXIST:

                        // Both conditions are required. A read such as Select on a missing row is
                        // never turned into an insert; it falls through to the failure report.
                        if ( 
                           this.client.GetTable ( ).AutoInsert ( ) &&
                           this.bAttemptWriteLockRequestOnError )
                        {
                           // This changes the shared client in place. From now on GeneratePayload
                           // builds an Insert, and later responses are parsed as Insert.
                           this.client.Insert ( 
                              this.client.GetTable ( ),
                              this.client.GetColumnFilter ( ),
                              this.client.GetRowFilter ( ),
                              this.client.GetData ( ) );

                           // The insert itself is sent only after the lock reply comes back to
                           // this handler.
                           bRequestSent = DatabaseCommandSender.sendWriteLockRequest (
                              this.item, this );
                        }

                        // Otherwise, nothing is sent and the caller is
                        // notified of the failure.

                        break;

                     // Read or write error; resend the command.

                     case READ_ERROR:
                     case WRITE_ERROR:

                        bRequestSent = this.resend ( );

                        break;
                  }
               }

               else

               {
                  // A lock value of zero or less means the device asked for nothing more, so no
                  // request is sent and the failure is reported.
                  if ( 0 < server.GetLock ( ) )
                  {
                     switch ( server.GetLock ( ) )
                     {
                        // For a write command, request a write lock again
                        // after a delay; otherwise resend the command after
                        // a delay.

                        case 1:
                           
                           // Value 1 means wait. A write command waits for a new lock, while a
                           // read command waits to resend the command itself.
                           bRequestSent = this.bAttemptWriteLockRequestOnError ?

                              this.requestLockAfterDelay ( 
                                 DatabaseResponseHandler.computeDelay ( 
                                    server.GetResponseCode ( ) ) )

                              : this.retryAfterDelay ( 
                                    DatabaseResponseHandler.computeDelay ( 
                                       server.GetResponseCode ( ) ) );

                           break;

                        // Request a write lock after a delay.

                        case 2:

                           bRequestSent = this.requestLockAfterDelay ( 
                              DatabaseResponseHandler.computeDelay ( 
                                 server.GetResponseCode ( ) ) );

                           break;

                        // Resend the command.

                        case 3: 

                           // Value 3 resends at once, with no delay.
                           bRequestSent = this.resend ( );

                           break;
                     }
                  }
               }
            }

            // Every path that sent nothing ends here. The report says FAILED_TO_PARSE_RESULT even
            // though the transport succeeded, and it passes the server so the caller can read the
            // error.
            if ( ! bRequestSent )
            {
               this.callback.MethodToCallback (
                  new IOResponse ( IOResponseCodes.FAILED_TO_PARSE_RESULT ),
                  server,
                  DatabaseStatus.OUT_OF_SYNC );
            }
         }
      }

      else

      {
         // The packet was not successfully received; forward the response.

         this.callback.MethodToCallback (
            IOR,
            new DatabasePayloadServer <T> ( ),
            DatabaseStatus.OUT_OF_SYNC );
      }
   }

   /**
    * Resends a payload originating from this thread.
    * @return True if the payload was sent.
    */
   private boolean resend ( )
   {
      boolean result = false;

      try
      {
         final byte [] payload = this.client.GeneratePayload ( );

         // The write flag is also used as the priority flag, so resent write commands go out with
         // priority and reads do not.
         result = DatabaseCommandSender.sendPayload (
            this.item, 
            payload, 
            this, 
            this.bAttemptWriteLockRequestOnError );
      }
      catch ( final Exception ex )
      {
         // Only print the exception to the console for now.
         System.err.println ( ex.toString ( ) );
      }

      return result;
   }

   /**
    * Sends a payload after an estimated delay.
    * @param delay Delay in milliseconds.
    * @return True if the payload was sent.
    */
   private boolean retryAfterDelay ( final long delay )
   {
      boolean result = false;

      try
      {
         // A true result means only that the payload was built and the thread was started. The
         // later send result is discarded by DelayedSendTask.
         this.sendDelayed ( this.client.GeneratePayload ( ), delay );
         result = true;
      }
      catch ( final Exception ex )
      {
         // Only print the exception to the console for now.
         System.err.println ( ex.toString ( ) );
      }

      return result;
   }

   /**
    * Sends a write lock request after an estimated delay.
    * @param delay Delay in milliseconds.
    * @return True if the payload was sent.
    */
   private boolean requestLockAfterDelay ( final long delay )
   {
      boolean result = false;

      try
      {
         // An empty client builds the lock request, so the shared client keeps its current command
         // for the resend after the lock is granted.
         this.sendDelayed ( 
            new DatabasePayloadClient <T, C> ( )
               .RequestWriteLock ( )
               .GeneratePayload ( ), 
            delay );

         result = true;
      }
      catch ( final Exception ex )
      {
         // Only print the exception to the console for now.
         System.err.println ( ex.toString ( ) );
      }

      return result;
   }

   /**
    * Gets a heuristic delay estimate based on the server response code.
    * @param responseCode Response code.
    * @return Time in milliseconds.
    */
   private static int computeDelay ( final int responseCode )
   {
      // The delay is ten times the response code, capped at 5000 ms. For example, code 120 gives
      // 1200 ms and code 700 gives 7000, which is capped to 5000.
      int result = 10 * responseCode;

      if ( 5000 < result )
      {
         result = 5000;
      }

      return result;
   }

   /**
    * Sends a payload after a delay.
    * @param payload Data.
    * @param delay Delay in milliseconds.
    */
   private void sendDelayed ( final byte [] payload, final long delay )
   {
      ( new Thread (
         new DelayedSendTask (
            this.item, 
            payload, 
            this, 
            this.bAttemptWriteLockRequestOnError, 
            delay ) ) ).start ( );
   }
}
