/*
 * Builds the editor from post_editor and seeds it with a title block and a text block. It wires
 * the close, title, image and publish buttons to listener classes and starts loading the terms.
 * Each block view carries its PostBlock as a tag, and collectContent() reads the blocks back in
 * view order. The terms load and image copies outlive the view in the presenter's disposables,
 * which are disposed when the controller is destroyed.
 */
package app.reader.subscribe

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.util.Pair
import app.di.graph.ServiceLocator
import app.posting.PostPresenter
import app.posting.PostPresenterImpl
import app.posting.PostView
import app.posting.editor.blocks.PostBlock
import app.posting.editor.blocks.PostContent
import app.reader.articles.images.ImageConfig
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The post editor: a title and a text block to write in, images picked from the device, the terms
 * the post goes out under, and publishing to the current service.
 */
class PostFragment(args: Bundle?) : BaseFragment(args), PostView {

    constructor() : this(null)

    /**
     * Created with the controller and kept across views; other classes here cast it to
     * PostPresenterImpl to reach its disposables.
     */
    @JvmField
    val presenter: PostPresenter = PostPresenterImpl(this)

    /** The post's block views, each tagged (R.id.toolbar_fmt_header) with its PostBlock. */
    @JvmField
    var container: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.post_editor, container, false)
        this.container = view.findViewById(R.id.post_container)
        // Title first, then text, so they are collected in that order; type 2 is the one
        // updateBlockStyle styles as a title.
        addTextBlock(PostBlock(2, "title"))
        addTextBlock(PostBlock(0, "text"))
        view.findViewById<View>(R.id.post_close).setOnClickListener(FinishClickListener(this))
        view.findViewById<View>(R.id.toolbar_fmt_header).setOnClickListener(TitleToggleListener(this))
        view.findViewById<View>(R.id.post_pick_image).setOnClickListener(PickImageClickListener(this))
        view.findViewById<View>(R.id.post_publish).setOnClickListener(PostClickListener(this))
        // Runs on every view creation, so a rebuilt view loads the terms again.
        LoadTermsConsumer(this).accept(TERMS_TYPE)
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Dropped with the view; addTextBlock, collectContent and onActivityResult need it set and
        // throw otherwise.
        container = null
    }

    /**
     * Disposed rather than cleared, at the controller's end: after this the presenter's set also
     * disposes anything added to it at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        (presenter as PostPresenterImpl).disposables.dispose()
    }

    private fun addTextBlock(block: PostBlock) {
        val editText = EditText(container!!.context)
        editText.setTag(R.id.toolbar_fmt_header, block)
        updateBlockStyle(block, editText)
        container!!.addView(editText)
    }

    /** Shows a text block as its type says: a title bold and larger, text plain. */
    fun updateBlockStyle(block: PostBlock, editText: EditText) {
        val title = block.type == 2
        editText.setTypeface(null, if (title) Typeface.BOLD else Typeface.NORMAL)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (title) 22f else 16f)
        editText.setHint(if (title) R.string.post_title_hint else R.string.post_text_hint)
    }

    /** The post as written (the blocks in order, with their texts) and the services it goes to. */
    fun collectContent(): Pair<PostContent, List<Service>> {
        val views = container!!
        // Children without a PostBlock tag are skipped, EditText blocks take their current text,
        // and image blocks keep the imagePath set after copying. A title, a text and an image view
        // give three blocks in that order.
        val blocks = (0 until views.childCount).mapNotNull { i ->
            val child = views.getChildAt(i)
            (child.getTag(R.id.toolbar_fmt_header) as? PostBlock)?.also { if (child is EditText) it.text = child.text.toString() }
        }
        // Only the current service, so the list is empty when there is none.
        return Pair(PostContent(blocks), listOfNotNull(ServiceLocator.getInstance().serviceManager.getCurrentService()))
    }

    fun showProgress() = setProgress(true)

    private fun setProgress(shown: Boolean) {
        view?.findViewById<View>(R.id.post_progress)?.visibility = if (shown) View.VISIBLE else View.GONE
        // The publish button stays disabled while progress shows, so it cannot be pressed again
        // until the outcome arrives.
        view?.findViewById<View>(R.id.post_publish)?.isEnabled = !shown
    }

    /** The terms' text, or none (null). */
    fun showTerms(terms: String?) {
        val termsView = view?.findViewById<TextView>(R.id.post_terms) ?: return
        termsView.text = terms
        termsView.visibility = if (terms == null) View.GONE else View.VISIBLE
    }

    override fun onPublished() {
        setProgress(false)
        Toast.makeText(activity, R.string.post_published, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onPublishFailed(error: Throwable) {
        setProgress(false)
        Toast.makeText(activity, R.string.error_network_error, Toast.LENGTH_SHORT).show()
    }

    /** A picked image becomes an image block: copied to the app's cache, then shown from there. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        val activity = activity
        // Other request codes, cancelled picks, results without a URI and a detached controller
        // are all ignored.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null || activity == null) {
            return
        }
        val stream = activity.contentResolver.openInputStream(uri) ?: return
        val block = PostBlock(1, "image")
        val imageView = ImageView(activity)
        imageView.setTag(R.id.toolbar_fmt_header, block)
        // The image view is added at once, before the copy, so the block keeps its place in the
        // order.
        container!!.addView(imageView)
        val dir = File(activity.cacheDir, "post_images")
        (presenter as PostPresenterImpl).disposables.add(Single.fromCallable {
            dir.mkdirs()
            // createTempFile gives each copy a unique name in post_images, so several picks do not
            // overwrite each other.
            val file = File.createTempFile("image", ".jpg", dir)
            stream.use { input -> file.outputStream().use { input.copyTo(it) } }
            block.imagePath = file.name
            // imagePath holds only the file name, so the base is the directory's file URI with a
            // trailing slash, to which that name can be appended.
            ImageConfig(Uri.fromFile(dir).toString() + "/")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ImageLoadConsumer(this, block, imageView), ImageLoadErrorHandler(this, stream, imageView, activity)))
    }

    companion object {
        /** The request code of the image picker (PickImageClickListener). */
        const val PICK_IMAGE = 10001

        /** The acceptance type of the terms posts go out under. */
        const val TERMS_TYPE = "posting"
    }
}
