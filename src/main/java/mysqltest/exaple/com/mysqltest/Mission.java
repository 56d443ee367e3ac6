package mysqltest.exaple.com.mysqltest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//This class stores information regarding the mission.
public class Mission {

    private String mission;
    private String description;
    private Integer points;
    private Double start;
    private Double end;
    private Double lat;
    private Double longitude;
    private Integer id;

    //Created the mission and sets it to varibles
    public Mission(String missionC, String descriptionC,Integer pointsC, Double startC,
                   Double endC, Double latC, Double longitudeC, Integer idC){
        mission = missionC;
        description = descriptionC;
        points = pointsC;
        start = startC;
        end = endC;
        lat = latC;
        longitude = longitudeC;
        id = idC;
    }
    //Gets the mission title
    public String getMission(){
        return mission;
    }

    //Gets the description of the mission
    public String getDescription(){
        return description;
    }

    //Gets the points to earn
    public Integer getPoints(){
        return points;
    }

    //Gets the mission lattitude coordinate
    public Double getLat(){
        return lat;
    }

    //Gets the mission longitude coordinate
    public Double getLongitude(){
        return longitude;
    }

    /**--------------------------------------------------------------------------------------------
     * Helper functions to get the start and end dates associated with the mission, so they can be
     * compared to the current time on the device in order to see if the mission is active.
     */
    //Reorders the digits of the stored start time into yyyy-MM-dd HH:mm and parses it
    private Date getUsableStartTime(){
        // start must be non-null. Padding to 12 digits keeps a one-digit day, like 5 becoming
        // "05", in the first two positions.
        String startDigits = String.format("%012d", start.longValue());

        // Stored digits are day(0-1) month(2-3) year(4-7) hour(8-9) minute(10-11). They are
        // rearranged into year-month-day hour:minute.
        String formatedString= startDigits.substring(4, 8) + "-" + startDigits.substring(2,4)
                + "-"+startDigits.substring(0,2)+" "+startDigits.substring(8,10)
                +":"+startDigits.substring(10,12);
        Date startTime = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Parses in the device's default time zone. A failed parse returns null, which makes
            // the mission inactive.
            startTime = sdf.parse(formatedString);

        } catch (ParseException e){
            e.printStackTrace();
        }

        return startTime;
    }

    //Same code different times
    private Date getUsableEndTime(){

        // end must be non-null. It uses the same 12-digit day-month-year-hour-minute layout as
        // start.
        String endDigits = String.format("%012d", end.longValue());

        String formatedString= endDigits.substring(4, 8) + "-" + endDigits.substring(2,4)
                + "-"+endDigits.substring(0,2)+" "+endDigits.substring(8,10)
                +":"+endDigits.substring(10,12);
        Date endTime = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            endTime = sdf.parse(formatedString);
        }catch(ParseException e){
            e.printStackTrace();
        }
        return endTime;
    }

    /**
     * Code Steps:
     *1. Check the start time and end time. If either is null the mission is inactive.
     *2. Find the current time of the device.
     *3. Return true if the missions start time is before now and its end time is after now.
     */
    public Boolean activeState(){

        Date startDate = getUsableStartTime();
        Date endDate = getUsableEndTime();

        // The null check must stay before the comparison below, since Date.before and after throw
        // on null.
        if(startDate != null & endDate != null){


            Date curDate = new Date();

            // Both bounds are strict, so the mission is not active at exactly its start or end
            // minute. The times are parsed again here.
            if(curDate.before(getUsableEndTime()) & curDate.after(getUsableStartTime())) {

                return true;
            }


        }
        return false;

    }


    //Gets the mission id
    public Integer getID(){
        return id;
    }

}
