/*
 * Callback contract delivering a transport IOResponse together with a parsed DALIPayloadResponse.
 */
package com.zentaro.framework.dali;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.sci.DALIPayloadResponse;

public interface DALICallback {
	void MethodToCallback(IOResponse ioresponse, DALIPayloadResponse payloadresponse);
}
