/*
 * Username and password pair with final fields. The constructor is private, so the nested builder
 * is the only way to create one.
 */
package com.renlerio.app.lib;

public class ApiCredentials {

    private final String username;
    private final String password;

    private ApiCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Fluent builder in which each setter returns the builder. build passes null for any value
     * that was never set.
     */
    public static class CredentialsBuilder {
        private String username;
        private String password;

        public CredentialsBuilder username(String username) {
            this.username = username;
            return this;
        }

        public CredentialsBuilder password(String password) {
            this.password = password;
            return this;
        }

        public ApiCredentials build() {
            return new ApiCredentials(username, password);
        }
    }
}
