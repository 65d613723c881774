/*
 * Callback contract for filling a TextView with an airport, airline or equipment name found from a
 * code.
 */
package com.beldanix.bastatus.bastatus.Database;

import android.widget.TextView;

public interface getValuesFromdb {

    public void getAirportName(TextView textView,String airportCode);

    public void getAirlineName(TextView textView,String airlineCode);

    public void getEquipmentName(TextView textView,String equipmentCode);
}
