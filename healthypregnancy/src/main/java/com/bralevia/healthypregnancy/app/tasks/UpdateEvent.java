/*
 * Posted on EventBus after an article sync to report whether it succeeded.
 */
package com.bralevia.healthypregnancy.app.tasks;

public class UpdateEvent {

    public Boolean success = false;

    public UpdateEvent(Boolean success) {
        this.success = success;
    }

}
