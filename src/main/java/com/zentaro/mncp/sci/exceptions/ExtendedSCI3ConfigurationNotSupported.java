/*
 * Declares an unchecked exception with no constructors or state beyond its serial version.
 */
package com.zentaro.mncp.sci.exceptions;

public class ExtendedSCI3ConfigurationNotSupported extends RuntimeException {

    private static final long serialVersionUID = 8255910569932880634L;

}
