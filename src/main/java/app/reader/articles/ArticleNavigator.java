/*
 * Opens articles in floating article-flow dialogs and sends their events back to a host Listener.
 * createFlow builds each ArticleFlowDialog, picks the service from the article's issue, forwards
 * most flow callbacks to the listener, and records the dialog as currentFlow. openArticleFromView
 * is the main entry. Articles without issue info open at once. Restricted issues first get content
 * restrictions from a disk cache or a service request. All other articles go through
 * openArticleWithFlow. The listener must be set before any flow is created, because createFlow
 * reads its reader mode. onDestroy cancels pending requests and releases both tracked flows.
 */
package app.reader.articles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.freerange360.mpp.ThisIsLondon.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.di.graph.ServiceLocator;
import app.navigation.NavigationHelper;
import app.reader.ArticleFlow;
import app.reader.ArticleFlowOptions;
import app.reader.FlowListener;
import app.reader.articles.pages.PageSet;
import app.reader.layout.mode.ReaderMode;
import app.search.SearchParams;
import app.sections.SectionInfo;
import app.services.reachability.AppStorage;
import app.services.reachability.ServiceStore;
import app.catalog.model.Newspaper;
import app.settings.AppConfig;
import app.services.reachability.issues.Issue;
import app.services.reachability.model.Article;
import app.services.reachability.model.ArticleIssueInfo;
import app.services.reachability.model.ArticlePosition;
import app.services.reachability.requests.RestrictionsParser;
import app.services.reachability.requests.ServiceRequest;
import app.util.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ArticleNavigator {

    /**
     * Spinner shown while restrictions are fetched. It is set to null when dismissed or cancelled,
     * so showProgress knows to build a new one.
     */
    public volatile Dialog progressDialog;
    public Context context;
    /**
     * Service used by openFlowFromRecord for its options and dialog, and by openIssueOrArticle for
     * the issue URL.
     */
    public Service service;
    /**
     * Issue of the current reader screen, if any. When set, openIssueOrArticle opens this issue's
     * newspaper, and openArticleWithFlow requires it to support radio.
     */
    public Issue issue;
    public Listener listener;

    /**
     * Holds the restrictions request. It is cleared at each openArticleFromView, so an earlier
     * fetch cannot open its article after a newer tap, and disposed in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Last flow built by createFlow or openFlowFromRecord, released in onDestroy.
     */
    public ArticleFlow currentFlow;
    /**
     * Flow built for a nested article or by openArticleById, kept so onDestroy can release it as
     * well.
     */
    public ArticleFlow pendingFlow;

    public ArticleNavigator(Context context) {
        this.context = context;
    }

    /**
     * Builds a flow dialog for the article and makes it currentFlow. With null options and an
     * issue on the article, the dialog gets the issue's own info, the issue's service and
     * ArticleFlowOptions.forIssue. Otherwise it gets the given options and the article's issue
     * info as they are, either of which may be null.
     */
    public final ArticleFlow createFlow(final Article article, ArticleFlowOptions options) {
        if (options != null) {
            // The &= only turns translation off: a false option stays false, and a true one
            // survives only if checkAccessRights returns true.
            options.translationEnabled &= checkAccessRights();
        }

        // The navigator's listener is read each time a callback fires, not captured here, so it
        // must still be set when the flow reports events.
        FlowListener listener = new FlowListener() {
            @Override
            public void onArticleShared(Article a) {
                ArticleNavigator.this.listener.onArticleShared(a);
            }

            @Override
            public void onPageNavigated(String issueId, int page) {
                ArticleNavigator.this.listener.onPageNavigated(issueId, page);
            }

            @Override
            public void onOpenIssue() {
                // Reopens the article this flow was created for, which was captured when the flow
                // was built.
                openIssueOrArticle(article);
            }

            @Override
            public void onArticleSelected(final Article a) {

                ArticleNavigator.this.listener.onArticleSelected(a);
            }

            @Override
            public void onArticleDismissed(Article a) {
            }

            @Override
            public void onShowDetails(Article a) {
                getNavigator().openArticleDetails(NavigationHelper.getHost(context), a.getId());
            }

            @Override
            public void onLinkClicked(String url, String title) {
            }

            @Override
            public void onNestedArticle(Article article) {
                // Gives the nested article its own flow with default options. createFlow also
                // makes it currentFlow, and pendingFlow keeps it for release.
                pendingFlow = createFlow(article, null);
                ((ArticleFlowDialog)pendingFlow).loadArticle(article, null);
            }

            @Override
            public void onSectionChanged(SectionInfo section) {
                ArticleNavigator.this.listener.onSectionChanged(section);
            }

            @Override
            public void onArticleMenuClick(Article a, View view) {
                ArticleNavigator.this.listener.onArticleMenuClick(a, view);
            }

            @Override
            public void onCollectionSelected(SearchParams search) {
                ArticleNavigator.this.listener.onCollectionSelected(search);
            }

            @Override
            public void onCollectionLoaded(SearchParams searchInfo) {
                ArticleNavigator.this.listener.onCollectionLoaded(searchInfo);
            }
        };

        Activity activity = NavigationHelper.getActivity(context);
        ServiceStore serviceStore = ServiceLocator.getComponent().serviceStore();
        Service service = serviceStore.current();

        ArticleFlow f = null;

        // Looks the service up by the article's issue service name, passing null when the article
        // has no issue.
        service = resolveService(article);

        ArticleIssueInfo issueInfo = article.issueInfo;
        ReaderMode mode = ArticleNavigator.this.listener.getMode();
        Issue issue = null;

        // Only when no options were given do the issue's own service and forIssue options take
        // over. Given options, such as restriction options, keep the article's issue info.
        if (options == null && issueInfo != null && issueInfo.getIssue() != null) {
            issue = issueInfo.getIssue();
            service = serviceStore.findService(issue.getServiceName());
        }

        if (issue != null) {
            f = new ArticleFlowDialog(activity, mode,
                    issue.getIssueInfo(), service, ArticleFlowOptions.forIssue(issue, service));
        } else {
            f = new ArticleFlowDialog(activity, mode, issueInfo, service, options);
        }

        ((ArticleFlowDialog)f).listener = listener;
        currentFlow = f;
        return f;
    }

    /**
     * Call once when the host goes away. It drops the listener, cancels any restrictions request
     * and releases both tracked flows.
     */
    public void onDestroy() {
        this.listener = null;
        disposables.dispose();
        if (currentFlow != null) {
            currentFlow.release();
        }
        if (pendingFlow != null) {
            pendingFlow.release();
        }
    }

    /**
     * Dismisses only a dialog that is showing, but always drops the reference, so the next
     * showProgress builds a fresh one.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * A null serviceName is passed to the store when the article has no issue info or its info has
     * no issue.
     */
    public final Service resolveService(Article article) {
        ServiceStore store = ServiceLocator.getComponent().serviceStore();
        String serviceName = (article.issueInfo == null || article.issueInfo.getIssue() == null) ?
                null : article.issueInfo.getIssue().getServiceName();
        return store.findService(serviceName);
    }

    public final NavigationHelper getNavigator() {
        return ServiceLocator.getComponent().navigationHelper();
    }

    /**
     * Builds a new processing dialog unless one is already showing. Calling this twice in a row
     * keeps the first dialog.
     */
    public void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ServiceLocator.getComponent().dialogs().createProgress(context, "",
                    ServiceLocator.getComponent().appContext.getResources().getString(R.string.dlg_processing),
                    true, true, null);
            progressDialog.setCanceledOnTouchOutside(true);
            // Cancelling by back or by a touch outside only clears the field. The request keeps
            // running, and its callbacks still call dismissProgress.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progressDialog = null;
                }
            });
        }
    }

    /**
     * Translation needs the feature flag. With the flag on, offline mode allows it outright, and
     * online it depends on the remote config switch. For example, flag on and offline gives true,
     * while flag on, online and remote switch off gives false.
     */
    public final boolean checkAccessRights() {
        if (!ServiceLocator.getComponent().appConfig().getFeatureFlags().isTranslateEnabled()) {
            return false;
        }

        if (ServiceLocator.getComponent().appConfig().getAppMode().isOfflineMode()) {
            return true;
        }

        return ServiceLocator.getComponent().featureSwitches.remoteConfig.isEnabled();
    }

    /**
     * Starts the reader for the article. Without a navigator issue, the reader args point at the
     * article's issue with the listener's selected object, or with the article when nothing is
     * selected. A null article starts nothing in that case. With an issue, its newspaper opens
     * first, then issue args carry the issue's start page when no article is given, or the article
     * id otherwise.
     */
    public void openIssueOrArticle(Article article) {

        Bundle b = null;

        if (this.issue == null) {
            if (article != null) {
                Object selection = listener.getSelectedObject();
                if (selection != null) {
                    b = getNavigator().buildArticleArgs(article.getIssueId(), selection);
                } else {
                    b = getNavigator().buildArticleArgs(article.getIssueId(), article);
                }
            }
        } else {
            Issue issue = this.issue;
            Activity activity = NavigationHelper.getActivity(context);
            if (activity != null) {
                ServiceLocator.getComponent().readerRouter.openNewspaper(activity, Newspaper.fromIssue(issue));
            }

            ArticleIssueInfo issueInfo = issue.getIssueInfo();

            // The navigator's service must be set whenever issue is set, because its URL goes into
            // the args.
            b = getNavigator().buildIssueArgs(issueInfo.getId(), issueInfo.getDate(),
                    issueInfo.getPublicationId(), service.getUrl(), false);

            if (article == null) {
                b.putInt("issue_page", issue.startPage);
            } else {
                b.putString("issue_article_id", article.getId());
            }
        }

        if (b != null) {
            getNavigator().startReader(NavigationHelper.getHost(context), b, -1);
        }
    }

    /**
     * Opens a tapped article. The left and top coordinates and the anchor view are passed through
     * to the dialog's openAt. The start index is the article's position index, or 0 without a
     * position.
     */
    public void openArticleFromView(Article article, int left, int top,
                                    View anchorView,
                                    boolean fromSearch, boolean simple) {

        // Drops any restrictions request still running from an earlier tap before this one
        // proceeds.
        disposables.clear();

        dismissProgress();

        final ArticleIssueInfo info = article.issueInfo;

        // Without issue info the article opens at once with service-based options. Only fromSearch
        // and the anchor are set on those options.
        if (info == null) {
            Service service = resolveService(article);
            ArticleFlowDialog dialog = (ArticleFlowDialog) createFlow(article, ArticleFlowOptions.forService(service, article));
            dialog.options.fromSearch = fromSearch;
            dialog.anchorView = anchorView;
            ArticlePosition articlePosition = article.position;
            dialog.openAt(article, null, left, top, null, articlePosition == null ? 0 : articlePosition.index);
        } else {
            if (info != null && info.getIssue() != null && info.getIssue().restricted) {
                // Restricted issues open with their content restrictions: cached on disk, else fetched
                File cache = AppStorage.getDir("restrictions");
                File file = new File(cache, info.getIssueId());

                Issue issue = info.getIssue();
                Service service = resolveService(article);

                ArticleFlowOptions options = null;

                // A read failure, malformed JSON or JSON that is not an object all fall back to
                // the network request. A missing cache file does too.
                try {
                    if (file.exists()) {
                        JsonParser parser = new JsonParser();
                        String text = StreamUtils.readText(new FileInputStream(file)).toString();
                        JsonObject result = parser.parse(text).getAsJsonObject();
                        options = ArticleFlowOptions.fromJson(result, issue, service);
                    }
                } catch (IOException | JsonParseException | IllegalStateException e) {
                    options = null;
                }

                if (options == null) {
                    showProgress();
                    String issueId = info.getIssueId();
                    ServiceRequest request = new ServiceRequest(service, "contentRestrictions/issues");
                    // An absent issue id is sent as an empty query value.
                    request.uriBuilder.appendQueryParameter("issues", issueId == null ? "" : issueId);
                    // The request runs on the io scheduler, and RestrictionsParser turns the
                    // response into flow options. Both callbacks run on the main thread, where the
                    // dialogs can be touched.
                    disposables.add(request.execute().subscribeOn(Schedulers.io())
                            .map(new RestrictionsParser(issueId, issue, service))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    ArticleFlowOptions restrictions = (ArticleFlowOptions) o;
                                    dismissProgress();
                                    openWithRestrictions(article, anchorView, left, top, restrictions, fromSearch);
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    ((Throwable) o).printStackTrace();
                                    dismissProgress();
                                    // On error the article still opens through the normal flow,
                                    // with fromSearch passed as false.
                                    openArticleWithFlow(article, anchorView, left, top, false, simple);
                                }
                            }));
                } else {
                    openWithRestrictions(article, anchorView, left, top, options, fromSearch);
                }
            } else {
                openArticleWithFlow(article, anchorView, left, top, fromSearch, simple);
            }
        }
    }

    /**
     * Opens the article with default options, then sets them from app config. The toolbar is
     * hidden, the navigation panel follows reading settings, and translation follows the access
     * rights. Radio needs the navigator's issue, if any, to support it and the app setting to be
     * on. Unless simple, the tools block may also veto radio and the article's own issue must
     * support it, and tools, share and follow are hidden.
     */
    public void openArticleWithFlow(final Article article, View anchorView, int left, int top, boolean fromSearch, boolean simple) {
        AppConfig appConfig = ServiceLocator.getComponent().appConfig();
        final ArticleFlowDialog dialog = (ArticleFlowDialog) createFlow(article, null);
        dialog.options.translationEnabled = checkAccessRights();
        dialog.options.showToolbar = false;
        dialog.options.showNavigation = appConfig.getReadingSettings().isNavigationPanelEnabled();
        dialog.options.fromSearch = fromSearch;
        // For example, no navigator issue and the radio setting on give true. A navigator issue
        // without radio support gives false, whatever the setting.
        dialog.options.radioAvailable = (issue == null || issue.isRadioSupported()) && appConfig.getSettingsOption().isRadioSupport();

        if (!simple) {
            dialog.options.radioAvailable &= !ArticleToolsBlock.blocksRadio(article, dialog.options, appConfig);
            // When simple is false, article.issueInfo must not be null here. Info without an issue
            // just skips this check.
            if (article.issueInfo.getIssue() != null) {
                dialog.options.radioAvailable &= article.issueInfo.getIssue().isRadioSupported();
            }

            dialog.options.showTools = false;
            dialog.options.showShare = false;
            dialog.options.showFollow = false;
        }

        dialog.anchorView = anchorView;

        ArticlePosition articlePosition = article.position;
        dialog.openAt(article, null, left, top, null,
                articlePosition == null ? 0 : articlePosition.index);
    }

    /**
     * Opens a flow over a page set instead of a single article. The navigator's service field is
     * used for both the options and the dialog. The dialog starts at index 0 with no article,
     * navigation and toolbar hidden and follow shown. It gets a FlowListenerAdapter, not the
     * forwarding listener that createFlow builds.
     */
    public void openFlowFromRecord(PageSet pageSet, View anchorView, int left, int top) {

        ArticleFlowOptions options = ArticleFlowOptions.forService(service, null);
        FlowListener listener = new FlowListenerAdapter(ArticleNavigator.this);
        Activity activity = NavigationHelper.getActivity(context);
        ServiceStore serviceStore = ServiceLocator.getComponent().serviceStore();
        Service service = serviceStore.current();

        ReaderMode mode = this.listener.getMode();

        // The navigator's service field replaces the store's current service, so it has to be set
        // before this call.
        service = this.service;

        ArticleFlowDialog dialog = new ArticleFlowDialog(activity, mode, null, service, options);
        dialog.setListener(listener);
        // Recorded by hand because createFlow is not used here, so onDestroy still releases this
        // dialog.
        currentFlow = dialog;
        dialog.anchorView = anchorView;
        dialog.options.showToolbar = false;
        dialog.options.showNavigation = false;
        dialog.options.showFollow = true;
        dialog.openAt(null, pageSet, left, top, null, 0);
    }

    /**
     * Opens the article with restriction-derived options. Because these are non-null, createFlow
     * keeps the article's issue info and allows translation only if checkAccessRights does. Radio
     * is on only when both the restrictions and the app setting allow it.
     */
    public void openWithRestrictions(final Article article, View anchorView, int left, int top,
                              ArticleFlowOptions options, boolean fromSearch) {
        final ArticleFlowDialog dialog = (ArticleFlowDialog) createFlow(article, options);
        dialog.options.showToolbar = false;
        dialog.options.showNavigation =
                ServiceLocator.getComponent().appConfig().getReadingSettings().isNavigationPanelEnabled();
        dialog.options.fromSearch = fromSearch;
        dialog.options.radioAvailable = options.radioAvailable &&
                ServiceLocator.getComponent().appConfig().getSettingsOption().isRadioSupport();
        dialog.anchorView = anchorView;
        ArticlePosition articlePosition = article.position;
        dialog.openAt(article, null, left, top, null,
                articlePosition == null ? 0 : articlePosition.index);
    }

    /**
     * Loads the article into a new flow with default options, kept as pendingFlow so onDestroy
     * releases it.
     */
    public void openArticleById(final Article article, String pageId) {
        pendingFlow = createFlow(article, null);
        ((ArticleFlowDialog)pendingFlow).loadArticle(article, null);
    }

    /**
     * Host callbacks. getMode is asked for the reader mode of each new flow, and getSelectedObject
     * decides what openIssueOrArticle opens the reader with.
     */
    public interface Listener {

        void onArticleMenuClick(Article a, View view);
        void onArticleSelected(Article a);
        void onArticleShared(Article a);
        void onCollectionSelected(SearchParams search);
        void onCollectionLoaded(SearchParams searchInfo);
        void onPageNavigated(String issueId, int page);
        Object getSelectedObject();
        void onSectionChanged(SectionInfo section);
        ReaderMode getMode();
    }
}
