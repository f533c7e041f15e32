package app.events

class FavoritesChangedEvent
