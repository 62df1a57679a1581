/*
 * Wraps an IabResult in a checked exception so billing failures can be thrown and caught. Every
 * constructor funnels into the (IabResult, Exception) one, which takes the exception message from
 * the result and keeps the result for getResult().
 */
package com.branomex.illusions.billing.util;

/**
 * @class IabException
 * Encapsulates an IAB error, if it cannot be resolved.
 * <p>
 * It will contain an IAB error code that you can access
 * using getResult(). The error code defines what
 * happened.</p>
 * <p>
 */
public class IabException extends Exception {

   /**
    * The IAB result describing the error.
    */
   IabResult mResult;

   /**
    * Initializes a new instance of the IabException class.
    *
    * @param result IabResult containing the result of the operation that triggered the exception.
    */
   public IabException(IabResult result) {
      // Chains with a null cause, so getCause() returns null for exceptions built from a result
      // alone.
      this(result, null);
   }

   /**
    * Initializes a new instance of the IabException class.
    *
    * @param response The response code.
    * @param message  The IAB error message.
    */
   public IabException(int response, String message) {
      // Builds the IabResult from the code and message first, then continues down the same chain
      // with no cause.
      this(new IabResult(response, message));
   }

   /**
    * Initializes a new instance of the IabException class.
    *
    * @param result IabResult containing the result of the operation that triggered the exception.
    * @param cause  An optional exception that caused this exception. Can be {@code null}.
    */
   public IabException(IabResult result, Exception cause) {
      super(result.getMessage(), cause);
      // Kept so callers can read the response code, not just the message text.
      mResult = result;
   }

   /**
    * Initializes a new instance of the IabException class.
    *
    * @param response The response code.
    * @param message  The IAB error message.
    * @param cause    An optional exception that caused this exception. Can be {@code null}.
    */
   public IabException(int response, String message, Exception cause) {
      this(new IabResult(response, message), cause);
   }

   /**
    * Returns the IAB error that caused this exception.
    *
    * @return The IAB error result.
    */
   public IabResult getResult() {
      return mResult;
   }

}
