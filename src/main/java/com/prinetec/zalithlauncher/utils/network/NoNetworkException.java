/*
 * Unchecked exception with no message or cause, identified only by its type.
 */
package com.prinetec.zalithlauncher.utils.network;

public class NoNetworkException extends RuntimeException {
}
