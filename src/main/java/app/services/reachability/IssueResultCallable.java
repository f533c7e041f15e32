/*
 * Works out the entitlement for the owner downloader's current request. Without a service, it
 * looks up the title by cid, resolves the issue against the title's single service (or none), and
 * then reads the entitlement for the service left on the request. With a service, it prefers an
 * entitlement already stored on the request and otherwise derives one from that service.
 */
package app.services.reachability;

import app.filters.FilterFactory;
import app.catalog.model.Newspaper;
import app.data.model.repository.TitleRepository;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class IssueResultCallable implements Callable<Entitlement> {
    public final IssueDownloader owner;

    public IssueResultCallable(IssueDownloader issueDownloader) {
        this.owner = issueDownloader;
    }

    @Override
    public final Entitlement call() {
        IssueDownloader issueDownloader = this.owner;
        IssueDownloader.Request request = issueDownloader.request;
        Service service = request.service;
        Entitlement entitlement;
        if (service == null) {
            TitleRepository titleRepository = issueDownloader.titleRepository;
            String issueId = request.issueId;
            Service service2 = null;
            // The lookup result is used without a null check, so the request's cid must name a
            // known title on this path.
            Newspaper newspaper = titleRepository.findByCid(issueId);
            List<Service> services = newspaper.getServices();
            // service2 stays null when the title lists zero services or several.
            if (services.size() == 1) {
                service2 = services.get(0);
            }

            IssueDownloader.resolveIssue(newspaper, service2, new ArrayList<>(), issueDownloader.request);
            entitlement = FilterFactory.getEntitlement(issueDownloader.request.service);
        } else {
            entitlement = request.entitlement;
            if (entitlement == null) {
                entitlement = FilterFactory.getEntitlement(service);
            }
        }
        return entitlement;
    }
}
