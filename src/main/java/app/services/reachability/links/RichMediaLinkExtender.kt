/*
 * A one-method contract that maps a link, a cid and an issue date to a link string.
 */
package app.services.reachability.links

import java.util.Date

/** Adds what the rich-media content of an issue needs to know to its links. */
interface RichMediaLinkExtender {
    fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String
}
