/*
 * Declares an unchecked exception with no constructors or state beyond its serial version.
 */
package com.zentaro.mncp.sci.exceptions;

public class ShortAddressNotSupported extends RuntimeException {

    private static final long serialVersionUID = 1042751807710492764L;

}
