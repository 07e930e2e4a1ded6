package com.zentaro.framework.gatewaytype.chill.protocol;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.dali.DALIProtocol;
import com.zentaro.framework.protocol.Protocol;

public class ChillProtocol extends Protocol
{
/******************************************************************************/
/*                                Construction                                */
/******************************************************************************/
	
	/**
	 * @param communication References a database and transport component 
	 * belonging to a unique client or remote licence that has a DALI 
	 * protocol component.
	 */
	public ChillProtocol(Communication communication)
	{
		// Registers a single DALI protocol under the key "DALI". Lookups in protocols must use the
		// same string that DALI_version holds.
		DALI_protocol = new DALIProtocol(communication.Database().GetTransportComponent());
		DALI_version = "DALI";
		protocols.put(DALI_version, DALI_protocol);
	}
}
