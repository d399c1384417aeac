// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: nothing is requested, loads report no ad, nothing is shown.
package com.applovin.mediation;

/** An ad the SDK handed out; the stand-in hands out none. */
public interface MaxAd {
}
