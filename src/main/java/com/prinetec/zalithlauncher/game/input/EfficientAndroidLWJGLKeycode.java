/*
 * Keeps two parallel arrays filled once at class load: entry i pairs an Android key code with a
 * GLFW key code, and the Android side is sorted so getIndexByKey can binary-search it. An index
 * from getIndexByKey must pass containsIndex before it reaches getValueByIndex, execKey or
 * execKeyIndex, which read the GLFW code and pass it to CallbackBridge.sendKeyPress. Reverse
 * lookups scan the GLFW side linearly and take the first match, so a GLFW code shared by several
 * Android keys resolves to the earliest entry; getSdlAndroidKeycode answers some of those codes
 * itself. getAndroidKeycode(char) skips the tables and asks the virtual keyboard's KeyCharacterMap
 * instead.
 */
package com.prinetec.zalithlauncher.game.input;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.Arrays;

import org.lwjgl.glfw.CallbackBridge;

/**
 * This class is made for translating Android, LWJGL GLFW and SDL keycodes.
 *
 * Lookups compare basic arrays instead of using a HashMap.
 */
public class EfficientAndroidLWJGLKeycode {
    /**
     * Must equal the number of add calls in the static block. Extra calls overflow the arrays
     * during class initialization. Too few calls leave trailing zero entries after larger codes,
     * which breaks the sorted order that binarySearch needs.
     */
    private static final int KEYCODE_COUNT = 112;
    /**
     * Declared above the static block because static initializers run in textual order and the
     * block writes into this array; entry i here pairs with entry i of sLwjglKeycodes.
     */
    private static final int[] sAndroidKeycodes = new int[KEYCODE_COUNT];
    /**
     * Holds GLFW codes as short because every value here is at most 348; some values repeat, such
     * as 256 for both BACK and ESCAPE.
     */
    private static final short[] sLwjglKeycodes = new short[KEYCODE_COUNT];

    /**
     * Next free slot for add; it reaches KEYCODE_COUNT once the static block has run.
     */
    private static int sNextIndex = 0;

