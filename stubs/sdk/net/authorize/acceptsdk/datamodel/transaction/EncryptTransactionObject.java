/*
 * Stand-in for the unserved Authorize.Net Accept SDK (net.authorize.acceptsdk): only the members
 * CreditCardActivity calls. A plain stand-in: it reaches no payment service, so every request for
 * a card token answers an error.
 */
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

public class EncryptTransactionObject extends TransactionObject {
    private CardData cardData;
    private ClientKeyBasedMerchantAuthentication merchantAuthentication;

    public static class Builder {
        private final EncryptTransactionObject transaction = new EncryptTransactionObject();

        public Builder cardData(CardData cardData) {
            transaction.cardData = cardData;
            return this;
        }

        public Builder merchantAuthentication(ClientKeyBasedMerchantAuthentication authentication) {
            transaction.merchantAuthentication = authentication;
            return this;
        }

        public EncryptTransactionObject build() {
            return transaction;
        }
    }
}
