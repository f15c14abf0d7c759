// Host setup for Robolectric (named in robolectric.properties): lets the framework's own TabHost.TabSpec run with RealTabHost.
package hostsetup;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
