/*
 * Waits a fixed delay on its own thread, then sends a prepared database payload to an item through
 * DatabaseCommandSender.sendPayload with the given callback and priority. DatabaseResponseHandler
 * starts one per delayed retry or lock request, so the response callback returns without blocking.
 */
package com.zentaro.framework.database;

import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.MNCPItemCallback;

final class DelayedSendTask implements Runnable
{
   /** Item. */
   private final MNCPItem item;

   /** Callback. */
   private final MNCPItemCallback callback;

   /** Data. */
   private final byte [] payload;

   /** Priority. */
   private final boolean bPrioritySend;

   /** Delay. */
   private final long delay;

   /**
    * @see java.lang.Runnable#run()
    */
   @Override
   public final void run()
   {
      try
      {
         // Interruption only cuts the wait short; the payload is still sent below.
         Thread.sleep ( this.delay );
      }
      catch ( final InterruptedException ex )
      {
         // Do nothing.
      }

      // The send result is dropped, because the handler already counted the retry as sent when it
      // started the thread.
      DatabaseCommandSender.sendPayload (
         this.item, 
         this.payload, 
         this.callback, 
         this.bPrioritySend );
   }

   /**
    * Constructor.
    * @param inItem Item.
    * @param inPayload Payload.
    * @param inCallback Callback.
    * @param inPrioritySend Priority.
    * @param inDelay Delay.
    */
   public DelayedSendTask (
      final MNCPItem inItem, 
      final byte [] inPayload,
      final MNCPItemCallback inCallback, 
      final boolean inPrioritySend, 
      final long inDelay )
   {
      this.item = inItem;
      this.payload = inPayload;
      this.callback = inCallback;
      this.bPrioritySend = inPrioritySend;
      this.delay = inDelay;
   }
}
