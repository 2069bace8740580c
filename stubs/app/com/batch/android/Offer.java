// Part of the Batch offers stand-in (see Batch): an offer and its parameters.
package com.batch.android;

import java.util.Map;

public class Offer {

    private final String reference;
    private final Map<String, String> additionalParameters;

    public Offer(String reference, Map<String, String> additionalParameters) {
        this.reference = reference;
        this.additionalParameters = additionalParameters;
    }

    public String getOfferReference() {
        return reference;
    }

    public Map<String, String> getOfferAdditionalParameters() {
        return additionalParameters;
    }
}
