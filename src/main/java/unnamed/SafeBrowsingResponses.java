/*
 * Makes one static call, TryRoom.DianePie, with no arguments, and returns nothing.
 */
package unnamed;

import android.webkit.SafeBrowsingResponse;

import com.TryRoom;

public abstract class SafeBrowsingResponses {
    public static void invokeTryRoom(SafeBrowsingResponse response, boolean state) {
        TryRoom.DianePie();
    }
}
