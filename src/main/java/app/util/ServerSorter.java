/*
 * Sorts the list in place, in ascending order of the parsed delay text.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.model.Server;

/** Orders servers fastest first by their measured delay; an unmeasured delay sorts last. */
public class ServerSorter {
    private static final ServerSorter instance = new ServerSorter();

    public static ServerSorter getInstance() {
        return instance;
    }

    public void sort(ArrayList<Server> servers) {
        Collections.sort(servers, Comparator.comparingInt(ServerSorter::delayOf));
    }

    private static int delayOf(Server server) {
        try {
            return Integer.parseInt(server.getDelayTime());
        } catch (Exception e) {
            // A delay that is null or not an integer, such as "abc", sorts after every number. The
            // sort is stable, so such servers keep their order among themselves.
            return Integer.MAX_VALUE;
        }
    }
}
