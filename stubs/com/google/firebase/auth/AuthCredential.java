// Stand-in for Firebase Auth's AuthCredential: what a provider vouches for.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String subject;

    AuthCredential(String provider, String subject) {
        this.provider = provider;
        this.subject = subject;
    }

    public String getProvider() {
        return provider;
    }
}
