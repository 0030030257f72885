/*
 * Wraps a message whose data payload is an ActivateData holder of three strings: a draft id, a
 * has-draft value and a new activity id. The payload is read through getData and is null until it
 * is assigned, because data has no initializer.
 */
package com.quanora.dolphins.model.bean;

public class ActivatePublish extends AbstractMessage {
    public static class ActivateData {
        /**
         * These fields are package-private, so code in this package can assign them directly
         * without the setters; hasDraft is text, not a boolean.
         */
        String activityDraftId;
        String hasDraft;
        String newActivityId;

        public String getActivityDraftId() {
            return activityDraftId;
        }

        public String getHasDraft() {
            return hasDraft;
        }

        public String getNewActivityId() {
            return newActivityId;
        }

        public void setActivityDraftId(String activityDraftId) {
            this.activityDraftId = activityDraftId;
        }

        public void setHasDraft(String hasDraft) {
            this.hasDraft = hasDraft;
        }

        public void setNewActivityId(String newActivityId) {
            this.newActivityId = newActivityId;
        }
    }

    public ActivateData data;
    public ActivateData getData() {
        return data;
    }

    public void setData(ActivateData data) {
        this.data = data;
    }
}
