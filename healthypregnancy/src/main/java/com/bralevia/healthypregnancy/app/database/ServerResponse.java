package com.bralevia.healthypregnancy.app.database;

/**
 * Has no members, and nothing uses it yet.
 */
public class ServerResponse {
}
