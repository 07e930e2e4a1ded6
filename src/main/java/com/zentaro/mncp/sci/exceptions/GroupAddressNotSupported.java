/*
 * Declares an unchecked exception with no constructors or state beyond its serial version.
 */
package com.zentaro.mncp.sci.exceptions;

public class GroupAddressNotSupported extends RuntimeException {

    private static final long serialVersionUID = 6195295796436322375L;

}
