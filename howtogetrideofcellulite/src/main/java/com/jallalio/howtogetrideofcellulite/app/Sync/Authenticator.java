/*
 * Declares a public class in the Sync package that has no fields or methods.
 */
package com.jallalio.howtogetrideofcellulite.app.Sync;

public class Authenticator {
}
