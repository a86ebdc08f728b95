/*
 * Declares another empty package-private class holding no state or behavior.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

class ActivityStub {
}
