/*
 * Declares an empty public class with no fields or methods.
 */
package com.bralevia.healthypregnancy.app.Sync;

public class Authenticator {

}
