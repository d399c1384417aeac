/*
 * Native ad with the same native key and adHeight 120.
 */
package com.velvono.common.ad

class NativeBannerAD : NativeAD() {

    init {
        id = {
            mADStrategy.getManager().mAdKeyInfo.getNative()
        }
        adHeight = 120
    }

}
