package ui.result

/** The browser screen's parser callbacks, under the name the top bar uses. */
typealias HistoryEntity = parser.ParserListener
