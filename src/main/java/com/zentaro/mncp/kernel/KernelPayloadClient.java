package com.zentaro.mncp.kernel;

import com.zentaro.mncp.kernel.enums.BootloaderModes;
import com.zentaro.mncp.kernel.enums.KernelCommands;

import java.nio.charset.Charset;
import java.text.Normalizer;

/**
 * This class is used to write a packet which will then be sent to a server using the
 * {@link KernelCommands} enumeration class.
 * 
 *
 */
public class KernelPayloadClient {

	/** The command type that should be listed with the {@link GeneratePayload()} method <br>
	 * For the command to not require an argument, use values listed in the table below
	 * <table>
	 * <th>
	 * <tr>
	 * <td>Function</td>
	 * <td>Command identifier</td>
	 * <td>Data Field</td>
	 * </tr>
	 * </th><br>
	 * <tr>
	 * <td>Reboot</td>
	 * <td>{@code 0x01}</td>
	 * <td>None</td>
	 * </tr>
	 * <tr>
	 * <td>FactoryReset</td>
	 * <td>{@code 0x02}</td>
	 * <td>None</td>
	 * </tr>
	 * <tr>
	 * <td>QueryBootloadResult</td>
	 * <td>{@code 0x06}</td>
	 * <td>None</td>
	 * </tr>
	 * </table>
	 * For the command to require the length of the data, and the data itself, use values listed in the
	 * below table.
	 * <table>
	 * <tr>
	 * <td>Function</td>
	 * <td>Command identifier</td>
	 * <td>Data Length Field</td>
	 * <td>Data Field</td>
	 * </tr>
	 * <tr>
	 * <td>StoreServerPassword</td>
	 * <td>{@code 0x03}</td>
	 * <td>{@code 0x00 - 0x10}</td>
	 * <td>0 - 16 Byte UTF-8 Encoded String</td>
	 * </tr>
	 * <tr>
	 * <td>StoreAdministratorPassword</td>
	 * <td>{@code 0x04}</td>
	 * <td>{@code 0x00 - 0x10}</td>
	 * <td>0 - 16 Byte UTF-8 Encoded String</td>
	 * </tr>
	 * <tr>
	 * <td>EnterBootloaderMode</td>
	 * <td>{@code 0x05}</td>
	 * <td>None</td>
	 * <td>1 Byte Bootload Mode</td>
	 * </tr> </table>
	 */
	private KernelCommands command;

	/** The string which can be attached to the {@link GeneratePayload()} method either for
	 * registration purposes or establishing new credentials. */
	private String password = "";

	/** The bootloader mode that should be sent to the server */
	private BootloaderModes bootloaderMode;

	public KernelPayloadClient() {
	}

	/**
	 * Enter the given bootloader mode to the kernel. Receives a response eventually.
	 * 
	 * @param bootloaderMode
	 * @return a {@code true} response if the bootloader mode is not {@code null}
	 */
	public boolean EnterBootloadMode(BootloaderModes bootloaderMode) {
		if (bootloaderMode != null) {
			command = KernelCommands.EnterBootloaderMode;
			this.bootloaderMode = bootloaderMode;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reboot the specified kernel. Does not receive a response.
	 * 
	 * @return a {@code true} response from the method always
	 */
	public boolean Reboot() {
		command = KernelCommands.Reboot;
		return true;
	}

	/**
	 * Perform a factory reset on the kernel. Does not receive a response.
	 * 
	 * @return a {@code true} response from the method always
	 */
	public boolean FactoryReset() {
		command = KernelCommands.FactoryReset;
		return true;
	}

	/**
	 * Store the specified server password. Receives a response from the server before performing
	 * the requested action.
	 * 
	 * @param password
	 *            the UTF-8 encoded password must be 0 - 16 bytes long
	 * @return a {@code true} response from the method if the password is valid and acceptable
	 */
	public boolean StoreServerPassword(String password) {
		if (isValidPassword(password)) {
			command = KernelCommands.StoreServerPassword;
			this.password = password;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Store the specified administrator password. Receives a response from the server before
	 * performing the requested action.
	 * 
	 * @param password
	 *            the UTF-8 encoded password must be 0 - 16 bytes long
	 * @return a {@code true} response if the method can receive the password, a {@code false} value
	 *         if otherwise
	 */
	public boolean StoreAdministratorPassword(String password) {
		if (isValidPassword(password)) {
			command = KernelCommands.StoreAdministratorPassword;
			this.password = password;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Query the result of the bootload. Receives a response.
	 * 
	 * @return a {@code true} response from the method always
	 */
	public boolean QueryBootloadResult() {
		command = KernelCommands.QueryBootloadResult;
		return true;
	}

	/**
	 * Is the password valid? Its NFC normalized UTF-8 encoding must be 0-16 bytes long.
	 * 
	 * @param password
	 * @return {@code true} if the password is short enough
	 */
	private static boolean isValidPassword(String password) {
		return Normalizer.normalize(password, Normalizer.Form.NFC).getBytes(Charset.forName("UTF-8")).length <= 16;
	}

	/**
	 * Gather all the collected information, which should be in{@link KernelCommands} and return
	 * the byte array value. The byte array will be empty if no command has been set.
	 * 
	 * @return a byte array to be sent over the network
	 */
	public byte[] GeneratePayload() {
		byte[] payload = new byte[0];
		if (command != null) {
			if (command.RequiresData()) {
				if (command == KernelCommands.EnterBootloaderMode) {
					payload = new byte[]{command.GetCommand(), bootloaderMode.GetByteValue()};
				} else {
					byte[] ascii_password = password.getBytes(Charset.forName("UTF-8"));
					payload = new byte[2 + ascii_password.length];
					payload[0] = command.GetCommand();
					payload[1] = (byte) ascii_password.length;
					System.arraycopy(ascii_password, 0, payload, 2, ascii_password.length);
				}
			} else {
				payload = new byte[]{command.GetCommand()};
			}
		}
		return payload.clone();
	}
}
