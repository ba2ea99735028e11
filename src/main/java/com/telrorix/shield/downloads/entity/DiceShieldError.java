/*
 * An exception that carries a string error code next to its message and optional cause, so a
 * handler can branch on the code rather than parse text. The known codes are constants in the
 * nested interface, and the static isOfCodes check lets a handler test any Throwable against
 * several codes at once.
 */
package com.telrorix.shield.downloads.entity;

public class DiceShieldError extends Exception {
    private final String code;

    public interface DiceShieldCode {
        String GENERAL = "-1";
        String DOWNLOAD_DOES_NOT_EXIST = "-100";
        String DOWNLOAD_IS_BEING_PROCESSED = "-101";
        String DOWNLOAD_ALREADY_EXIST = "-102";
        String INVALID_URL = "-103";
        String UNABLE_TO_STORE_LICENSE = "-104";
        String UNABLE_TO_STORE_IMAGE = "-105";
        String ACCESS_CHECK_ERROR = "-108";
        String MISSING_API_PARAMS = "-109";
        String MISSING_AUTH_TOKEN = "-110";
        String MEDIA_INFO_ERROR = "-112";
        String TOKEN_EXPIRED = "-206";
        String DOWNLOADS_ON_PAUSE = "-209";
        String DELETE_OFFLINE_ERROR = "-210";
        String DELETE_ERROR = "-211";
        String INVALID_ACTION_TOKEN = "-107";
        String ONLY_WIFI_NETWORK_ALLOWED = "-116";
    }
    
    public DiceShieldError(String code, String message) {
        super(message);
        this.code = code;
    }

    public DiceShieldError(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public DiceShieldError(String code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    /**
     * Errors built from a message alone get the GENERAL code.
     */
    public DiceShieldError(String message) {
        this(DiceShieldCode.GENERAL, message);
    }

    public String getCode() {
        return code;
    }
    
    /**
     * Returns false for null and for any Throwable not of this type, and false when no codes are
     * given; otherwise it returns true on the first exact match of the stored code.
     */
    public static boolean isOfCodes(Throwable error, String... codes) {
        if (error instanceof DiceShieldError) {
            for (String code : codes) {
                if (code.equals(((DiceShieldError) error).getCode())) {
                    return true;
                }
            }
            
            return false;
        }
        
        return false;
    }
}
