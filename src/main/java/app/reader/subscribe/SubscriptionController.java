package app.reader.subscribe;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;
import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.Subscription;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.BaseActivity;
import app.services.reachability.logging.Logging;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.helpers.device.FilterFactory;
import app.payment.PaymentHelper;
import app.popup.ServicePopup;

/**
 * Drives choosing a subscription and buying it. It keeps the chosen subscription and the current
 * flow step, and hides its dialog container while another controller is pushed over it.
 */
public class SubscriptionController extends BaseFragment implements DialogSizeProvider, j.c.a.f.d {
    /**
     * The fixed pattern and US locale give the same output on every device: day, English
     * three-letter month, four-digit year.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public Subscription subscription;
    public int step;
    public PaymentHelper paymentHelper;
    public ServicePopup currentPopup;
    public r1.c.c0.a disposables = new r1.c.c0.a();

    public SubscriptionController(Bundle args) {
        super(args);
    }

    public static String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    public boolean startPurchase() {
        ServiceLocator.getInstance().getServiceManager();
        throw null;
    }

    public final void orderAndOpen(Purchase purchase) {
        Object[] args = new Object[0];
        Logging.logger.debug("Payment", "orderAndOpenNewspaper item=" + purchase, args);
        // Created on first use and reused afterwards. The activity must be a BaseActivity for the
        // cast.
        if (paymentHelper == null) {
            paymentHelper = ServiceLocator.getInstance().getPaymentHelper((BaseActivity) getActivity());
        }
        throw null;
    }

    public final void showProductsLoading(Service service) {
        getView().findViewById(R.id.products_loading_view).setVisibility(View.VISIBLE);
        throw null;
    }

    public final void showServicePopup() {
        Subscription subscription = this.subscription;
        if (subscription == null || subscription.productId == null) {
            ServiceLocator.getInstance().getNavigationController();
            getDialogRouter();
            throw null;
        }
        // Any popup still open is disposed before a new one is created, so only one popup's
        // subscriptions stay live.
        if (currentPopup != null) {
            currentPopup.disposables.d();
            currentPopup = null;
        }
        ServicePopup popup = new ServicePopup(getActivity());
        popup.listener = new SubscriptionPopupListener(this);
        popup.show();
        // Kept so onDestroyView can dispose it.
        currentPopup = popup;
    }

    /**
     * Only acts when the parent is a DialogContainerController. INVISIBLE, not GONE, keeps the
     * content's layout space while it is hidden.
     */
    public final void setDialogVisibility(boolean visible) {
        d1.v.c.j_2.e(this, "$this$setDialogVisibility");
        j.c.a.d parentController = getParentController();
        if (parentController instanceof DialogContainerController) {
            View view = ((DialogContainerController) parentController).dialogContent;
            if (view == null) {
                d1.v.c.j_2.m("dialogContent");
                throw null;
            }
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * While attached: a push to a BaseFragment whose current controller is this one hides the
     * dialog content. A pop from such a fragment shows it again.
     */
    @Override
    public void i(j.c.a.d from, j.c.a.d to, boolean isPush, ViewGroup container, j.c.a.f changeHandler) {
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
        // Extras are logged when an Intent is present, otherwise "null".
        Logging.logger.debug("Payment", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + (data != null ? data.getExtras() : "null"), args);
        // Every branch requires resultCode -1 (Activity.RESULT_OK). Other combinations are only
        // logged. The 2001 and 2003 branches read extras from data, so data must be non-null
        // there.
        if (requestCode == 2001 && resultCode == -1) {
            subscription = (Subscription) data.getParcelableExtra("selected_subscription");
            step = 2;
            showServicePopup();
        } else if (requestCode == 2000 && resultCode == -1) {
            EventBus eventBus = EventBus.instance;
            throw null;
        } else if (requestCode == 2002 && resultCode == -1) {
            if (null != data && null != data.getParcelableExtra("extra_created_service")) {
                Service service = (Service) data.getParcelableExtra("extra_created_service");
                throw null;
            }
            List<Service> services = ServiceLocator.getInstance().getServiceManager().getServices();
            if (services.size() == 1) {
                showProductsLoading(services.get(0));
                throw null;
            }
            // Names are filled in the same order as services, so the chosen index maps back to the
            // same Service in ServiceSelectListener. With no services the dialog has no items.
            String[] servicesNames = new String[services.size()];
            int i = 0;

            Iterator<Service> iterator = services.iterator();

            while (iterator.hasNext()) {
                Service service = iterator.next();
                servicesNames[i] = service.getName();
                ++i;
            }

            // Wrapping the activity applies the info-alert theme to this dialog only.
            ContextThemeWrapper context = new ContextThemeWrapper(this.getActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.authorization_select_service).setItems(servicesNames, new ServiceSelectListener(this, services));
            builder.create().show();
        } else if (requestCode == 2003 && resultCode == -1) {
            subscription = (Subscription) data.getParcelableExtra("selected_subscription");
            step = 2;
            startPurchase();
            throw null;
        }
    }

    @Override
    public void onAttach(View view) {
        super.onAttach(view);

        // The contains check keeps repeated attaches from adding this controller to router.b more
        // than once. onDetach removes it again.
        if (FilterFactory.isDialogMode()) {
            j.c.a.i router = getDialogRouter();
            if (!router.b.contains(this)) {
                router.b.add(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        throw null;
    }

    @Override
    public void onDestroyView(View view) {
        super.onDestroyView(view);

        // The popup's disposables are released with the view so they don't outlive it.
        if (currentPopup != null) {
            currentPopup.disposables.d();
            currentPopup = null;
        }
        throw null;
    }

    @Override
    public void onDetach(View view) {
        super.onDetach(view);

        // Mirrors onAttach. Both run only in dialog mode.
        if (FilterFactory.isDialogMode()) {
            getDialogRouter().b.remove(this);
        }
    }

    @Override
    public void onLayoutChanged(int orientation, Point size) {
        if (getView() != null) {
            throw null;
        }
    }

    @Override
    public void R(j.c.a.d from, j.c.a.d to, boolean isPush, ViewGroup container, j.c.a.f changeHandler) {
    }
}
