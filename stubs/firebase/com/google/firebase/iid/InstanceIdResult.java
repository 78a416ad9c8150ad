/* Stand-in for Firebase's InstanceIdResult (Firebase is not served by the registries here): the push token. */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
