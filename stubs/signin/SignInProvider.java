package signin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for an outside sign-in provider: the identity service behind a "sign in with ..." link
 * of the sign-in page, which asks the user and answers the app with a token for the account. No
 * real accounts: each provider keeps the accounts that signed in through it here, and an account's
 * first sign-in registers it. What the user answers on the provider's page is said by the caller:
 * consent (the default) or refuse.
 */
public final class SignInProvider {

    public interface Callback {
        void onSignedIn(String token, String userId, boolean newAccount);

        void onRefused(String reason);
    }

    private static final Map<String, SignInProvider> PROVIDERS = new HashMap<>();

    public static synchronized SignInProvider get(String name) {
        return PROVIDERS.computeIfAbsent(name, SignInProvider::new);
    }

    private final String name;
    private final Map<String, String> accounts = new HashMap<>();
    private boolean refused;
    private String reason;

    private SignInProvider(String name) {
        this.name = name;
    }

    /** The user refuses the next sign-ins; the reason (may be null) is what the provider says. */
    public void refuse(String reason) {
        this.refused = true;
        this.reason = reason;
    }

    /** The user consents to the next sign-ins. */
    public void consent() {
        this.refused = false;
        this.reason = null;
    }

    /** Signs the account in, on the caller's thread. */
    public void signIn(String account, Callback callback) {
        if (refused) {
            callback.onRefused(reason);
            return;
        }
        boolean created = !accounts.containsKey(account);
        if (created) {
            accounts.put(account, name + "-" + UUID.randomUUID());
        }
        callback.onSignedIn(UUID.randomUUID().toString(), accounts.get(account), created);
    }
}
