package entity

/**
 * A settings button on the home page. A highlighted button shows its hint dot until it is
 * clicked.
 */
class AlertButtonEntity(val iconRes: Int, val key: String, val isTinted: Boolean) {
    private var highlighted = false
    private var clicked = false
    var backgroundRes: Int? = null

    val isHidden: Boolean
        get() = !highlighted || clicked

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    fun setClicked(clicked: Boolean) {
        this.clicked = clicked
    }
}
