package com.bralevia.healthypregnancy.app.database;

/**
 * Has no members and is not used by the code shown here.
 */
public class ServerResponse {
}
