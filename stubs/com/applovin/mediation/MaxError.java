// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
// An ad service is not rebuilt here: each request is filled at once with a placeholder ad, a solid view labelled "Ad".
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
