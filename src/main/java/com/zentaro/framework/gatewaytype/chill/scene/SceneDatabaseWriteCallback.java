/*
 * Maps the reply to a scene database command onto a QuerySceneItemCallback, forwarding the
 * database status each time. A transport failure is passed on as it is, an invalid packet becomes
 * FAILED_TO_PARSE_RESULT, and anything else counts as success.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class SceneDatabaseWriteCallback
  implements RemoteDatabaseCommandCallback
{
  public SceneDatabaseWriteCallback(QuerySceneItemCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus status)
  {
    if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, status);
    } else if (!server.IsValidPacket()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
    } else {
      // Only transport success and packet validity are checked; the content of the reply is not
      // read.
      this.callback.MethodToCallback(new IOResponse(), status);
    }
  }
  
  private final QuerySceneItemCallback callback;
}
