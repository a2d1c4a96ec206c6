/*
 * Defines numbered error kinds and a listener whose onError takes a code and a message. Its
 * constructor creates a RequestCreator without keeping it.
 */
package app.error;

import app.net.config.request.RequestCreator;

public class ErrorListener implements ErrorHandler {
    public enum ErrorType {

        MEDIAPLAYERERROR(1),

        OPENHTMLERROR(2),

        REALTIMEAD(3),

        VALIDATEERROR(4);


        public int code;

        ErrorType(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    public ErrorListener () {
        new RequestCreator();
    }

    public void onError(int errorCode, String message){

    }
}
