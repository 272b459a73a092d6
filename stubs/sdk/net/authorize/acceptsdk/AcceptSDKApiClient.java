/*
 * Stand-in for the unserved Authorize.Net Accept SDK (net.authorize.acceptsdk): only the members
 * CreditCardActivity calls. A plain stand-in: it reaches no payment service, so every request for
 * a card token answers an error.
 */
package net.authorize.acceptsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public class AcceptSDKApiClient {
    public enum Environment {
        SANDBOX, PRODUCTION
    }

    private AcceptSDKApiClient() {
    }

    /** Answers the card token request with an error, on the main thread. */
    public boolean getTokenWithRequest(EncryptTransactionObject transactionObject,
                                       final EncryptTransactionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorReceived(new ErrorTransactionResponse("E_WC_02",
                        "The payment service cannot be reached."));
            }
        });
        return true;
    }

    public static class Builder {
        /**
         * The context, environment and timeout are dropped because no request is ever sent. The
         * SDK uses them for its network calls.
         */
        public Builder(Context context, Environment environment) {
        }

        public Builder connectionTimeout(int timeout) {
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient();
        }
    }
}
