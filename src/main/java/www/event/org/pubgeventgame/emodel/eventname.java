/*
 * Holds one event as five strings: name, status, id, day and year. Day and year can be set only
 * through the five-argument constructor, while name, status and id also have setters.
 */
package www.event.org.pubgeventgame.emodel;

public class eventname
{
    String eventname,status,id,day,year;
    /**
     * Leaves every field null, so each getter returns null until a setter runs.
     */
    public eventname(){}
    public eventname(String eventname,String status,String id,String day,String year)
    {
        this.eventname=eventname;
        this.status=status;
        this.id=id;
        this.day=day;
        this.year=year;
    }

    public String getEventname() {
        return eventname;
    }

    public String getDay() {
        return day;
    }

    public String getYear() {
        return year;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }






}
