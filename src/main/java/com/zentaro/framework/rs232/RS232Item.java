package com.zentaro.framework.rs232;

import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.rs232.listeners.RS232ResponseEvent;
import com.zentaro.framework.rs232.listeners.RS232ResponseListener;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends one command at a time; the queue head is the command in flight until its reply or timeout.
 */
public class RS232Item implements RS232ResponseListener {
    public RS232Item() {
        comPort = new DefaultComPort();
        initialize();
    }

    /**
     * If Connect fails no listener is registered; the item still queues, and a Write the port
     * refuses reports its command as timed out.
     */
    public RS232Item(RS232ComPort port, String portName) {
        this.comPort = port;

        // is the COM port connected to the port specified
        if (this.comPort.Connect(portName)) {
            // register this item as the response listener
            this.comPort.AddRS232ResponseListener((char) 0, this);
        }

        // set up the send queue and timer
        initialize();
    }

    private void initialize() {
        this.sendQueue = new ArrayList<SendBundle>();
        this.busy = false;
        this.responseCallback = null;
        this.timer = new Timer();
        // Starting timeout lets ResponseReceived cancel something before the first send.
        this.timeout = new Timeout();
    }

    /**
     * Includes the command currently in flight.
     */
    public int CommandsToSend() {
        return this.sendQueue.size();
    }

    /**
     * Always true; the command's result arrives only through its callback.
     */
    public synchronized boolean Send(byte[] command, TransportCallback callback) {
        this.sendQueue.add(new SendBundle(command, callback));

        this.sendNext();

        return true;
    }

    private boolean sendNext() {
        boolean ret = false;

        // Does nothing while a command is in flight or the queue is empty.
        if (!busy && sendQueue.size() != 0) {
            this.responseCallback = this.sendQueue.get(0).callback;
            byte[] command = this.sendQueue.get(0).command;
            this.busy = true;

            if (this.comPort.Write(command)) {
                // A new task each time because a scheduled or cancelled TimerTask cannot be
                // scheduled again.
                this.timeout = new Timeout();
                // Each command gets one second for a reply.
                this.timer.schedule(this.timeout, 1000);
                ret = true;
            } else {
                this.responseCallback = null;
                this.busy = false;
                SendBundle failed = this.sendQueue.remove(0);
                failed.callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), new PayloadResponse(
                        new byte[0]));
                ret = this.sendNext();
            }
        }

        return ret;
    }

    /**
     * Runs on the Timer's background thread, not the thread that called Send.
     */
    public class Timeout extends TimerTask {
        public Timeout() {
            this.item = RS232Item.this;
        }

        @Override
        public void run() {
            synchronized (this.item) {
                // Nothing to do if a reply already completed the command this task was timing.
                if (this.item.timeout != this || !this.item.busy) {
                    return;
                }

                // Clears busy; the next queued command goes out below.
                this.item.busy = false;

                if (this.item.sendQueue.size() > 0) {
                    // The head is dropped before its callback gets COMMAND_TIMEOUT with an empty
                    // payload, so a Send from the callback cannot resend or drop the wrong command.
                    this.item.sendQueue.remove(0).callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), new PayloadResponse(
                            new byte[0]));
                }

                this.cancel();
                // Purge drops cancelled tasks from the timer's queue.
                this.item.timer.purge();

                this.item.sendNext();
            }
        }

        private RS232Item item;
    }

    public static class SendBundle {
        public byte[] command;
        public TransportCallback callback;

        public SendBundle(byte[] command, TransportCallback callback) {
            // Copied so later changes to the caller's array do not alter the queued command.
            this.command = command.clone();
            this.callback = callback;
        }
    }

    @Override
    public synchronized void ResponseReceived(RS232ResponseEvent event) {
        // The response must hold at least five bytes, since all five are printed below.
        byte status = event.GetCommandResponse()[0];
        // Low three status bits of 3, 4 or 5 mean no reply: 0x13 gives 3 and is ignored, while
        // 0x02 gives 2 and completes the command.
        boolean is_reply = !((status & 0x7) >= 0x3 && (status & 0x7) <= 0x5);

        if (is_reply && this.busy && this.sendQueue.size() > 0) {
            // Cancelled before dequeuing so the timeout cannot also report this command.
            this.timeout.cancel();
            this.timer.purge();

            this.busy = false;
            // Assumes the reply belongs to the queue head.
            this.sendQueue.remove(0);
            System.out.println((String.format("%02x %02x %02x %02x %02x", event
                    .GetCommandResponse()[0], event
                    .GetCommandResponse()[1], event
                    .GetCommandResponse()[2], event
                    .GetCommandResponse()[3], event
                    .GetCommandResponse()[4]
            )));

                // Uses the callback captured when the head was sent.
                this.responseCallback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_SUCCESSFUL), new PayloadResponse(event.GetCommandResponse()));

                // Starts the next queued command once this reply is delivered.
                this.sendNext();
            }
    }

    private RS232ComPort comPort;
    List<SendBundle> sendQueue;
    boolean busy;
    private TransportCallback responseCallback;
    Timer timer;
    Timeout timeout;
}
