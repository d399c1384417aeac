// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: nothing is requested, loads report no ad, nothing is shown.
package com.applovin.mediation;

public interface MaxReward {
}
