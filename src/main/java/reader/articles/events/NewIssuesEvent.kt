package reader.articles.events

/** New issues have arrived: screens that list issues refresh. */
class NewIssuesEvent
