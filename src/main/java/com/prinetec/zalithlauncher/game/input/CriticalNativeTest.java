/*
 * invokeTest calls the native testCriticalNative with both modifier arguments set to zero.
 */
package com.prinetec.zalithlauncher.game.input;

public class CriticalNativeTest {

    public static native void testCriticalNative(int currMods, int mustMods);

    public static void invokeTest(){
        testCriticalNative(0,0);
    }
}
