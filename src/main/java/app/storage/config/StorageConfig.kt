/*
 * StorageConfig is an empty class with no state or behaviour.
 */
package app.storage.config

class StorageConfig
