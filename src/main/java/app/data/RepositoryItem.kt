package app.data

/** An item that an [ItemRepository] lists. */
class RepositoryItem
