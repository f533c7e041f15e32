package app.reader.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.graph.ServiceLocator
import app.services.reachability.model.Article
import app.services.reachability.requests.ServiceRequest
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The details of one article (arg ARTICLE_ID), as the current service has it. */
class ArticleDetailsController(args: Bundle) : BaseFragment(args) {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = ArticleDetailsView(container.context)
        val service = ServiceLocator.getInstance().serviceManager.getCurrentService() ?: return view
        val request = ServiceRequest(service, "article")
        request.uriBuilder.appendQueryParameter("id", args.getString(ARTICLE_ID))
        disposables.add(request.execute().subscribeOn(Schedulers.io())
            .map { Article.fromJson(it.asJsonObject) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.bind(it, service) }, { it.printStackTrace() }))
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        disposables.clear()
    }

    companion object {
        const val ARTICLE_ID = "article_id"
    }
}
