package app.posting.editor.blocks

/** A post's blocks, in the editor's order. */
class PostContent(@JvmField val blocks: List<PostBlock>) {

    /** Nothing to publish: no block has text or an image. */
    fun isEmpty(): Boolean = blocks.all { it.text.isNullOrBlank() && it.imagePath == null }
}
