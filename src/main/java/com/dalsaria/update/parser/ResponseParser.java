package com.dalsaria.update.parser;

import com.dalsaria.update.bean.UpdateInfo;
import com.google.gson.Gson;

/**
 * Turns the update server's JSON answer into an UpdateInfo.
 */
public class ResponseParser {

    public Object parse(String response) throws Exception {
        // Gson returns null for an empty answer and throws on malformed JSON.
        return new Gson().fromJson(response, UpdateInfo.class);
    }
}
