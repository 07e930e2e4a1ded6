/*
 * Finishes a store-password command. When both the transport result and the kernel reply report
 * success, it records the password on the Kernel as the administrator or server password. It then
 * forwards the result to the StorePasswordCallback.
 */
package com.zentaro.framework.kernel;

import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.kernel.interfaces.StorePasswordCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadServer;
import com.zentaro.mncp.kernel.enums.KernelResponses;

final class PasswordStoreResponseCallback implements KernelCallback
{
    private StorePasswordCallback callback;
    private String password;
    private int passwordType;
    private Kernel kernel;

    public PasswordStoreResponseCallback(final StorePasswordCallback callback, final String password, final int passwordType, final Kernel kernel)
    {
        this.callback = callback;
        this.password = password;
        this.passwordType = passwordType;
        this.kernel = kernel;
    }

    @Override
    public final void MethodToCallback(IOResponse kernel_result, KernelPayloadServer payload)
    {
        if (kernel_result.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            // Only SUCCESS counts here, so a FLASH_SUCCESS reply, which the adapter mapped to
            // COMMAND_SUCCESSFUL, is rewritten to FAILED_TO_PARSE_RESULT.
            if (payload.GetResponseCode() == KernelResponses.SUCCESS)
            {
                // passwordType holds a Kernel.PasswordType value, 1 or 2; any other value stores
                // nothing but still reports success.
                switch (passwordType)
                {
                    case Kernel.PasswordType.ADMINISTRATOR:
                        // Revalidates the length and pushes the bytes to the transport; its
                        // boolean result is ignored.
                        kernel.SetAdministratorPassword(this.password);
                        break;

                    case Kernel.PasswordType.SERVER:
                        kernel.SetServerPassword(this.password);
                        break;

                    default:
                        break;
                }
            }
            else
            {
                kernel_result.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }
        }

        this.callback.MethodToCallback(kernel_result);
    }
}
