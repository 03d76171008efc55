package com.vivo.push;

/**
 * Stand-in for vivo push (not served by any registry here): the settings PushClient.initialize
 * takes. Only the privacy-statement consent is kept.
 */
public class PushConfig {

    final boolean agreePrivacyStatement;

    PushConfig(boolean agreePrivacyStatement) {
        this.agreePrivacyStatement = agreePrivacyStatement;
    }

    public static class Builder {

        private boolean agreePrivacyStatement;

        public Builder agreePrivacyStatement(boolean agree) {
            this.agreePrivacyStatement = agree;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(agreePrivacyStatement);
        }
    }
}
