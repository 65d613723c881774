/*
 * Gson holder for one flight sector of a flight-status reply: departure and arrival airports,
 * terminals, statuses, scheduled and reported times, carrier and aircraft type. Every value except
 * MatchesRequest stays as the raw JSON string, so no time is parsed or checked here. Each field is
 * bound to a capitalised JSON key and has a plain getter and setter. A key absent from the JSON
 * leaves its field null.
 */
package com.beldanix.bastatus.bastatus.FlightStatusModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sector implements Serializable
{

    @SerializedName("DepartureStatus")
    @Expose
    private String departureStatus;
    @SerializedName("ArrivalStatus")
    @Expose
    private String arrivalStatus;
    /**
     * Holds the airport value as sent, without checking it against the local airports table.
     */
    @SerializedName("DepartureAirport")
    @Expose
    private String departureAirport;
    @SerializedName("ArrivalAirport")
    @Expose
    private String arrivalAirport;
    @SerializedName("DepartureTerminal")
    @Expose
    private String departureTerminal;
    @SerializedName("ArrivalTerminal")
    @Expose
    private String arrivalTerminal;
    /**
     * Scheduled times are kept as strings in the format the service sends, so they must be parsed
     * before they can be compared or used in date arithmetic.
     */
    @SerializedName("ScheduledDepartureDateTime")
    @Expose
    private String scheduledDepartureDateTime;
    @SerializedName("ScheduledArrivalDateTime")
    @Expose
    private String scheduledArrivalDateTime;
    /**
     * Reported times sit beside the scheduled ones so a reader can compare the two. Either one is
     * null when its key is missing.
     */
    @SerializedName("ReportedDepartureDateTime")
    @Expose
    private String reportedDepartureDateTime;
    @SerializedName("ReportedArrivalDateTime")
    @Expose
    private String reportedArrivalDateTime;
    /**
     * Carrier and aircraft type are kept as codes, not names.
     */
    @SerializedName("OperatingCarrierCode")
    @Expose
    private String operatingCarrierCode;
    @SerializedName("AircraftTypeCode")
    @Expose
    private String aircraftTypeCode;
    /**
     * Boxed Boolean, so true, false and null (key absent) stay distinct. Unboxing a null value to
     * boolean throws NullPointerException.
     */
    @SerializedName("MatchesRequest")
    @Expose
    private Boolean matchesRequest;

    public String getDepartureStatus() {
        return departureStatus;
    }

    public void setDepartureStatus(String departureStatus) {
        this.departureStatus = departureStatus;
    }

    public String getArrivalStatus() {
        return arrivalStatus;
    }

    public void setArrivalStatus(String arrivalStatus) {
        this.arrivalStatus = arrivalStatus;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public String getDepartureTerminal() {
        return departureTerminal;
    }

    public void setDepartureTerminal(String departureTerminal) {
        this.departureTerminal = departureTerminal;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public String getScheduledDepartureDateTime() {
        return scheduledDepartureDateTime;
    }

    public void setScheduledDepartureDateTime(String scheduledDepartureDateTime) {
        this.scheduledDepartureDateTime = scheduledDepartureDateTime;
    }

    public String getScheduledArrivalDateTime() {
        return scheduledArrivalDateTime;
    }

    public void setScheduledArrivalDateTime(String scheduledArrivalDateTime) {
        this.scheduledArrivalDateTime = scheduledArrivalDateTime;
    }

    public String getReportedDepartureDateTime() {
        return reportedDepartureDateTime;
    }

    public void setReportedDepartureDateTime(String reportedDepartureDateTime) {
        this.reportedDepartureDateTime = reportedDepartureDateTime;
    }

    public String getReportedArrivalDateTime() {
        return reportedArrivalDateTime;
    }

    public void setReportedArrivalDateTime(String reportedArrivalDateTime) {
        this.reportedArrivalDateTime = reportedArrivalDateTime;
    }

    public String getOperatingCarrierCode() {
        return operatingCarrierCode;
    }

    public void setOperatingCarrierCode(String operatingCarrierCode) {
        this.operatingCarrierCode = operatingCarrierCode;
    }

    public String getAircraftTypeCode() {
        return aircraftTypeCode;
    }

    public void setAircraftTypeCode(String aircraftTypeCode) {
        this.aircraftTypeCode = aircraftTypeCode;
    }

    /**
     * Returns null, not false, when the reply had no MatchesRequest key.
     */
    public Boolean getMatchesRequest() {
        return matchesRequest;
    }

    public void setMatchesRequest(Boolean matchesRequest) {
        this.matchesRequest = matchesRequest;
    }

}
