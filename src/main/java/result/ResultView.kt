package result

/** The browser screen's parser callbacks, under the name the older browser screen uses. */
typealias ResultView = parser.ParserListener
