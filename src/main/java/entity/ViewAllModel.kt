package entity

/**
 * A row that leads to the full list of the place it names.
 */
class ViewAllModel(val place: String)
