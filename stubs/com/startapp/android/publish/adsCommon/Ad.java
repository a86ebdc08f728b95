// Stand-in for StartApp's Ad (an ad service, not rebuilt).
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
