package entity

/**
 * A native ad row; placeName tells where it is shown.
 */
class NativeLargeEntity(val placeName: String)
