/*
 * Stand-in for the unserved Authorize.Net Accept SDK (net.authorize.acceptsdk): only the members
 * CreditCardActivity calls. A plain stand-in: it reaches no payment service, so every request for
 * a card token answers an error.
 */
package net.authorize.acceptsdk.datamodel.transaction.callbacks;

import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public interface EncryptTransactionCallback {
    void onErrorReceived(ErrorTransactionResponse errorResponse);

    void onEncryptionFinished(EncryptTransactionResponse response);
}
