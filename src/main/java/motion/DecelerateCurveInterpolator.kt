package motion

/** The toolbar animations' easing: fast at first, slowing to the end. */
typealias DecelerateCurveInterpolator = android.view.animation.DecelerateInterpolator
