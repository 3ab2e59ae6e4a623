/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallalio.howtogetrideofcellulite.app.database;

public class ServerResponse {

}
