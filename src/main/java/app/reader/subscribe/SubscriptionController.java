/*
 * Runs the subscription purchase screen. onCreateView posts a load of the current service's plans.
 * showProductsLoading then either buys the plan already chosen or lists the plans as buttons, and
 * a tapped plan goes through showServicePopup. startPurchase hands the store product to
 * PaymentHelper, orderAndOpen registers the purchase, and onPurchased posts a PurchaseEvent and
 * pops the screen. Results of screens opened over this one reach onActivityResult directly or
 * through handleResult. The subscription, purchaseService and step fields carry the choice between
 * steps, and every Rx load and order is held in disposables.
 */
package app.reader.subscribe;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.Subscription;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.BaseActivity;
import app.client.android.core.data.events.PurchaseEvent;
import app.services.reachability.logging.Logging;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.helpers.device.FilterFactory;
import app.payment.PaymentHelper;
import app.popup.ServicePopup;
import app.services.reachability.data.repository.SubscriptionsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.internal.Intrinsics;

public class SubscriptionController extends BaseFragment implements DialogSizeProvider, ControllerChangeHandler.ControllerChangeListener, ActivityResultHandler {
    /**
     * Shared formatter for day, abbreviated month name and four-digit year, fixed to the US locale
     * whatever the device language.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public Subscription subscription;
    /**
     * Set to 2 once a plan is chosen and to 3 when the store purchase starts.
     */
    public int step;
    /**
     * Created lazily from the hosting BaseActivity; both getPaymentHelper and orderAndOpen do
     * this.
     */
    public PaymentHelper paymentHelper;
    /**
     * At most one popup is tracked; opening a new popup or destroying the view clears the old
     * popup's disposables.
     */
    public ServicePopup currentPopup;
    /**
     * Holds the plan load and order subscriptions, so onDestroyView can drop them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /** The service the purchase is made on, once one was chosen. */
    public Service purchaseService;
    /** The request of the screen opened over this one, whose result comes back in handleResult. */
    public int pendingRequestCode;

    public SubscriptionController(Bundle args) {
        super(args);
    }

    public static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    /** Starts the store purchase of the chosen subscription; false when it has no store product. */
    public boolean startPurchase() {
        // With no service chosen yet, the current service is used.
        Service current = ServiceLocator.getInstance().getServiceManager().getCurrentService();
        if (purchaseService == null) {
            purchaseService = current;
        }
        // Returns false, starting nothing, when there is no plan, the plan has no store product
        // id, no service is known or the controller has no activity.
        if (subscription == null || subscription.productId == null || purchaseService == null || getActivity() == null) {
            return false;
        }
        step = 3;
        // PaymentHelper calls back with the store Purchase, which goes straight to orderAndOpen;
        // the Kotlin callback must return Unit.
        getPaymentHelper().purchase(subscription.productId, purchase -> {
            orderAndOpen(purchase);
            return kotlin.Unit.INSTANCE;
        });
        return true;
    }

    private PaymentHelper getPaymentHelper() {
        if (paymentHelper == null) {
            // The activity must be a BaseActivity, or this cast fails.
            paymentHelper = ServiceLocator.getInstance().getPaymentHelper((BaseActivity) getActivity());
        }
        return paymentHelper;
    }

