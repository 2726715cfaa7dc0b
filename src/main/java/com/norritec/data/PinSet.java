/*
 * Keeps a value (0 or 1) and an enabled flag for each of ten pins, and rebuilds them for a chosen
 * throw of a frame from that frame's roll strings. updatePins always resets first, then picks
 * which roll string to apply. Each roll character maps to an index by subtracting '1', so '1' to
 * '9' are pins 0 to 8 and ':' is pin 9.
 */
package com.norritec.data;

/*[Description]
- pin values and enabled flags of the ten pins for a throw of a frame.
 */

public class PinSet {
    public int pinValues[] = new int[10];
    public boolean pinEnabled[] = new boolean[10];

    public PinSet() {
        pinValues = new int[10];
        pinEnabled = new boolean[10];
        reset();
    }

    public void reset() {
        for (int i = 0; i < 10; i++) {
            pinValues[i] = 0;
            pinEnabled[i] = true;
        }
    }


    public void fills() {
        for (int i = 0; i < 10; i++) {
            pinValues[i] = 1;
            pinEnabled[i] = true;
        }
    }

    private void fillPin(String p, boolean ispin) {
        if (p.compareTo("?") != 0) {
            for (int j = 0; j < p.length(); j++) {
                // Pins listed in the earlier roll become disabled, and any character outside '1'
                // to ':' throws ArrayIndexOutOfBoundsException.
                pinEnabled[p.charAt(j) - '1'] = false;
                pinValues[p.charAt(j) - '1'] = 1;
            }
            // With ispin, every value is then set to 1, overriding the values just written.
            for (int j = 0; j < 10; j++) {
                if (ispin) {
                    pinValues[j] = 1;
                }
            }

        } else {
            for (int j = 0; j < 10; j++) {
                if (ispin) {
                    pinValues[j] = 1;
                }
            }
        }
    }

    public void ResetFill(boolean ispin) {
        if (ispin) {
            fills();
        } else {
            reset();
        }
    }

    private void fillFirstThrow(String p, boolean ispin) {
        if (p.compareTo("?") != 0) {
            for (int j = 0; j < p.length(); j++) {
                // Unlike fillPin, the first throw leaves every pin enabled and only sets the
                // listed values.
                pinValues[p.charAt(j) - '1'] = 1;
            }
        } else {
            if (ispin) {
                fills();
            }
        }
    }

    public void updatePins(int frame_idx, int throw_idx, FramePinData frame_pin, boolean fillpins) {
        reset();
        if (frame_idx < 9) {
            if (throw_idx == 0) {
                fillFirstThrow(frame_pin.roll1, fillpins);
            } else if (throw_idx == 1) {
                fillPin(frame_pin.roll1,fillpins);
            } else {
                fillPin(frame_pin.roll2,fillpins);
            }
        } else {
            if (throw_idx == 0) {
                fillFirstThrow(frame_pin.roll1, fillpins);
            } else if (throw_idx == 1) {
                // In the last frame, a first roll that downs all ten ("123456789:") brings a fresh
                // rack, so all pins are reset or filled instead of being disabled.
                if (frame_pin.roll1.compareTo("123456789:") == 0) {
                    ResetFill(fillpins);
                } else {
                    fillPin(frame_pin.roll1, fillpins);
                }
            } else {
                if (frame_pin.roll2.compareTo("123456789:") == 0) {
                    ResetFill(fillpins);
                } else if (frame_pin.roll1.compareTo("123456789:") == 0) {
                    fillPin(frame_pin.roll2, fillpins);
                } else {
                    fillPin(frame_pin.roll2, fillpins);
                }
            }
        }

    }
}
