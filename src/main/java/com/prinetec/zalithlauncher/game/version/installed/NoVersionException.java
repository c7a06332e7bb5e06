/*
 * Unchecked exception that carries only a message, so throwing code need not declare it.
 */
package com.prinetec.zalithlauncher.game.version.installed;

public class NoVersionException extends RuntimeException {
    public NoVersionException(String message) {
        super(message);
    }
}
