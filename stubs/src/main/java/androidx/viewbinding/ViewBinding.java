// Stand-in for the unserved androidx viewbinding library (androidx.viewbinding:viewbinding).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
