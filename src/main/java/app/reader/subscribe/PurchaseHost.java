/*
 * Builds the offer screen in code: a text line for the bundle product and a purchase-options
 * button. On view creation it asks the issue repository for the issue named by cid and date and
 * passes the result to BundleProductMatcher. It also listens on the event bus so that a purchase
 * opens the issue in the reader. Both subscriptions live in disposables and end with the view.
 */
package app.reader.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.freerange360.mpp.ThisIsLondon.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.client.android.core.data.events.PurchaseEvent;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.reader.android.main.ui.library.Launcher;
import app.services.reachability.data.repository.IssueRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The offer of an issue the user can't read yet ("cid", "date" yyyy-MM-dd): the bundle product that
 * gives access to it ("product"), as the backend lists it for the issue, and the button that opens
 * the purchase options for the access level and type asked for ("access_level", "access_type").
 */
public class PurchaseHost extends BaseFragment {
    public BundleProduct bundleProduct;
    public View contentView;
    public int accessLevel;
    public int accessType;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PurchaseHost(Bundle args) {
        super(args);
        // Missing arguments read as 0, since Bundle.getInt and getLong default to it.
        accessLevel = args.getInt("access_level");
        accessType = args.getInt("access_type");
        long product = args.getLong("product");
        bundleProduct = new BundleProduct(product, product);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        LinearLayout view = new LinearLayout(container.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        // Must stay the first child, because updateProductView finds the text at index 0.
        view.addView(new TextView(container.getContext()));
        Button options = new Button(container.getContext());
        options.setText(R.string.btn_purchase_options);
        options.setOnClickListener(new ShowPurchaseClickListener(this));
        view.addView(options);
        contentView = view;
        updateProductView(view, true);
        Service service = ServiceLocator.getInstance().getServiceManager().getCurrentService();
        try {
            disposables.add(new IssueRepository().getIssue(getArgs().getString("cid"),
                            new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(getArgs().getString("date", "")), false, service, null, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BundleProductMatcher(this, bundleProduct)));
            // Any PurchaseEvent opens the issue; this subscription is made only after the date
            // parsed, so a bad date also means no purchase listening.
            disposables.add(EventBus.listen(PurchaseEvent.class).subscribe(purchase -> openIssue()));
        } catch (ParseException e) {
            // A missing or unreadable date (getString's default is "") skips the lookup and shows
            // the product at once.
            updateProductView(view, false);
        }
        return view;
    }

    /** Bought through the purchase options: the issue in the reader, in place of the offer. */
    private void openIssue() {
        Service service = ServiceLocator.getInstance().getServiceManager().getCurrentService();
        Launcher launcher = new Launcher();
        // The date's dashes are dropped, turning yyyy-MM-dd into yyyyMMdd; with no current service
        // the name is null.
        launcher.open(getRouter(), launcher.buildArgs(null, getArgs().getString("cid"), getArgs().getString("date", "").replace("-", ""),
                service != null ? service.getName() : null, false), -1);
        // Popped after the reader is opened, so the reader takes the offer's place.
        getRouter().popController(this);
    }

    /** Shows the bundle product offered; while it is still being checked, only that it loads. */
    public void updateProductView(View view, boolean loading) {
        TextView text = (TextView) ((ViewGroup) view).getChildAt(0);
        text.setText(loading ? "" : view.getContext().getString(R.string.bundle_product, bundleProduct.bundleId));
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // clear() keeps the set usable, so a recreated view subscribes afresh; results arriving
        // later no longer reach the old view.
        disposables.clear();
    }
}
