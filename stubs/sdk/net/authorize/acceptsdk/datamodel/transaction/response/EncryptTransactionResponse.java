/*
 * Stand-in for the unserved Authorize.Net Accept SDK (net.authorize.acceptsdk): only the members
 * CreditCardActivity calls. A plain stand-in: it reaches no payment service, so every request for
 * a card token answers an error.
 */
package net.authorize.acceptsdk.datamodel.transaction.response;

public class EncryptTransactionResponse {
    /**
     * Never assigned in this stub, so getDataValue always gives null, unlike the Accept SDK, where
     * it holds the opaque data value the service returns for the card.
     */
    private String dataValue;

    public String getDataValue() {
        return dataValue;
    }
}
