// Host setup for Robolectric (named in robolectric.properties): lets the framework's own TabHost run in place of Robolectric's fake one.
package hostsetup;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
