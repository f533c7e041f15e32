package app.settings

/** The OEM build settings, under the name the collections import them by. */
typealias OemBuildParams = AppConfig.OemBuildParams
