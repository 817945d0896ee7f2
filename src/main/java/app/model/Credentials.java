/*
 * Immutable login settings made only through CredentialsBuilder, since the constructor is private;
 * the builder copies its current values into a new Credentials on each build call, so one builder
 * can produce several instances.
 */
package app.model;

public class Credentials {
    private final String username;
    private final String password;
    private final int maxRetries;

    private Credentials(String username, String password, int maxRetries) {
        this.username = username;
        this.password = password;
        this.maxRetries = maxRetries;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public static class CredentialsBuilder {
        private String username = null;
        private String password = null;
        /**
         * No builder setter changes this, so every built Credentials reports maxRetries 2;
         * username and password stay null unless set.
         */
        private int maxRetries = 2;

        public Credentials build() {
            return new Credentials(this.username, this.password, this.maxRetries);
        }

        public CredentialsBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public CredentialsBuilder setPassword(String password) {
            this.password = password;
            return this;
        }
    }
}
