package app.pages

/** The name of an HTML page of the app's web content, as its address writes it. */
class PageName(val value: String)
