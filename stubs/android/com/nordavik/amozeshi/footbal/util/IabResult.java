// Stand-in for the Cafe Bazaar in-app billing helper (util.IabResult of the Bazaar IAB v3 sample),
// which no public registry serves: the outcome of an IAB operation.
package com.nordavik.amozeshi.footbal.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The message is kept as given; the sample appends the response description.
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (" + mResponse + ")";
    }
}
