/*
 * Stand-in for the unserved Authorize.Net Accept SDK (net.authorize.acceptsdk): only the members
 * CreditCardActivity calls. A plain stand-in: it reaches no payment service, so every request for
 * a card token answers an error.
 */
package net.authorize.acceptsdk.datamodel.common;

public class Message {
    private final String messageText;

    public Message(String messageCode, String messageText) {
        // The code is dropped here, unlike in the SDK's Message.
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }
}
