/*
 * File-name filter whose test is fixed by mode. Modes 0 and 1 defer to static checks and modes 2
 * to 4 match a name prefix. Any other mode accepts names that start with event and do not end in
 * an underscore.
 */
package callbacks;

import com.my.target.w1_2;

import java.io.File;
import java.io.FilenameFilter;

public final class ModeFilenameFilter implements FilenameFilter {
    public final int mode;

    public ModeFilenameFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (mode) {
            case 0: return w1_2.a(dir, name);
            case 1: return w1_2.b(dir, name);
            case 2: return name.startsWith("aqs.");
            case 3: return name.startsWith(".ae");
            case 4: return name.startsWith("event");
            // For example, event_1 passes but event_ does not.
            default: return name.startsWith("event") && !name.endsWith("_");
        }
    }
}
