/*
 * Shows one article, or the article list of a page set, in a full-screen dialog. openAt chooses
 * how to load from what it is given: the page set's issue feed with the reader config, the config
 * alone, or the config and then the article; an article with an issue id goes to LoadFlowRunnable.
 * Helper classes share state through the public fields: loadedArticles keeps feed articles by id
 * for displayArticle, and article, pages and pageSet record what is shown. Every Rx subscription
 * goes into disposables, so release() stops loading and account updates. A failed feed load queues
 * its retry in subscriptions.
 */
package app.reader.articles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.android.core.main.MainActivity;
import com.app.android.core.main.NavigationController;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.reading.nativeflow.SimpleArticleView;
import com.freerange360.mpp.ThisIsLondon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.navigation.NavigationHelper;
import app.reader.ArticleFlow;
import app.reader.ArticleFlowOptions;
import app.reader.FlowListener;
import app.reader.articles.pages.PageSet;
import app.reader.articles.session.ReaderRepository;
import app.reader.layout.mode.ReaderMode;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.model.Article;
import app.services.reachability.model.ArticleIssueInfo;
import app.services.reachability.model.ArticlePosition;
import app.ui.menu.ArticleActionDialog;
import app.ui.menu.PopupMenu;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A dialog over the screen that loads an article's flow (its issue's feed and the reader config)
 * from the flow's service and shows the article: title and text, with its menu and share button.
 */
public class ArticleFlowDialog extends Dialog implements ArticleFlow {
    /**
     * setListener replaces it; until then the callbacks go to a FlowListener whose methods do
     * nothing.
     */
    public FlowListener listener = new FlowListener();
    public ArticleFlowOptions options;
    public View anchorView;
    public final ReaderMode readerMode;
    public final ArticleIssueInfo issueInfo;
    /**
     * When the constructor gets no service, this falls back to the service store's current one;
     * every feed and config load in openAt goes to it.
     */
    public Service currentService;
    /** The reader config the backend gave. */
    public JsonElement json;
    /**
     * Once release() disposes it, a CompositeDisposable disposes anything added later at once, so
     * loads started after release never deliver.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final ReaderRepository repository = ServiceLocator.getComponent().readerRepository();
    /**
     * Keyed by event class. Only AccountEvent has a queue, and onLoadFailed fills it with loads to
     * run again.
     */
    public final Subscriptions subscriptions = new Subscriptions();
    public final Context context;
    /** The articles of the loaded collections, by id. */
    public final Map<String, JsonObject> loadedArticles = Collections.synchronizedMap(new HashMap<>());
    public Article article;
    public PageSet pageSet;
    /**
     * The pages handed to displayArticle: a SingleValueIntSet of the index from openAt, or the
     * page set's pages when a row is tapped.
     */
    public Set pages;

    private final TextView titleView;
    private final TextView textView;
    private final View progress;
    private final View shareButton;
    /** A screen opened over the app while the flow shows (an article's details, its issue) closes the flow. */
    private final ControllerChangeHandler.ControllerChangeListener closer = new ControllerChangeHandler.ControllerChangeListener() {
        @Override
        public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
            // Only a push closes the flow; a pop back to an earlier screen leaves it open.
            if (isPush) {
                dismiss();
            }
        }

