package app.reader.articles.flow.ads

/** The ad network the pager shows ads from: none here. */
class AdvertisementFramework
