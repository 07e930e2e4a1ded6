/*
 * Final step of a line refresh: turns the result of the settings query into the end state of the
 * shared pollResponse.
 */
package com.zentaro.framework.gatewaytype.chill.control;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 This acts as a callback to notify whether a poll has completed or not
 */
final class RefreshCompletionCallback implements RefreshFromLineCallback
{
    private final PollResponse pollResponse;

    public RefreshCompletionCallback(PollResponse pollResponse)
    {
        this.pollResponse = pollResponse;
    }

    @Override
    public final void MethodToCallback(IOResponse io_response)
    {
        // Success marks COMPLETED at index 100, the top of the 0 to 100 range set when the refresh
        // started; failure sets ERROR and leaves the index unchanged, at the 90 written before the
        // query.
        if (io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.COMPLETED);
            this.pollResponse.SetCurrentIndex(100);
        }
        else
        {
            this.pollResponse.SetResponseCode(PollResponseCodes.ERROR);
        }
    }
}
