package app.functions

/**
 * A row click: the binder, the item, the clicked view, the item's position and whether it was a
 * long click.
 */
typealias ClickListener<P1, P2, P3, P4, P5, R> = (P1, P2, P3, P4, P5) -> R
