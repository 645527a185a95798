/*
 * Stand-in for the mobile backend SDK's error (see NCMB): an error code such as "E409001" for a
 * duplicate, and a message.
 */
package com.nifty.cloud.mb.core;

public class NCMBException extends Exception {

    public static final String DUPLICATE_VALUE = "E409001";
    public static final String NOT_FOUND = "E404001";

    private final String _code;

    public NCMBException(String code, String message) {
        super(message);
        _code = code;
    }

    public String getCode() {
        return _code;
    }
}
