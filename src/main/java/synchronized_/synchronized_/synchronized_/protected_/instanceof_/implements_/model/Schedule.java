package synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model;

import java.io.Serializable;

/**
 * A named, labelled time window with a count. Start and end are primitive longs, so both default
 * to 0 and are never null. Nothing here enforces that start comes before end.
 */
public class Schedule implements Serializable {
    public long startTime;
    public long endTime;
    public String name;
    public String label;
    public int count;

    public long getStartTime() {
        return startTime;
    }

    public int getCount() {
        return count;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
