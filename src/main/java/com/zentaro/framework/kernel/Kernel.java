package com.zentaro.framework.kernel;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.kernel.interfaces.KernelRestartCallback;
import com.zentaro.framework.kernel.interfaces.StorePasswordCallback;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayload;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;
import com.zentaro.mncp.kernel.KernelPayload;
import com.zentaro.mncp.kernel.KernelPayloadClient;

/**
 * The Kernel class contains fields and methods that would be commonly used with the Kernel payload. Direct interaction
 * with the gateway via Kernel commands should be carried out using this class
 */
public class Kernel
{
	/**
	 * Local copies, changed only after validation and always set on the transport's MNCP at the
	 * same time.
	 */
	private String				administratorPassword	= "";
	private String				serverPassword			= "";

	private Transport	transport;

    private Gateway gateway;

    /**
     * Used to send a Kernel command over Network
     *
     * @param kernel_payload The payload to send over the Network
     * @param callback	The callback to execute when there is a result
     * @return  A value indicating whether the payload was successfully sent over the Network
     */
    public boolean KernelCommand(final KernelPayloadClient kernel_payload, final KernelCallback callback)
    {
        final byte[]                         payload_data = kernel_payload.GeneratePayload();

        final DeviceDiscoveryPayloadSpecifier my_specifier = new DeviceDiscoveryPayloadSpecifier(PayloadType.KERNEL, (byte)1, (byte)0);
        final KernelResponseAdapter            my_callback = new KernelResponseAdapter(callback);

        // Sent to every MNCP item on the transport; true only if every send succeeded. Replies
        // pass through KernelResponseAdapter, which maps kernel codes to IOResponseCodes before
        // callback runs.
        boolean successfully_sent = CommandBroadcaster.send(payload_data, my_callback, my_specifier, transport);

        return successfully_sent;
    }

	/**
	 * Instantiates a new instance of the Kernel Controller
	 * 
	 * @param transport	The transport used to send commands; the Kernel and Device Discovery payloads are registered on it
	 * @param gateway	The gateway whose cache is cleared after a factory reset
	 */
	public Kernel(final Transport transport, final Gateway gateway)
	{
		this.transport = transport;
		// Construction registers both payload types on the transport's MNCP; transport must not be
		// null.
		this.transport.MNCP().RegisterPayload(PayloadType.KERNEL.value, new KernelPayload());
        this.transport.MNCP().RegisterPayload(PayloadType.DEVICE_DISCOVERY.value,new DeviceDiscoveryPayload());

        this.gateway = gateway;
	}
	
	private static boolean isValidPassword(final String password)
    {
		boolean isValidPassword = false;
		
		if (password != null)
		{
			final int password_length = MacoStringHandler.LengthInBytes(password);
			
			// Empty is allowed; otherwise the password must be 8 to 16 UTF-8 bytes. Seven ASCII
			// characters fail, six two-byte characters (12 bytes) pass, and null fails.
			if (password_length == 0 || (password_length >= 8 && password_length <= 16))
			{
				isValidPassword = true;
			}	
		}
	    
        return isValidPassword;
	}
		
	/**
     * Reboots the gateway and then polls it until it is available again or the timeout has passed.
     *
     * @param callback A callback to handle the result of the KernelCommand.
     * @param timeout The timeout period in seconds that client will wait for the gateway to reboot
     * @return Returns true indicating whether or not the KernelCommand was able to be sent prior to starting
     */
	public boolean RebootGateway(final KernelRestartCallback callback, final int timeout)
    {
        final KernelPayloadClient payload_client = new KernelPayloadClient();
        payload_client.Reboot();

        // Seconds to milliseconds: 30 becomes 30000. Values above 2147483 seconds overflow int.
        final int timeoutMillis = timeout * 1000;

        // On success, timeout or connection failure, RebootCallback starts polling; any other
        // result goes straight to callback.
        return KernelCommand(payload_client, new RebootCallback(callback, this.transport, timeoutMillis));
    }

