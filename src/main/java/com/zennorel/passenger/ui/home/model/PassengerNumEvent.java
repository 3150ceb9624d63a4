/*
 * Wraps one passenger-count string, set by the constructor, in a public field.
 */
package com.zennorel.passenger.ui.home.model;

public class PassengerNumEvent {

    public String passengerNum;

    public PassengerNumEvent(String passengerNum) {
        this.passengerNum = passengerNum;
    }

}