        @Override
        public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
        }
    };

    public ArticleFlowDialog(Activity activity, ReaderMode readerMode, ArticleIssueInfo issueInfo, Service service, ArticleFlowOptions options) {
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        this.context = activity;
        this.readerMode = readerMode;
        this.issueInfo = issueInfo;
        // The service is settled before the options because the options fallback reads
        // currentService.
        this.currentService = service != null ? service : ServiceLocator.getComponent().serviceStore().current();
        // Without options, radio follows the service alone, as ArticleFlowOptions.forService
        // decides it.
        this.options = options != null ? options : ArticleFlowOptions.forService(currentService, null);
        setContentView(R.layout.article_flow);
        titleView = findViewById(R.id.article_title);
        textView = findViewById(R.id.article_text);
        progress = findViewById(R.id.progress);
        shareButton = findViewById(R.id.flow_share);
        // The lambda reads the article field when tapped, so the menu acts on the article shown at
        // that moment. That field is null before the first displayArticle.
        shareButton.setOnClickListener(v -> new PopupMenu(v, Collections.singletonList(context.getString(R.string.share)),
                new FlowMenuListener(this, article)).show());
        findViewById(R.id.flow_menu).setOnClickListener(v -> new PopupMenu(v, Collections.singletonList(context.getString(R.string.article_details)),
                new ReaderMenuListener(this, article)).show());
        // the article's search key finds the titles of that name
        ((SimpleArticleView) findViewById(R.id.simple_article)).searchListener = params -> {
            // The flow closes first. The search then opens on the host's router with a filter
            // holding only the query text.
            dismiss();
            NewspaperFilter filter = new NewspaperFilter();
            filter.setQuery(params.query.getText());
            ServiceLocator.getInstance().getNavigationController().search(NavigationController.routerFor(context), filter, true, false);
        };
        // Only an article with issue info offers the dismiss dialog. Returning true consumes the
        // long press either way.
        textView.setOnLongClickListener(v -> {
            if (article != null && article.issueInfo != null) {
                new FlowDismissDialog(this, article, pageSet, pages).show(context);
            }
            return true;
        });
        // Account events reach ServiceChangeConsumer on the main thread, and only when their
        // service is enabled. The subscription lives in disposables, so release() ends it.
        disposables.add(EventBus.listen(AccountEvent.class).filter(EnabledServicePredicate.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ServiceChangeConsumer(this)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        MainActivity host = NavigationHelper.getHost(context);
        if (host != null) {
            // Added in onStart and removed in onStop, so the listener watches the host's router
            // only while the dialog is started. Without a MainActivity host, nothing is watched.
            host.router.addChangeListener(closer);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainActivity host = NavigationHelper.getHost(context);
        if (host != null) {
            host.router.removeChangeListener(closer);
        }
    }

    public void setListener(FlowListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the flow at the article (the page set's flow when there is no article), at the given
     * index of its issue.
     */
    public void openAt(Article article, PageSet pageSet, int left, int top, Object unused, int index) {
        // show() comes first, so the dialog and its progress view appear before any load starts.
        show();
        this.pageSet = pageSet;
        progress.setVisibility(View.VISIBLE);
        // A page set without an article lists its articles and retries through onLoadFailed on
        // failure. With neither, only the config loads, and a failure just hides the progress. An
        // article without an issue id shows after the config load, succeed or fail. Any other
        // article goes to LoadFlowRunnable.
        if (article == null && pageSet != null) {
            // the page set's articles come with its issue's feed
            disposables.add(Single.zip(repository.getFeed(currentService, pageSet.getIssueId()), repository.getConfig(currentService), new CollectionsZipper(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(feed -> showPageSet(pageSet), error -> onLoadFailed(() -> openAt(null, pageSet, left, top, unused, index))));
        } else if (article == null) {
            disposables.add(repository.getConfig(currentService).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new JsonFlowConsumer(this), error -> progress.setVisibility(View.GONE)));
        } else if (article.getIssueId() == null) {
            Set pages = new SingleValueIntSet(this, index);
            disposables.add(repository.getConfig(currentService).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        // JsonFlowConsumer takes the config before displayArticle runs; on a
                        // config error the article still shows, without it.
                        new JsonFlowConsumer(this).accept(config);
                        displayArticle(article, pages, pageSet);
                    }, error -> displayArticle(article, pages, pageSet)));
        } else {
            new LoadFlowRunnable(this, article, new SingleValueIntSet(this, index), pageSet).run();
        }
    }

    public void loadArticle(Article article, PageSet pageSet) {
        ArticlePosition position = article.position;
        // An article with no position opens at index 0; a position index of 3 opens at 3.
        openAt(article, pageSet, 0, 0, null, position == null ? 0 : position.index);
    }

    /** Opens the article at one of its posts. */
    public void openPost(Article article, String postId) {
        loadArticle(article, null);
    }

    /** Keeps the articles of the feed's collections, as the loaded versions of the flow's articles. */
    public void loadCollections(JsonArray collections, JsonElement config) {
        for (JsonElement collection : collections) {
            for (JsonElement item : collection.getAsJsonObject().getAsJsonArray("articles")) {
                // A later article with the same id replaces the earlier one. Every article is
                // stored, whether or not a page set is open.
                loadedArticles.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
                // An article joins the page set only when one is open and the article's page
                // number is among its pages. With pages {4, 5}, an article on page 6 is stored
                // here but not listed.
                Article article = pageSet == null ? null : Article.fromJson(item.getAsJsonObject());
                if (article != null && pageSet.getPages().contains(article.page.number)) {
                    pageSet.getArticles().add(article);
                }
            }
        }
    }

    /** Lists the page set's articles; a tap on one shows it. */
    public void showPageSet(PageSet pageSet) {
        progress.setVisibility(View.GONE);
        ViewGroup items = findViewById(R.id.flow_items);
        // The rows are rebuilt from scratch on each call, so repeated calls do not duplicate them.
        items.removeAllViews();
        for (Article article : pageSet.getArticles()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.flow_item, items, false);
            // Each row's tap shows its article against the page set's pages.
            new FlowItemHolder(this, view).bind(article);
            items.addView(view);
        }
    }

    /** Shows the article as the feed has it (as it came when the feed lacks it). */
    public void displayArticle(Article article, Set pages, PageSet pageSet) {
        // A stored entry replaces the article's title and text. It must then hold both as strings,
        // since get() on a missing key returns null.
        JsonObject loaded = loadedArticles.get(article.getId());
        if (loaded != null) {
            article.title = loaded.get("title").getAsString();
            article.text = loaded.get("text").getAsString();
        }
        // These fields record what is shown, for the menus, the long-press dialog and the rows.
        this.article = article;
        this.pages = pages;
        this.pageSet = pageSet;
        progress.setVisibility(View.GONE);
        titleView.setText(article.title);
        textView.setText(article.text);
        ((SimpleArticleView) findViewById(R.id.simple_article)).bind(article);
        // Share follows the options, so a restricted issue from ArticleFlowOptions.fromJson hides
        // it.
        shareButton.setVisibility(options.showShare ? View.VISIBLE : View.GONE);
        // Each time an article shows, including a re-show from a tapped row, it is cached and then
        // reported to the listener.
        new CacheArticleAction(article).invoke();
        listener.onArticleSelected(article);
    }

    /**
     * The flow could not load: it shows so, and loads again once the account changes.
     */
    public void onLoadFailed(Runnable load) {
        progress.setVisibility(View.GONE);
        textView.setText(R.string.error_network_error);
        // Each failure adds one more Runnable to the AccountEvent queue, so two failures leave two
        // queued loads.
        subscriptions.handlers.get(AccountEvent.class).add(load);
    }

    /** The article's action was chosen: it is opened in its issue. */
    public void onActionDismissed(ArticleActionDialog dialog) {
        listener.onOpenIssue();
    }

    @Override
    public void release() {
        // Disposing first stops pending loads and the account subscription before the dialog goes.
        disposables.dispose();
        dismiss();
    }

    /** A row of the flow's list: an article's title, which shows it, and its menu button. */
    public static class FlowItemHolder {
        public final ArticleFlowDialog flow;
        public final View itemView;

        public FlowItemHolder(ArticleFlowDialog flow, View itemView) {
            this.flow = flow;
            this.itemView = itemView;
        }

        public void bind(Article article) {
            TextView title = itemView.findViewById(R.id.flow_item_title);
            title.setText(article.title);
            // flow.pageSet is read at tap time, so a page set must be set by then.
            title.setOnClickListener(v -> flow.displayArticle(article, flow.pageSet.getPages(), flow.pageSet));
            // The DetailsMenuListener is made at bind time, for this row's article.
            itemView.findViewById(R.id.flow_item_menu).setOnClickListener(new DetailsMenuListener(this, article)::onDetailsClick);
        }
    }

    /** What waits for an event of a class before it runs again. */
    public static class Subscriptions {
        /**
         * A class other than AccountEvent has no queue, so get() returns null for it.
         */
        public final Map<Class<?>, ArrayDeque<Runnable>> handlers = new HashMap<>();

        Subscriptions() {
            handlers.put(AccountEvent.class, new ArrayDeque<>());
        }
    }
}
