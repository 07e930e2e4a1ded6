package com.zentaro.framework.database;

import com.zentaro.framework.database.interfaces.RawDatabaseCommandCallback;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;

/**
 * Adapts an MNCP callback to a {@link RawDatabaseCommandCallback}.
 */
final class RawDatabaseCallbackAdapter implements MNCPItemCallback
{
   /** Callback */
   private final RawDatabaseCommandCallback callback;

   /**
    * Constructor.
    * @param inCallback Callback.
    */
   RawDatabaseCallbackAdapter ( final RawDatabaseCommandCallback inCallback )
   {
      this.callback = inCallback;
   }

   /**
    * Forwards the response and its raw data to the wrapped callback.
    * @see MNCPItemCallback#MethodToCallback
    * ( IOResponse, PayloadResponse )
    */
   @Override
   public final void MethodToCallback (
      final IOResponse IOR,
      final PayloadResponse PR )
   {
      // Only the raw data of the payload response is passed on; the other fields of PR are
      // dropped.
      this.callback.MethodToCallback ( IOR, PR.data );
   }
}