    // Android keycode -> GLFW keycode, added in ascending Android keycode order for binary search
    static {
        add(KeyEvent.KEYCODE_UNKNOWN, (short) 0);
        add(KeyEvent.KEYCODE_HOME, (short) 268);
        add(KeyEvent.KEYCODE_BACK, (short) 256);
        add(KeyEvent.KEYCODE_0, (short) 48);
        add(KeyEvent.KEYCODE_1, (short) 49);
        add(KeyEvent.KEYCODE_2, (short) 50);
        add(KeyEvent.KEYCODE_3, (short) 51);
        add(KeyEvent.KEYCODE_4, (short) 52);
        add(KeyEvent.KEYCODE_5, (short) 53);
        add(KeyEvent.KEYCODE_6, (short) 54);
        add(KeyEvent.KEYCODE_7, (short) 55);
        add(KeyEvent.KEYCODE_8, (short) 56);
        add(KeyEvent.KEYCODE_9, (short) 57);
        // POUND shares 51 with KEYCODE_3, and KEYCODE_3 comes earlier, so a reverse lookup of 51
        // finds KEYCODE_3.
        add(KeyEvent.KEYCODE_POUND, (short) 51);
        add(KeyEvent.KEYCODE_DPAD_UP, (short) 265);
        add(KeyEvent.KEYCODE_DPAD_DOWN, (short) 264);
        add(KeyEvent.KEYCODE_DPAD_LEFT, (short) 263);
        add(KeyEvent.KEYCODE_DPAD_RIGHT, (short) 262);
        add(KeyEvent.KEYCODE_A, (short) 65);
        add(KeyEvent.KEYCODE_B, (short) 66);
        add(KeyEvent.KEYCODE_C, (short) 67);
        add(KeyEvent.KEYCODE_D, (short) 68);
        add(KeyEvent.KEYCODE_E, (short) 69);
        add(KeyEvent.KEYCODE_F, (short) 70);
        add(KeyEvent.KEYCODE_G, (short) 71);
        add(KeyEvent.KEYCODE_H, (short) 72);
        add(KeyEvent.KEYCODE_I, (short) 73);
        add(KeyEvent.KEYCODE_J, (short) 74);
        add(KeyEvent.KEYCODE_K, (short) 75);
        add(KeyEvent.KEYCODE_L, (short) 76);
        add(KeyEvent.KEYCODE_M, (short) 77);
        add(KeyEvent.KEYCODE_N, (short) 78);
        add(KeyEvent.KEYCODE_O, (short) 79);
        add(KeyEvent.KEYCODE_P, (short) 80);
        add(KeyEvent.KEYCODE_Q, (short) 81);
        add(KeyEvent.KEYCODE_R, (short) 82);
        add(KeyEvent.KEYCODE_S, (short) 83);
        add(KeyEvent.KEYCODE_T, (short) 84);
        add(KeyEvent.KEYCODE_U, (short) 85);
        add(KeyEvent.KEYCODE_V, (short) 86);
        add(KeyEvent.KEYCODE_W, (short) 87);
        add(KeyEvent.KEYCODE_X, (short) 88);
        add(KeyEvent.KEYCODE_Y, (short) 89);
        add(KeyEvent.KEYCODE_Z, (short) 90);
        add(KeyEvent.KEYCODE_COMMA, (short) 44);
        add(KeyEvent.KEYCODE_PERIOD, (short) 46);
        add(KeyEvent.KEYCODE_ALT_LEFT, (short) 342);
        add(KeyEvent.KEYCODE_ALT_RIGHT, (short) 346);
        add(KeyEvent.KEYCODE_SHIFT_LEFT, (short) 340);
        add(KeyEvent.KEYCODE_SHIFT_RIGHT, (short) 344);
        add(KeyEvent.KEYCODE_TAB, (short) 258);
        add(KeyEvent.KEYCODE_SPACE, (short) 32);
        add(KeyEvent.KEYCODE_ENTER, (short) 257);
        add(KeyEvent.KEYCODE_DEL, (short) 259);
        add(KeyEvent.KEYCODE_GRAVE, (short) 96);
        add(KeyEvent.KEYCODE_MINUS, (short) 45);
        add(KeyEvent.KEYCODE_EQUALS, (short) 61);
        add(KeyEvent.KEYCODE_LEFT_BRACKET, (short) 91);
        add(KeyEvent.KEYCODE_RIGHT_BRACKET, (short) 93);
        add(KeyEvent.KEYCODE_BACKSLASH, (short) 92);
        add(KeyEvent.KEYCODE_SEMICOLON, (short) 59);
        add(KeyEvent.KEYCODE_APOSTROPHE, (short) 39);
        add(KeyEvent.KEYCODE_SLASH, (short) 47);
        add(KeyEvent.KEYCODE_AT, (short) 50);
        add(KeyEvent.KEYCODE_PLUS, (short) 334);
        add(KeyEvent.KEYCODE_MENU, (short) 348);
        add(KeyEvent.KEYCODE_PAGE_UP, (short) 266);
        add(KeyEvent.KEYCODE_PAGE_DOWN, (short) 267);
        // ESCAPE shares 256 with BACK; getIndexByValue(256) returns BACK's index 2, while
        // getSdlAndroidKeycode returns ESCAPE directly.
        add(KeyEvent.KEYCODE_ESCAPE, (short) 256);
        add(KeyEvent.KEYCODE_FORWARD_DEL, (short) 261);
        add(KeyEvent.KEYCODE_CTRL_LEFT, (short) 341);
        add(KeyEvent.KEYCODE_CTRL_RIGHT, (short) 345);
        add(KeyEvent.KEYCODE_CAPS_LOCK, (short) 280);
        add(KeyEvent.KEYCODE_SCROLL_LOCK, (short) 281);
        add(KeyEvent.KEYCODE_META_LEFT, (short) 343);
        add(KeyEvent.KEYCODE_META_RIGHT, (short) 347);
        add(KeyEvent.KEYCODE_SYSRQ, (short) 283);
        add(KeyEvent.KEYCODE_BREAK, (short) 284);
        add(KeyEvent.KEYCODE_MOVE_HOME, (short) 268);
        add(KeyEvent.KEYCODE_MOVE_END, (short) 269);
        add(KeyEvent.KEYCODE_INSERT, (short) 260);
        add(KeyEvent.KEYCODE_F1, (short) 290);
        add(KeyEvent.KEYCODE_F2, (short) 291);
        add(KeyEvent.KEYCODE_F3, (short) 292);
        add(KeyEvent.KEYCODE_F4, (short) 293);
        add(KeyEvent.KEYCODE_F5, (short) 294);
        add(KeyEvent.KEYCODE_F6, (short) 295);
        add(KeyEvent.KEYCODE_F7, (short) 296);
        add(KeyEvent.KEYCODE_F8, (short) 297);
        add(KeyEvent.KEYCODE_F9, (short) 298);
        add(KeyEvent.KEYCODE_F10, (short) 299);
        add(KeyEvent.KEYCODE_F11, (short) 300);
        add(KeyEvent.KEYCODE_F12, (short) 301);
        add(KeyEvent.KEYCODE_NUM_LOCK, (short) 282);
        add(KeyEvent.KEYCODE_NUMPAD_0, (short) 320);
        add(KeyEvent.KEYCODE_NUMPAD_1, (short) 321);
        add(KeyEvent.KEYCODE_NUMPAD_2, (short) 322);
        add(KeyEvent.KEYCODE_NUMPAD_3, (short) 323);
        add(KeyEvent.KEYCODE_NUMPAD_4, (short) 324);
        add(KeyEvent.KEYCODE_NUMPAD_5, (short) 325);
        add(KeyEvent.KEYCODE_NUMPAD_6, (short) 326);
        add(KeyEvent.KEYCODE_NUMPAD_7, (short) 327);
        add(KeyEvent.KEYCODE_NUMPAD_8, (short) 328);
        add(KeyEvent.KEYCODE_NUMPAD_9, (short) 329);
        add(KeyEvent.KEYCODE_NUMPAD_DIVIDE, (short) 331);
        add(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, (short) 332);
        add(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, (short) 333);
        add(KeyEvent.KEYCODE_NUMPAD_ADD, (short) 334);
        add(KeyEvent.KEYCODE_NUMPAD_DOT, (short) 330);
        add(KeyEvent.KEYCODE_NUMPAD_COMMA, (short) 44);
        add(KeyEvent.KEYCODE_NUMPAD_ENTER, (short) 335);
        add(KeyEvent.KEYCODE_NUMPAD_EQUALS, (short) 336);
    }

