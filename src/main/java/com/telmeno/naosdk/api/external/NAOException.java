/*
 * Checked exception that carries only a message for SDK failures.
 */
package com.telmeno.naosdk.api.external;

public class NAOException extends Exception {
    public NAOException(String message) {
        super(message);
    }
}
