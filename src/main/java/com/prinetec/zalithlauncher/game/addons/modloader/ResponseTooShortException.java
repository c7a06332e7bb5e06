/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.prinetec.zalithlauncher.game.addons.modloader;

public class ResponseTooShortException extends RuntimeException {
    public ResponseTooShortException(String message) {
        super(message);
    }
}