    /**
     * Loaded once at class initialization; getAndroidKeycode(char) asks it which key events type a
     * given character.
     */
    private static final KeyCharacterMap mKcm = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    /**
     * Single-character scratch array reused by getAndroidKeycode(char), so each call overwrites
     * the previous character.
     */
    private static final char[] buffer = new char[1];

    /**
     * getIndexByKey returns a negative value for an Android code absent from the table, so only a
     * non-negative index is valid for getValueByIndex.
     */
    public static boolean containsIndex(int index) {
        return index >= 0;
    }

    public static void execKey(KeyEvent keyEvent, int valueIndex) {
        // The modifier flags are written before the send call below evaluates
        // CallbackBridge.getCurrentMods(), so that argument is read after this event's state is
        // stored.
        CallbackBridge.holdingAlt = keyEvent.isAltPressed();
        CallbackBridge.holdingCapslock = keyEvent.isCapsLockOn();
        CallbackBridge.holdingCtrl = keyEvent.isCtrlPressed();
        CallbackBridge.holdingNumlock = keyEvent.isNumLockOn();
        CallbackBridge.holdingShift = keyEvent.isShiftPressed();
        // getUnicodeChar() yields 0 when the key types no character, giving key '\0'; the cast
        // keeps only the low 16 bits of the int.
        char key = (char)(keyEvent.getUnicodeChar() != 0 ? keyEvent.getUnicodeChar() : 0);
        // The last argument is true only for ACTION_DOWN, so ACTION_UP and ACTION_MULTIPLE are
        // sent as releases; valueIndex must already be a valid index.
        CallbackBridge.sendKeyPress(EfficientAndroidLWJGLKeycode.getValueByIndex(valueIndex), key, keyEvent.getScanCode(), CallbackBridge.getCurrentMods(), keyEvent.getAction() == KeyEvent.ACTION_DOWN);
    }

    /**
     * Sends only the GLFW code at index through the one-argument sendKeyPress overload, with no
     * character, scan code or modifier state from an event.
     */
    public static void execKeyIndex(int index) {
        CallbackBridge.sendKeyPress(getValueByIndex(index));
    }

    /**
     * A negative index, such as a failed getIndexByKey result, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static short getValueByIndex(int index) {
        return sLwjglKeycodes[index];
    }

    /**
     * Example: KEYCODE_1 sits at index 4, whose GLFW value is 49. KEYCODE_CALL is absent and would
     * go at insertion point 3, so the result is -(3)-1 = -4.
     */
    public static int getIndexByKey(int key) {
        return Arrays.binarySearch(sAndroidKeycodes, key);
    }

    /**
     * Linear scan that returns the first match, so for 256 it finds BACK at index 2 before ESCAPE;
     * it returns -1 when no entry holds the code.
     */
    public static int getIndexByValue(final int LWJGLKeycode) {
        for (int i = 0; i < sLwjglKeycodes.length; i++) {
            if (sLwjglKeycodes[i] == LWJGLKeycode) return i;
        }
        return -1;
    }

