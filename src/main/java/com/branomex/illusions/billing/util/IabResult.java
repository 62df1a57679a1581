/*
 * Keeps a store response code together with a message that is built once, with the code appended.
 */
package com.branomex.illusions.billing.util;

/**
 * @class IabResult
 * The store's response code (0 is success) and a message.
 */
public class IabResult {
   int mResponse;
   String mMessage;

   public IabResult(int response, String message) {
      mResponse = response;
      // For example, (7, "Buy remove_ads") gives "Buy remove_ads (response: 7)".
      mMessage = message + " (response: " + response + ")";
   }

   public int getResponse() {
      return mResponse;
   }

   public String getMessage() {
      return mMessage;
   }

   public boolean isSuccess() {
      // Any other code, such as 3 or 6 from IabHelper, is a failure.
      return mResponse == 0;
   }

   @Override
   public String toString() {
      return "IabResult: " + mMessage;
   }
}
