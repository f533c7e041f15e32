package app.posting.editor.blocks

/**
 * One block of a post: text (type 0), an image (type 1) or a title (type 2), with the style it is
 * shown in, its text and, for an image, the image's path.
 */
class PostBlock(var type: Int, var styleName: String, var text: String? = null, var imagePath: String? = null)