	/**
     * Resets the gateway to its factory settings. On success the gateway is removed from the cache.
     *
     * @param callback A callback to handle the result of the KernelCommand.
     * @param timeout Not used
     * @return Returns true indicating whether or not the KernelCommand was able to be sent prior to starting
     */
    public boolean ResetFactorySettings(final KernelRestartCallback callback, final int timeout)
    {
        final KernelPayloadClient payload_client = new KernelPayloadClient();
        payload_client.FactoryReset();

        // timeout is not passed on. The gateway is removed from the cache only on success, and
        // callback is always called afterwards.
        return KernelCommand(payload_client,new CacheClearingCallback(callback, this.gateway));
	}

	/**
	 * Takes a string representation of the password and converts it into its byte equivalent.
	 * 
	 * @param administrator_password	The password to convert
	 * @return	A value indicating if we were able to set the administrator password
	 */
	public boolean SetAdministratorPassword(final String administrator_password)
    {
		boolean success;
		
		// Changes only local state and the transport's MNCP; nothing is sent to the gateway. An
		// invalid password leaves both unchanged.
		if (Kernel.isValidPassword(administrator_password))
		{
			this.administratorPassword = administrator_password;

            // The bytes are NFC-normalized UTF-8.
            transport.MNCP().SetAdminitstratorPassword(MacoStringHandler.ToByteArray(this.administratorPassword));
			
			success = true;
		}
		else
		{
			success = false;
		}
		
        return success;
	}
	
	/**
	 * Takes a string representation of the password and converts it into its byte equivalent.
	 * 
	 * @param server_password	The password to convert
	 * @return	A value indicating if we were able to set the server password
	 */
	public boolean SetServerPassword(final String server_password)
    {
		boolean success;
		
		if (Kernel.isValidPassword(server_password))
		{
			this.serverPassword = server_password;
            transport.MNCP().SetServerPassword(MacoStringHandler.ToByteArray(this.serverPassword));
			success = true;
		}
		else
		{
			success = false;
		}
		
        return success;
	}

    /**
     * Stores the administrator password on the device. On success the password is also set locally.
     *
     * @param callback     A callback that will be executed when there is a result
     * @param password     The password to store
     * @return true indicating whether or not the KernelCommand was able to be sent
     */
	public boolean StoreAdminPassword(final StorePasswordCallback callback, final String password)
    {
        boolean result_output = false;

        // If the password is invalid or the payload can't be built, false is returned and callback
        // is never invoked.
        if (Kernel.isValidPassword(password))
        {
            final KernelPayloadClient payload_client = new KernelPayloadClient();
            boolean success_payload_generated = payload_client.StoreAdministratorPassword(password);

            if (success_payload_generated)
            {
                // The local password changes only after the gateway replies SUCCESS, inside
                // PasswordStoreResponseCallback.
                final PasswordStoreResponseCallback kernel_callback = new PasswordStoreResponseCallback(callback, password, PasswordType.ADMINISTRATOR, this);
                result_output = KernelCommand(payload_client, kernel_callback);
            }
        }

        return result_output;
	}
	
	/**
     * Stores the server password on the device. On success the password is also set locally.
     *
     * @param callback     A callback that will be executed when there is a result
     * @param password     The password to store
     * @return true indicating whether or not the KernelCommand was able to be sent
     */
	public boolean StoreServerPassword(final StorePasswordCallback callback, final String password)
    {
        boolean result_output = false;

        // As with the administrator password, an invalid password or failed payload returns false
        // without invoking callback.
        if (Kernel.isValidPassword(password))
        {
            final KernelPayloadClient payload_client = new KernelPayloadClient();
            boolean success_payload_generated = payload_client.StoreServerPassword(password);

            if (success_payload_generated)
            {
                final PasswordStoreResponseCallback kernel_callback = new PasswordStoreResponseCallback(callback, password, PasswordType.SERVER, this);
                result_output = KernelCommand(payload_client, kernel_callback);
            }
        }

        return result_output;
	}

    /**
     * Plain int constants so they can serve as switch labels in PasswordStoreResponseCallback.
     */
    static final class PasswordType
    {
        public static final int ADMINISTRATOR = 1;
        public static final int SERVER = 2;

        private static final int[] VALUES = new int[] { ADMINISTRATOR, SERVER };

        private PasswordType()
        {
        }

        /**
         * Returns the values that the enum can take
         *
         * @return A int[] containing all the values that this enum can take
         */
        public static int[] values()
        {
            // Returns a copy so callers cannot change VALUES.
            return VALUES.clone();
        }
    }
}
