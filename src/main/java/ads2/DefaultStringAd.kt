/*
 * Supplies a placeholder String ad whose parts succeed without doing work. The loader hands back
 * the string "true", the shower reports true and the destroyer does nothing.
 */
package ads2

import android.app.Activity

//用于默认创建一个string广告位
class DefaultStringAd : AdProvider<String>() {

    /**
     * Every value passes, including null, so any slot of this ad counts as ready.
     */
    override fun isReady(ad: String?): Boolean {
        return true
    }

    override fun getAdDestoryer(): Function1<String, Unit> {
        return NoopDestroyer
    }

    override fun getAdLoader(): Function2<Activity, Function1<String, Unit>, Unit> {
        return NoopLoader
    }

    override fun getAdShower(): Function3<Activity, String, Function1<Boolean, Unit>, Unit> {
        return NoopShower
    }

    object NoopDestroyer : Function1<String, Unit> {
        override fun invoke(p1: String) {

        }
    }

    object NoopLoader : Function2<Activity, Function1<String, Unit>, Unit> {
        override fun invoke(p1: Activity, p2: Function1<String, Unit>) {
            p2.invoke("true")
        }
    }

    object NoopShower : Function3<Activity, String, Function1<Boolean, Unit>, Unit> {
        override fun invoke(
            p1: Activity,
            p2: String,
            p3: Function1<Boolean, Unit>
        ) {
            p3.invoke(true)
        }
    }

}
