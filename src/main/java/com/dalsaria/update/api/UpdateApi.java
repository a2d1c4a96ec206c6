package com.dalsaria.update.api;

/**
 * The update server's client; UpdateBackService holds one and calls no member of it.
 */
public class UpdateApi {
}
