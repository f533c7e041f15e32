package app.events

class FavoritesChangedEvent2
