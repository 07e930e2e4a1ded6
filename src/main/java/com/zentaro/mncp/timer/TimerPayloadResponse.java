/*
 * Parses a timer reply in stages: a known response code, a timer ID of 0-15 or 255, a length that
 * fits the code, and then per-byte timer statuses. A status reply fills only the status array. A
 * payload reply also decodes remaining time, flags, delay, type, version and task; any other code
 * sets those fields to -1. Getters are meant to be read after SetResponsePayload returns true.
 */
package com.zentaro.mncp.timer;

import com.zentaro.mncp.timer.enums.InUse;
import com.zentaro.mncp.timer.enums.Status;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TimerPayloadResponse {

    public final static int INVALID_VALUE = -1;

    private int timerId;

    private int timeRemaining;
    private int timerType;
    private int persistent;
    private int deleteOnCompletion;
    private int autoStart;
    private int delay;
    private int payloadType;
    private int payloadVersionMajor;
    private int payloadVersionMinor;

    private byte[] payloadTask;
    private TimerStatus[] timerStatuses;

    public static final int ALL_TIMERS = 255;

    private TimerResponseCodes responseCode;

    /**
     * Returns false at the first failed check without resetting fields already written, such as
     * the response code. A null array throws on the length read.
     */
    public boolean SetResponsePayload (byte[] payload)
    {
        if (payload.length < 2)
        {
            return false;
        }

        boolean dataValid = false;
        for (TimerResponseCodes code : TimerResponseCodes.values())
        {
            if (payload[0] == code.GetValue())
            {
                responseCode = code;
                dataValid = true;
                break;
            }
        }

        if (!dataValid)
        {
            return false;
        }

        // Masking reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        timerId = (int)(0x00ff & payload[1]); //Convert to unsigned

        dataValid = false;

        if ((timerId >= 0 && timerId <= 15) || (timerId == 255))
        {
            dataValid = true;
        }
        else
        {
            timerId = -1;
        }

        if (!dataValid)
        {
            return false;
        }

        dataValid = false;

        switch (responseCode)
        {
            case TIMER_STATUS:
                // A status reply is 3 bytes for a single timer, or 18 bytes for timer 255, which
                // gives 16 status bytes.
                if (((timerId != 0xff) &&(payload.length == 3)) || ((timerId == 0xff) && (payload.length == 18)))
                {
                    dataValid = true;
                }
                break;
            case TIMER_PAYLOAD:
                // Payload replies need at least 27 bytes, the fixed part that comes before the
                // task.
                if (payload.length >= 27)
                {
                    dataValid = true;
                }
                break;
            // Every other code must arrive as exactly the code byte and the timer ID.
            default:
                if (payload.length == 2)
                {
                    dataValid = true;
                }
                break;
        }

        if (!dataValid){
            return false;
        }

        dataValid = false;

        if (responseCode == TimerResponseCodes.TIMER_STATUS)
        {
            // Holds one status per byte after the two-byte header. Any byte that cannot be decoded
            // fails the whole parse.
            timerStatuses = new TimerStatus[payload.length - 2];
            for (int i = 0; i < timerStatuses.length; i++)
            {
                timerStatuses[i] = parseTimerStatus(payload[i + 2]);
                if (timerStatuses[i] == null){
                    dataValid = false;
                    break;
                }
                else{
                    dataValid = true;
                }
            }
        }
        else {
            timerStatuses = new TimerStatus[0];
            dataValid = true;
        }

        if (!dataValid)
        {
            return false;
        }

        if (responseCode == TimerResponseCodes.TIMER_PAYLOAD)
        {
            // Payload fields read here: bytes 2-5 remaining time little-endian, 6 status, 7 flags,
            // 10-13 delay, 24 type, 25-26 version, 27 onward the task. All other bytes are
            // skipped.
            ByteBuffer wrapper = ByteBuffer.wrap(Arrays.copyOfRange(payload, 2, 6));
            wrapper.order(ByteOrder.LITTLE_ENDIAN);
            timeRemaining = wrapper.getInt();
            timerStatuses = new TimerStatus[]{parseTimerStatus(payload[6])};

            if (timerStatuses[0] == null)
            {
                return false;
            }

            // Flag bits: bit 0 is timer type, 1 persistent, 2 delete on completion and 3 auto
            // start; each field ends up as 0 or 1.
            persistent = 0x01 & (payload[7] >> 1);
            timerType = 0x01 & payload[7];
            deleteOnCompletion = 0x01 & (payload[7] >> 2);
            autoStart = (0x01 & (payload[7] >> 3));
            // Delay is read only when the timer type is 1 and is -1 otherwise. For example, bytes
            // 10-13 of 10 27 00 00 give 10000.
            if (timerType == 1)
            {
                ByteBuffer wrapperDelay = ByteBuffer.wrap(Arrays.copyOfRange(payload, 10, 14));
                wrapperDelay.order(ByteOrder.LITTLE_ENDIAN);
                delay = wrapperDelay.getInt();
            }
            else
            {
                delay = -1;
            }

            // Masked to 0-255 so these values read as unsigned.
            payloadType = 0xFF & payload[24];
            payloadVersionMajor = 0xFF & payload[25];
            payloadVersionMinor = 0xFF & payload[26];

            // The task is everything after byte 26, so a reply of exactly 27 bytes gives an empty
            // task.
            payloadTask = Arrays.copyOfRange(payload, 27, payload.length);

        }
        else
        {
            // A successful non-payload parse clears values left by any earlier parse and leaves an
            // empty task rather than null.
            timeRemaining = INVALID_VALUE;
            timerType = INVALID_VALUE;
            persistent = INVALID_VALUE;
            deleteOnCompletion = INVALID_VALUE;
            autoStart = INVALID_VALUE;
            delay = INVALID_VALUE;
            payloadType = INVALID_VALUE;
            payloadVersionMajor = INVALID_VALUE;
            payloadVersionMinor = INVALID_VALUE;
            payloadTask = new byte[0];

        }

        return dataValid;
    }

    /**
     * The low seven bits select a Status by its value and the top bit marks the entry as in use.
     * For example, 0x86 gives IN_USE with IN_PROGRESS, and 0x03 gives DELETED with PAUSED. Returns
     * null when the low bits match no Status, as with 0x07.
     */
    private static TimerStatus parseTimerStatus(byte rawResponse)
    {
        TimerStatus timerStatus = null;

        Status status = null;
        InUse inUse;
        int rawStatus = (0x7f & rawResponse);

        for (Status candidate : Status.values())
        {
            if (candidate.GetValue() == rawStatus)
            {
                status = candidate;
                break;
            }
        }

        if (status != null)
        {
            if ((0xff & rawResponse) >= 0x80)
            {
                inUse = InUse.IN_USE;
            }
            else
            {
                inUse = InUse.DELETED;
            }
            timerStatus = new TimerStatus(inUse, status);
        }



        return timerStatus;
    }


    public int GetTimerID()
    {
        return timerId;
    }

    public TimerResponseCodes GetResponseCode()
    {
        return responseCode;
    }

    /**
     * Returns a copy, so callers cannot replace entries in the parsed array.
     */
    public TimerStatus[] GetTimerStatus()
    {
        return timerStatuses.clone();
    }

    public int GetPersistent(){
        return persistent;
    }

    public int GetAutoStart(){
        return autoStart;
    }

    public int GetDeleteOnCompletion() {
        return deleteOnCompletion;
    }

    public int GetDelay() {
        return delay;
    }

    public int GetTimerType() {
        return timerType;
    }

    public int GetTimeRemaining() {
        return timeRemaining;
    }

    public int GetPayloadType() {
        return payloadType;
    }

    public int GetPayloadVersionMajor() {
        return payloadVersionMajor;
    }

    public int GetPayloadVersionMinor(){
        return payloadVersionMinor;
    }

    public byte[] GetPayloadTask() {
        return payloadTask.clone();
    }
}
