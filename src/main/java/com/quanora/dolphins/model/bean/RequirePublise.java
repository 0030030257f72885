/*
 * Wraps a message whose RequireData payload carries a demand draft id, a has-draft value, a head
 * image URL and a new demand id. The RequireData fields are package-private, so code in this
 * package can assign them directly while other code uses the setters. The data field is public and
 * null until assigned.
 */
package com.quanora.dolphins.model.bean;

public class RequirePublise extends AbstractMessage {
    public static class RequireData {
        String demandDraftId;
        /**
         * hasDraft is text rather than a boolean, so callers compare its string value.
         */
        String hasDraft;
        String imageHeadUrl;
        String newDemandId;

        public String getDemandDraftId() {
            return demandDraftId;
        }

        public String getHasDraft() {
            return hasDraft;
        }

        public String getImageHeadUrl() {
            return imageHeadUrl;
        }

        public String getNewDemandId() {
            return newDemandId;
        }

        public void setDemandDraftId(String demandDraftId) {
            this.demandDraftId = demandDraftId;
        }

        public void setHasDraft(String hasDraft) {
            this.hasDraft = hasDraft;
        }

        public void setImageHeadUrl(String imageHeadUrl) {
            this.imageHeadUrl = imageHeadUrl;
        }

        public void setNewDemandId(String newDemandId) {
            this.newDemandId = newDemandId;
        }
    }

    public RequireData data;
    public RequireData getData() {
        return data;
    }

    public void setData(RequireData data) {
        this.data = data;
    }
}