    /**
     * Appends one pair at sNextIndex. Only the static block calls it, and the order of those calls
     * fixes the array order that binarySearch relies on.
     */
    private static void add(final int androidKeycode, final short LWJGLKeycode) {
        sAndroidKeycodes[sNextIndex] = androidKeycode;
        sLwjglKeycodes[sNextIndex] = LWJGLKeycode;
        sNextIndex++;
    }

    /**
     * Reverse lookup through getIndexByValue, where the earliest entry wins for a shared code: 268
     * gives KEYCODE_HOME, 290 gives KEYCODE_F1, and an unmapped code such as 999 gives
     * KEYCODE_UNKNOWN.
     */
    public static int getAndroidKeycode(final int lwjglGlfwKeycode) {
        // GLFW_KEY_2 and GLFW_KEY_3 are mapped from more than one Android key
        if (lwjglGlfwKeycode == 50) return KeyEvent.KEYCODE_2;
        if (lwjglGlfwKeycode == 51) return KeyEvent.KEYCODE_3;
        final int index = getIndexByValue(lwjglGlfwKeycode);
        // A -1 from getIndexByValue maps to KEYCODE_UNKNOWN.
        return (index >= 0 && index < sAndroidKeycodes.length) ? sAndroidKeycodes[index] : KeyEvent.KEYCODE_UNKNOWN;
    }
    /**
     * Same reverse mapping, except the listed GLFW codes are answered directly. For shared codes
     * this picks a later entry than getAndroidKeycode would: 256 gives KEYCODE_ESCAPE instead of
     * KEYCODE_BACK, 268 gives KEYCODE_MOVE_HOME instead of KEYCODE_HOME, and 334 gives
     * KEYCODE_NUMPAD_ADD instead of KEYCODE_PLUS.
     */
    public static int getSdlAndroidKeycode(final int lwjglGlfwKeycode){
        switch (lwjglGlfwKeycode){
            case 256 -> { // GLFW_KEY_ESCAPE
                return KeyEvent.KEYCODE_ESCAPE;
            }
            case 261 -> { // GLFW_KEY_DELETE
                return KeyEvent.KEYCODE_FORWARD_DEL;
            }
            case 268 -> { // GLFW_KEY_HOME
                return KeyEvent.KEYCODE_MOVE_HOME;
            }
            case 269 -> { // GLFW_KEY_END
                return KeyEvent.KEYCODE_MOVE_END;
            }
            case 330 -> { // GLFW_KEY_KP_DECIMAL
                return KeyEvent.KEYCODE_NUMPAD_DOT;
            }
            case 334 -> { // GLFW_KEY_KP_ADD
                return KeyEvent.KEYCODE_NUMPAD_ADD;
            }
            case 335 -> { // GLFW_KEY_KP_ENTER
                return KeyEvent.KEYCODE_NUMPAD_ENTER;
            }
            case 336 -> { // GLFW_KEY_KP_EQUAL
                return KeyEvent.KEYCODE_NUMPAD_EQUALS;
            }
            case 343 -> { // GLFW_KEY_LEFT_SUPER
                return KeyEvent.KEYCODE_META_LEFT;
            }
            case 347 -> { // GLFW_KEY_RIGHT_SUPER
                return KeyEvent.KEYCODE_META_RIGHT;
            }
            case 348 -> { // GLFW_KEY_MENU
                return KeyEvent.KEYCODE_MENU;
            }
            // Every other code, including unmapped ones, falls back to getAndroidKeycode; for
            // example, 65 gives KEYCODE_A.
            default -> {
                return getAndroidKeycode(lwjglGlfwKeycode);
            }
        }
    }
    /**
     * Converts a character (such as a letter 'a', a digit '0', or a space)
     * to the corresponding Android KeyEvent key code.
     * If no mapping is found, it returns 0 (UNKNOWN).
     *
     * @param c The input character to convert.
     * @return The Android KeyEvent key code corresponding to the input character.
     *         Returns 0 (UNKNOWN) if no mapping exists.
     */
    public static int getAndroidKeycode(char c) {
        // Copy the character into the buffer for KeyCharacterMap processing
        buffer[0] = c;
        // Get the array of KeyEvent objects based on the character input
        KeyEvent[] events = mKcm.getEvents(buffer);
        // A character that needs a modifier starts with the modifier's press, so the first
        // non-modifier event is the character's own key; 0 if there is none
        if (events != null) {
            for (KeyEvent event : events) {
                if (!KeyEvent.isModifierKey(event.getKeyCode())) return event.getKeyCode();
            }
        }
        // Reached when getEvents returns null, which it does for a character the virtual keyboard
        // map cannot type, or when every returned event is a modifier.
        return KeyEvent.KEYCODE_UNKNOWN;
    }
}
