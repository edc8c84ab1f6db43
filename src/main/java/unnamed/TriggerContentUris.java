/*
 * Builds a JobInfo trigger for changes to the given content Uri, applying the given flags.
 */
package unnamed;

import android.app.job.JobInfo;
import android.net.Uri;

public abstract class TriggerContentUris {
    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
}
