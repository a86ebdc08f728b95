/*
 * Maps each camera Facing constant's ordinal to a case number, BACK to 1 and FRONT to 2; a
 * constant missing at run time leaves its slot at zero.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import com.otaliastudios.cameraview.Facing;

class CameraFacingSwitchMap {
    static final int[] FACING_CASES = new int[Facing.values().length];

    static {
        try {
            FACING_CASES[Facing.BACK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            FACING_CASES[Facing.FRONT.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
    }
}