    public final void orderAndOpen(Purchase purchase) {
        Object[] args = new Object[0];
        Logging.logger.debug("Payment", "orderAndOpenNewspaper item=" + purchase, args);
        if (paymentHelper == null) {
            paymentHelper = ServiceLocator.getInstance().getPaymentHelper((BaseActivity) getActivity());
        }
        // The backend registers the purchase (it checks the store's token); the plan is then the
        // user's and the dialog closes.
        disposables.add(paymentHelper.order(purchase, purchaseService)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPurchased(), error -> showMessage(error.getMessage())));
    }

    private void onPurchased() {
        EventBus.post(new PurchaseEvent());
        // When this screen is nested in another controller, popping the parent closes the whole
        // container, not just this screen.
        Controller parent = getParentController();
        if (parent != null) {
            parent.getRouter().popController(parent);
        } else {
            getRouter().popController(this);
        }
    }

    private void showMessage(String message) {
        View view = getView();
        // Without a view, the message is dropped.
        if (view != null) {
            view.findViewById(R.id.products_loading_view).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.subscription_message)).setText(message);
        }
    }

    public final void showProductsLoading(Service service) {
        // Requires a created view, since getView() is used here without a check.
        getView().findViewById(R.id.products_loading_view).setVisibility(View.VISIBLE);
        // The service's plans: the chosen subscription's plan there is bought; with none chosen
        // yet, the plans are listed to choose from.
        purchaseService = service;
        disposables.add(new SubscriptionsRepository().getSubscriptions(service, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(plans -> {
                    View view = getView();
                    // The view may be gone by the time the plans arrive; the result is then
                    // ignored.
                    if (view == null) {
                        return;
                    }
                    view.findViewById(R.id.products_loading_view).setVisibility(View.GONE);
                    Subscription chosen = null;
                    // Matches by id against the plan chosen earlier. With no plan chosen, every
                    // plan is listed; with duplicate ids, the last match is used.
                    for (Subscription plan : plans) {
                        if (subscription != null && plan.id.equals(subscription.id)) {
                            chosen = plan;
                        }
                    }
                    if (chosen != null) {
                        subscription = chosen;
                        // The matched plan from the fresh list replaces the earlier one, so
                        // startPurchase buys that plan's current product id.
                        startPurchase();
                    } else {
                        showPlans(plans);
                    }
                }, error -> showMessage(error.getMessage())));
    }

    private void showPlans(List<Subscription> plans) {
        LinearLayout list = getView().findViewById(R.id.subscription_plans);
        // Cleared first, so a reload does not add a second set of buttons.
        list.removeAllViews();
        for (Subscription plan : plans) {
            Button button = new Button(list.getContext());
            button.setText(plan.title);
            // Each button captures its own plan; tapping stores it as the choice and moves on to
            // the service popup.
            button.setOnClickListener(v -> {
                subscription = plan;
                step = 2;
                showServicePopup();
            });
            list.addView(button);
        }
    }

    public final void showServicePopup() {
        Subscription subscription = this.subscription;
        if (subscription == null || subscription.productId == null) {
            // Not sold in the store: the service's own subscription page, as the checkout (2000).
            pendingRequestCode = 2000;
            ServiceLocator.getInstance().getNavigationController().openSubscriptionPage(getDialogRouter(), this);
            return;
        }
        // Stops the old popup's pending work before the new popup is shown.
        if (currentPopup != null) {
            currentPopup.disposables.clear();
            currentPopup = null;
        }
        ServicePopup popup = new ServicePopup(getActivity());
        popup.listener = new SubscriptionPopupListener(this);
        popup.show();
        currentPopup = popup;
    }

    public final void setDialogVisibility(boolean visible) {
        Intrinsics.checkNotNullParameter(this, "$this$setDialogVisibility");
        Controller parentController = getParentController();
        // Only a DialogContainerController parent has dialog content to hide; under any other
        // parent, this does nothing.
        if (parentController instanceof DialogContainerController) {
            View view = ((DialogContainerController) parentController).dialogContent;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dialogContent");
                throw null;
            }
            // INVISIBLE rather than GONE keeps the content's space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler changeHandler) {
        // Hides the dialog content when a BaseFragment whose current controller is this one is
        // pushed, and shows it again when such a BaseFragment is popped. Changes that happen while
        // detached are ignored.
        if (this.isAttached()) {
            if (isPush && to instanceof BaseFragment && ((BaseFragment) to).getCurrentController() == this) {
                setDialogVisibility(false);
            } else {
                if (!isPush && from instanceof BaseFragment && ((BaseFragment) from).getCurrentController() == this) {
                    setDialogVisibility(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object[] args = new Object[0];
        Logging.logger.debug("Payment", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + (data != null ? data.getExtras() : "null"), args);
        // Every branch requires resultCode -1, which is Activity.RESULT_OK; any other result or
        // request code is ignored.
        if (requestCode == 2001 && resultCode == -1) {
            // Codes 2001 and 2003 both read the chosen plan from the selected_subscription extra.
            // 2001 then shows the service popup, while 2003 goes straight to the store purchase.
            subscription = (Subscription) data.getParcelableExtra("selected_subscription");
            step = 2;
            showServicePopup();
        } else if (requestCode == 2000 && resultCode == -1) {
            onPurchased();
        } else if (requestCode == 2002 && resultCode == -1) {
            // Code 2002 prefers a service sent back in extra_created_service and loads that
            // service's plans.
            if (null != data && null != data.getParcelableExtra("extra_created_service")) {
                Service service = (Service) data.getParcelableExtra("extra_created_service");
                showProductsLoading(service);
                return;
            }
            List<Service> services = ServiceLocator.getInstance().getServiceManager().getServices();
            // With exactly one service, it is used without asking. Otherwise the user picks from a
            // dialog whose items follow the service list's order, so ServiceSelectListener can map
            // a tapped index back into services.
            if (services.size() == 1) {
                showProductsLoading(services.get(0));
                return;
            }
            String[] servicesNames = new String[services.size()];
            int i = 0;

            Iterator<Service> iterator = services.iterator();

            while (iterator.hasNext()) {
                Service service = iterator.next();
                servicesNames[i] = service.getName();
                ++i;
            }

            ContextThemeWrapper context = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.authorization_select_service).setItems(servicesNames, new ServiceSelectListener(this, services));
            builder.create().show();
        } else if (requestCode == 2003 && resultCode == -1) {
            subscription = (Subscription) data.getParcelableExtra("selected_subscription");
            step = 2;
            startPurchase();
        }
    }

    /** A screen opened over this one has finished: its result, under the request it was opened for. */
    @Override
    public boolean handleResult(BaseFragment controller, int code, Intent data) {
        // Replays the outcome through onActivityResult under pendingRequestCode, which this class
        // sets to 2000 only before opening the subscription page; a RESULT_OK result there
        // completes the purchase. The result is always reported as handled.
        onActivityResult(pendingRequestCode, code, data);
        return true;
    }

    @Override
    public void onAttach(View view) {
        super.onAttach(view);

        // addChangeListener's contains check keeps repeated attaches from adding this controller more
        // than once. onDetach removes it again.
        if (FilterFactory.isDialogMode()) {
            getDialogRouter().addChangeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        View view = inflater.inflate(R.layout.subscription_controller, container, false);
        Service service = ServiceLocator.getInstance().getServiceManager().getCurrentService();
        // Without a current service, no plans are loaded.
        if (service != null) {
            // Posting to the view delays the load until the view is attached, by which point
            // getView() returns it.
            view.post(() -> showProductsLoading(service));
        }
        return view;
    }

    @Override
    public void onDestroyView(View view) {
        super.onDestroyView(view);

        if (currentPopup != null) {
            currentPopup.disposables.clear();
            currentPopup = null;
        }
        // Drops pending loads and orders, so their callbacks do not run against a destroyed view.
        disposables.clear();
    }

    @Override
    public void onDetach(View view) {
        super.onDetach(view);

        // Removes the listener added in onAttach, under the same dialog-mode check.
        if (FilterFactory.isDialogMode()) {
            getDialogRouter().removeChangeListener(this);
        }
    }

    @Override
    public void measureDialog(int maxHeight, Point outSize) {
        // Nine tenths of the screen's width, and at most the room there is in height.
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives a width of 972. At density 3 with maxHeight
        // 2000, the height is min(2000, 1440) = 1440. A maxHeight of 0 or less leaves outSize.y as
        // passed in.
        outSize.x = metrics.widthPixels * 9 / 10;
        if (maxHeight > 0) {
            outSize.y = Math.min(maxHeight, (int) (480 * metrics.density));
        }
    }

    /**
     * Nothing to do here; dialog visibility is switched in onChangeStarted.
     */
    @Override
    public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler changeHandler) {
    }
}
