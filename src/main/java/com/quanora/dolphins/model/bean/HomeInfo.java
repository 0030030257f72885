/*
 * Models a home-page message whose data payload, HomeData, holds two lists: House listings and
 * Demand entries. Each House and each Demand is a flat set of String fields with one getter and
 * one setter per field. Numbers such as prices, areas, counts and floors therefore arrive as text,
 * and whoever uses them must parse them. HomeData starts both lists empty, while the outer data
 * field starts null until setData is called.
 */
package com.quanora.dolphins.model.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeInfo extends AbstractMessage {
    /**
     * Both lists are created eagerly, so a HomeData without setter calls yields empty lists
     * instead of null; passing null to a setter replaces that default.
     */
    public static class HomeData {
        private List<House> houseList = new ArrayList<>();
        private List<Demand> demandList = new ArrayList<>();

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this HomeData; getHouseList behaves the same.
         */
        public List<Demand> getDemandList() {
            return demandList;
        }

        public List<House> getHouseList() {
            return houseList;
        }

        public void setDemandList(List<Demand> demandList) {
            this.demandList = demandList;
        }

        public void setHouseList(List<House> houseList) {
            this.houseList = houseList;
        }
    }

    /**
     * One listing held entirely as strings, with no validation or conversion in any accessor.
     */
    public static class House {
        /**
         * checkinDate and publishTime are text with no format enforced here, so turning them into
         * dates depends on the exact text received.
         */
        private String checkinDate;
        private String communityName;
        /**
         * houseArea and roomArea are separate text values, and nothing here checks one against the
         * other.
         */
        private String houseArea;
        private String houseId;
        private String houseImgUrl;
        /**
         * houseStatus is free text, and this class defines no allowed values, so decisions on it
         * are string comparisons elsewhere.
         */
        private String houseStatus;
        private String houseTitle;
        private String houseType;
        private String publishTime;
        /**
         * rentPrice is text, so a value such as "3500" must be converted before arithmetic, and an
         * empty or non-numeric value fails that conversion.
         */
        private String rentPrice;
        private String roomArea;
        /**
         * storey and totalStorey are both text, and nothing here keeps storey at or below
         * totalStorey.
         */
        private String storey;
        /**
         * totalParlor and totalRoom are counts held as text, for example "1" and "3", and are not
         * tied to houseType by any code here.
         */
        private String totalParlor;
        private String totalRoom;
        private String totalStorey;
        /**
         * visitCount is text, so incrementing it means parsing, adding and storing a new String.
         */
        private String visitCount;

        public String getCheckinDate() {
            return checkinDate;
        }

        public String getCommunityName() {
            return communityName;
        }

        public String getHouseArea() {
            return houseArea;
        }

        public String getHouseId() {
            return houseId;
        }

        public String getHouseImgUrl() {
            return houseImgUrl;
        }

        public String getHouseStatus() {
            return houseStatus;
        }

        public String getHouseTitle() {
            return houseTitle;
        }

        public String getHouseType() {
            return houseType;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getRentPrice() {
            return rentPrice;
        }

        public String getRoomArea() {
            return roomArea;
        }

        public String getStorey() {
            return storey;
        }

        public String getTotalParlor() {
            return totalParlor;
        }

        public String getTotalRoom() {
            return totalRoom;
        }

        public String getTotalStorey() {
            return totalStorey;
        }

        public String getVisitCount() {
            return visitCount;
        }

        public void setCheckinDate(String checkinDate) {
            this.checkinDate = checkinDate;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public void setHouseArea(String houseArea) {
            this.houseArea = houseArea;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public void setHouseImgUrl(String houseImgUrl) {
            this.houseImgUrl = houseImgUrl;
        }

        public void setHouseStatus(String houseStatus) {
            this.houseStatus = houseStatus;
        }

        public void setHouseTitle(String houseTitle) {
            this.houseTitle = houseTitle;
        }

        public void setHouseType(String houseType) {
            this.houseType = houseType;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setRentPrice(String rentPrice) {
            this.rentPrice = rentPrice;
        }

        public void setRoomArea(String roomArea) {
            this.roomArea = roomArea;
        }

        public void setStorey(String storey) {
            this.storey = storey;
        }

        public void setTotalParlor(String totalParlor) {
            this.totalParlor = totalParlor;
        }

        public void setTotalRoom(String totalRoom) {
            this.totalRoom = totalRoom;
        }

        public void setTotalStorey(String totalStorey) {
            this.totalStorey = totalStorey;
        }

        public void setVisitCount(String visitCount) {
            this.visitCount = visitCount;
        }
    }

    /**
     * One demand entry held entirely as strings; like House it has its own id, status, image URL,
     * publishTime and visitCount, plus fields for expectations and the publisher.
     */
    public static class Demand {
        private String companyName;
        private String demandId;
        private String demandImageUrl;
        private String demandStatus;
        /**
         * The four expect fields for check-in time, lease, region and rental are free text, and no
         * range or format is checked here.
         */
        private String expectCheckInTime;
        private String expectLease;
        private String expectRegion;
        private String expectRental;
        /**
         * gender and roommateType are strings with no defined set of values in this class.
         */
        private String gender;
        /**
         * myDemand is a String, not a boolean, so any decision based on it compares its text.
         */
        private String myDemand;
        private String nickName;
        private String publishTime;
        /**
         * publishUserId and nickName are separate fields, and nothing here keeps them consistent
         * with each other.
         */
        private String publishUserId;
        private String roommateType;
        private String visitCount;

        public String getCompanyName() {
            return companyName;
        }

        public String getDemandId() {
            return demandId;
        }

        public String getDemandImageUrl() {
            return demandImageUrl;
        }

        public String getDemandStatus() {
            return demandStatus;
        }

        public String getExpectCheckInTime() {
            return expectCheckInTime;
        }

        public String getExpectLease() {
            return expectLease;
        }

        public String getExpectRegion() {
            return expectRegion;
        }

        public String getExpectRental() {
            return expectRental;
        }

        public String getGender() {
            return gender;
        }

        public String getMyDemand() {
            return myDemand;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getPublishUserId() {
            return publishUserId;
        }

        public String getRoommateType() {
            return roommateType;
        }

        public String getVisitCount() {
            return visitCount;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDemandId(String demandId) {
            this.demandId = demandId;
        }

        public void setDemandImageUrl(String demandImageUrl) {
            this.demandImageUrl = demandImageUrl;
        }

        public void setDemandStatus(String demandStatus) {
            this.demandStatus = demandStatus;
        }

        public void setExpectCheckInTime(String expectCheckInTime) {
            this.expectCheckInTime = expectCheckInTime;
        }

        public void setExpectLease(String expectLease) {
            this.expectLease = expectLease;
        }

        public void setExpectRegion(String expectRegion) {
            this.expectRegion = expectRegion;
        }

        public void setExpectRental(String expectRental) {
            this.expectRental = expectRental;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setMyDemand(String myDemand) {
            this.myDemand = myDemand;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setPublishUserId(String publishUserId) {
            this.publishUserId = publishUserId;
        }

        public void setRoommateType(String roommateType) {
            this.roommateType = roommateType;
        }

        public void setVisitCount(String visitCount) {
            this.visitCount = visitCount;
        }
    }

    /**
     * Starts null, so getData returns null until setData runs, and callers must check it before
     * reaching the lists.
     */
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    /**
     * Replaces the whole payload; the previous HomeData and its lists are not merged with the new
     * one.
     */
    public void setData(HomeData data) {
        this.data = data;
    }

}
