/*
 * Arranges a stop's arrival times into rows, one per service and destination, and formats single
 * times for display. groupTimes is the entry point, and getGroupKey decides which times share a
 * row.
 */
package transport.style;

import com.calrofen.interurbanos.data.model.BusTime;
import com.calrofen.interurbanos.data.model.TimeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.timelist.adapter.ServiceTimes;

public class BusTimeGrouper {

    public String formatTime(final BusTime bt) {
        // Removes every dot, since the regex is an escaped literal dot: "12.30" becomes "1230".
        return bt.getTime().replaceAll("\\.", "");
    }

    public List<ServiceTimes> groupTimes(final TimeList timeList) {
        List<ServiceTimes> serviceTimes = new ArrayList<>();

        // Up to three times per service and destination, in arrival order
        LinkedHashMap<String, ArrayList<BusTime>> times = new LinkedHashMap<>();
        for (BusTime time : timeList.getTimes()) {
            String key = getGroupKey(time);
            if (!times.containsKey(key)) {
                ArrayList<BusTime> group = new ArrayList<>();
                group.add(time);
                times.put(key, group);
            } else if (times.get(key).size() < 3) {
                times.get(key).add(time);
            }
        }
        // Each row takes its service, type and destination from its first time; an empty time list
        // gives an empty result.
        for (Map.Entry<String, ArrayList<BusTime>> entry : times.entrySet()) {
            ArrayList<BusTime> value = entry.getValue();
            serviceTimes.add(new ServiceTimes(value.get(0).getService(), value.get(0).getType(), value.get(0).getDestination(), value));
        }
        return serviceTimes;
    }

    public String getDestination(final ServiceTimes serviceTimes) {
        return serviceTimes.getDestination();
    }

    public String getPlatform(final BusTime bt) {
        return bt.getPlatform();
    }

    public String getService(final ServiceTimes serviceTimes) {
        return serviceTimes.getService();
    }

    public String getGroupKey(final BusTime bt) {
        // Joins service and destination with no separator, e.g. "22" and "Leith" give "22Leith".
        return bt.getService() + bt.getDestination();
    }

}
