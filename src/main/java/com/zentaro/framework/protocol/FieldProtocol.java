/*
 * Protocol component that accepts a command visitor together with a result callback.
 */
package com.zentaro.framework.protocol;

import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.visitor.CommandVisitor;

public interface FieldProtocol
{
    void Accept(CommandVisitor argv, CommandCallback callback);
}
