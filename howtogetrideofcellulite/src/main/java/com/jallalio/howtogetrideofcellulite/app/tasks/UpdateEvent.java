package com.jallalio.howtogetrideofcellulite.app.tasks;

/**
 * Carries whether a SyncArticles run succeeded; posted on EventBus.
 */
public class UpdateEvent {
    public Boolean success;

    public UpdateEvent(Boolean success) {
        this.success = success;
    }
}
