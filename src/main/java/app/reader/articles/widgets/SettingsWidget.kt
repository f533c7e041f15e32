/*
 * Wraps the reader settings; its factory builds a new widget from the provider on each get.
 */
package app.reader.articles.widgets

import app.reader.articles.session.ReaderSettings
import javax.inject.Provider

class SettingsWidget(val settings: ReaderSettings)

class SettingsWidgetFactory(val settings: Provider<ReaderSettings>) : Provider<SettingsWidget> {
    override fun get() = SettingsWidget(settings.get())
}
