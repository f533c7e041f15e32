package app.home.state

/** Where a list of titles is: its filter shown or not. */
class HubState(val filterShown: Boolean)
