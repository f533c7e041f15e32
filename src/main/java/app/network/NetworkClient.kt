/*
 * Holds the cache manager given at construction as a public read-only property.
 */
package app.network

import app.services.reachability.CacheManager

class NetworkClient(val cache: CacheManager)
