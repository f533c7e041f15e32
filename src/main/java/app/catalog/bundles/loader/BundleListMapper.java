/*
 * Converts a JSON array into Bundle objects, one per element in the same order, each with its
 * title cids and optional in-app product. The mapper keeps no state, so the one INSTANCE can serve
 * every stream.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/** Reads the bundle list a service's backend returns. */
public final class BundleListMapper<T, R> implements Function {

    public static final BundleListMapper INSTANCE = new BundleListMapper<>();

    @Override
    public Object apply(Object obj) {
        List<Bundle> list = new ArrayList<>();
        // The input must be a JSON array of objects; anything else throws and fails the stream
        // this mapper runs in.
        for (JsonElement element : ((JsonElement) obj).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            Bundle bundle = new Bundle();
            bundle.id = item.get("id").getAsLong();
            bundle.cid = item.get("cid").getAsString();
            bundle.title = item.get("title").getAsString();
            // A missing subscription means false; id, cid, title and the titles array are required
            // and throw when absent.
            bundle.subscription = item.has("subscription") && item.get("subscription").getAsBoolean();
            for (JsonElement cid : item.getAsJsonArray("titles")) {
                bundle.bundleInfos.add(new NewspaperBundleInfo(cid.getAsString()));
            }
            if (item.has("iap")) {
                JsonObject iap = item.getAsJsonObject("iap");
                Bundle.IapProduct product = new Bundle.IapProduct();
                product.sku = iap.get("sku").getAsString();
                // The product id is the sku, and its title and subscription flag are copied from
                // the bundle, so both must be set before this block.
                product.productId = product.sku;
                product.title = bundle.title;
                product.isSubscription = bundle.subscription;
                product.price = iap.get("price").getAsDouble();
                product.currency = iap.get("currency").getAsString();
                bundle.iapProduct = product;
            }
            list.add(bundle);
        }
        return list;
    }
}
