/*
 * Declares a public class in the Utility package that has no fields or methods.
 */
package com.jallalio.howtogetrideofcellulite.app.Utility;

public class Utility {

}
