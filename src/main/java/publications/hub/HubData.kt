package publications.hub

/** The hub's data, under the name the hub imports it by. */
typealias HubData = app.publications.hub.HubData
