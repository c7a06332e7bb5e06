/*
 * Unchecked exception whose only content is a wrapped cause.
 */
package com.prinetec.zalithlauncher;

public class SplashException extends RuntimeException {
    public SplashException(Throwable throwable) {
        super(throwable);
    }
}
