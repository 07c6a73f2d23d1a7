package app.showcase;

import androidx.work.u_2;

/** A check a tutorial runs against its steps builder: whether a group or a step may show. */
public interface Condition {
    boolean isSatisfied(u_2 stepsBuilder);
}
