/*
 * Builds the request bytes for a timer operation. A constructor fixes the operation and timer ID,
 * and for adding a timer also the task, type, version and delay. Flag setters then edit a bitmask,
 * and GeneratePayload checks the state and serialises it. ADD yields a 22-byte header plus the
 * task; every other operation yields only the operation byte and the timer ID.
 */
package com.zentaro.mncp.timer;

import com.zentaro.mncp.timer.enums.Operation;
import com.zentaro.mncp.timer.enums.PayloadType;
import com.zentaro.mncp.timer.exceptions.DelayOutOfBounds;
import com.zentaro.mncp.timer.exceptions.OperationNotSet;
import com.zentaro.mncp.timer.exceptions.PayloadTaskNotSet;
import com.zentaro.mncp.timer.exceptions.PayloadTypeNotSet;
import com.zentaro.mncp.timer.exceptions.PayloadVersion;
import com.zentaro.mncp.timer.exceptions.PayloadVersionNotSet;
import com.zentaro.mncp.timer.exceptions.TimerIDOutOfBounds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TimerPayloadCommand {

    private Operation operation;
    private byte timerId;
    private byte flags;
    private int delay;
    private PayloadType payloadType;
    private byte[] payloadTask;
    private PayloadVersion payloadVersion;

    public static final int NEXT_AVAILABLE_TIMER = 255;

    /**
     * Returns a fresh array on each call. It throws OperationNotSet when there is no operation,
     * and for ADD it throws when the type, task or version is missing, checked in that order.
     */
    public byte[] GeneratePayload()
    {
        byte [] payload;

        if (operation == null)
        {
            throw new OperationNotSet();
        }

        if (operation.equals(Operation.ADD)){

            if (payloadType == null) throw new PayloadTypeNotSet();
            if (payloadTask == null) throw new PayloadTaskNotSet();
            if (payloadVersion == null) throw  new PayloadVersionNotSet();

            // ADD layout: byte 0 operation, 1 timer ID, 2 flags, 3-4 zero, 5-8 delay, 9-18 zero,
            // 19 type, 20-21 version, 22 onward the task. A 3-byte task therefore gives 25 bytes.
            payload = new byte[payloadTask.length + 22];

            int value = delay;
            // The delay is written little-endian, so 1000 (0x3E8) becomes E8 03 00 00 at bytes
            // 5-8.
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            byte[] value_delay = buffer.putInt(value).array().clone();

            byte[] byte_ver = payloadVersion.GetByteValues();

            payload[0] = operation.GetByteValue();
            payload[1] = timerId;
            payload[2] = flags;

            System.arraycopy(value_delay, 0, payload, 5, value_delay.length);
            payload[19] = payloadType.GetByteValue();
            payload[20] = byte_ver[0];
            payload[21] = byte_ver[1];

            System.arraycopy(payloadTask, 0, payload, 22, payloadTask.length);

        } else {
            payload = new byte[] {operation.GetByteValue(), timerId};
        }


        return payload.clone();
    }



    /**
     * Accepts 0-15 or 255 and throws TimerIDOutOfBounds otherwise. 255 narrows to byte -1, which
     * is still 0xFF on the wire.
     */
    private static byte toTimerId(int timerId)
    {
        if (!(((timerId <= 15) && (timerId >= 0)) || (timerId == NEXT_AVAILABLE_TIMER)))
        {
            throw new TimerIDOutOfBounds();
        }

        byte id = 0x00;
        id |= (byte) timerId;
        return id;
    }

    public TimerPayloadCommand(){
        operation = null;
        timerId = 0x0;
        flags = (byte)0xff;
        payloadType = null;
        payloadTask = null;
    }

    /**
     * Flags and delay stay zero here, unlike in the full constructor. An ADD built this way throws
     * PayloadTypeNotSet when generated.
     */
    public TimerPayloadCommand(Operation op, int timer_id){
        operation = op;
        timerId = toTimerId(timer_id);
    }

    public TimerPayloadCommand(Operation op, PayloadType type, PayloadVersion version, byte[] task, int timer_id, int in_time) {
        operation = op;
        payloadType = type;
        payloadVersion = version;
        payloadTask = (task == null) ? null : task.clone();
        timerId = toTimerId(timer_id);

        // The timer ID is checked before the delay, so a bad ID throws TimerIDOutOfBounds first.
        // Negative delays throw DelayOutOfBounds, and zero is allowed.
        if (in_time < 0)
        {
            throw new DelayOutOfBounds();
        }
        else
        {
            delay = in_time;
        }

        flags = (byte)0xff;
    }

    /**
     * Sets or clears one bit of flags; the compound assignment narrows the int result back to a
     * byte. Bits in use are 0 periodic, 1 volatile, 2 delete on completion and 3 auto start, while
     * the remaining bits keep their starting value.
     */
    private void setFlag(boolean flag, int bit)
    {
        if (flag)
        {
            flags |= (1 << bit);
        }
        else
        {
            flags &= ~(1 << bit);
        }
    }

    public void SetTimerType(boolean periodic)
    {
        setFlag(periodic, 0);
    }

    public void SetVolatile(boolean is_volatile)
    {
        setFlag(is_volatile, 1);
    }

    public void SetDeleteOnCompletion(boolean delete_on_completion)
    {
        setFlag(delete_on_completion, 2);
    }

    public void SetAutoStart(boolean auto_start)
    {
        setFlag(auto_start, 3);
    }

}
